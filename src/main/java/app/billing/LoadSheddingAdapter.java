/*
 * List adapter that shows SearchResultItem records as rows of serial number, code, feeder, grid,
 * city and disco. Each item is kept in the adapter's own list as well as the base adapter's, and
 * count and item lookups read the own list. Rows are inflated once and then recycled, with a
 * holder in the view tag caching the text views.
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

public class LoadSheddingAdapter extends ArrayAdapter {
    /**
     * getCount and getItem read only this list, so only items passed to add below are shown.
     */
    List items = new ArrayList();
    public void add(Object obj) {
        super.add(obj);
        items.add(obj);
    }
    public LoadSheddingAdapter(Context context, int textViewResourceId) {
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
        // A fresh holder is filled only for a new row. A recycled row replaces it with the holder
        // stored in its tag.
        SearchRowHolder holder= new SearchRowHolder();
        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.searchresults_row_layout, parent, false);
            holder.serialNo = (TextView)row.findViewById(R.id.tv_sr);
            holder.code = (TextView)row.findViewById(R.id.tv_code);
            holder.feeder = (TextView)row.findViewById(R.id.tv_feeder);
            holder.grid = (TextView)row.findViewById(R.id.tv_grid);
            holder.city = (TextView)row.findViewById(R.id.tv_city);
            holder.disco = (TextView)row.findViewById(R.id.tv_disco);
            row.setTag(holder);
        }
        else
        {
            holder = (SearchRowHolder)row.getTag();
        }
        // Every item must be a SearchResultItem, or this cast throws ClassCastException.
        SearchResultItem record = (SearchResultItem) this.getItem(position);
        holder.serialNo.setText(record.getSerialNo());
        holder.code.setText(record.getCode());
        holder.feeder.setText(record.getFeeder());
        holder.grid.setText(record.getGrid());
        holder.city.setText(record.getCity());
        holder.disco.setText(record.getDisco());
        Log.w("AppLog","LoadSheddingAdapterClassAccesed");
        return row;
    }
    static class SearchRowHolder
    {
        TextView serialNo,code,feeder,grid,city,disco;
    }
}
