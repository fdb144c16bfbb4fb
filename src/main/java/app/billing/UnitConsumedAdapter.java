/*
 * List adapter that renders ConsumptionRow records as rows of date-time, peak, off-peak and total.
 * It follows the same pattern as LoadSheddingAdapter: its own item list plus a view holder stored
 * in each recycled row's tag.
 */
package app.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pitc.com.mepco.consumerfacilitationapp.R;

public class UnitConsumedAdapter extends ArrayAdapter {
    /**
     * Only items passed to add land here, and getCount and getItem read only this list.
     */
    List items = new ArrayList();
    public void add(Object obj) {
        super.add(obj);
        items.add(obj);
    }
    public UnitConsumedAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // This fresh holder is used only when a new row is inflated; a recycled row supplies its
        // stored holder instead.
        UnitRowHolder holder= new UnitRowHolder();
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.amr_unitcomsumed_listviewlayout, parent, false);
            holder.dateTime = (TextView)row.findViewById(R.id.tv_date_time);
            holder.peak = (TextView)row.findViewById(R.id.tv_peak);
            holder.offPeak = (TextView)row.findViewById(R.id.tv_offPeak);
            holder.total = (TextView)row.findViewById(R.id.tv_total);
            row.setTag(holder);
        }
        else
        {
            holder = (UnitRowHolder)row.getTag();
        }
        // Items must be ConsumptionRow instances, or this cast throws. The row's details list is
        // not shown.
        ConsumptionRow record = (ConsumptionRow) this.getItem(position);
        holder.dateTime.setText(record.getDateTime());
        holder.peak.setText(record.getPeak());
        holder.offPeak.setText(record.getOffPeak());
        holder.total.setText(record.getTotal());
        return row;
    }
    static class UnitRowHolder
    {
        TextView dateTime,peak,offPeak,total;
    }
}
