/*
 * Lists BillingRecord items as title and value rows, reusing recycled rows through a view holder.
 */
package app.billing;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pitc.com.mepco.consumerfacilitationapp.R;

public class TrackingAdapter extends ArrayAdapter {

    /**
     * Kept alongside the superclass's own storage; getCount and getItem read only this list, so
     * items must be added through add for them to appear.
     */
    List items = new ArrayList();
    int resource;

    public TrackingAdapter(Context context, int resource) {
        super(context, resource);
        this.resource = resource;
    }

    @Override
    public void add(Object object) {
        super.add(object);
        // Appending to both stores keeps this list in step with the superclass for adds; other
        // ArrayAdapter mutators change only the superclass copy.
        items.add(object);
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
        ViewHolder viewHolder;
        // A new row is inflated only when none is recycled; its two text views are then cached in
        // the tag so later reuse skips findViewById.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) row.findViewById(R.id.tv_title);
            viewHolder.titleValueView = (TextView) row.findViewById(R.id.tv_title_value);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // Every item must be a BillingRecord, otherwise this cast throws ClassCastException.
        BillingRecord billingRecord = (BillingRecord) this.getItem(position);
        viewHolder.titleView.setText(billingRecord.getTitle());
        viewHolder.titleValueView.setText(billingRecord.getTitleValue());
        Log.w("Zaren","LoadSheddingAdapterClassAccesed");
        return row;
    }

    static class ViewHolder {
        TextView titleView;
        TextView titleValueView;
    }
}
