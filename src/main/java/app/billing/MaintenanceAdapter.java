/*
 * ArrayAdapter that keeps its own items list beside the superclass's data. add writes to both
 * lists, while getCount and getItem read only the own list. getView inflates
 * maintenance_row_layout only when no recycled row is offered, caches the row's four text views in
 * a ViewHolder stored as the row tag, and fills them from the MaintenanceEntry at that position.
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

/**
 * Lists MaintenanceEntry items in maintenance_row_layout: two hours with their status per row.
 */
public class MaintenanceAdapter extends ArrayAdapter {

    /**
     * Raw list of MaintenanceEntry objects that only add fills. Because getCount and getItem read
     * this list, an entry must arrive through add to be shown.
     */
    List items = new ArrayList();

    public MaintenanceAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void add(Object object) {
        // super.add notifies the list view of the change, but the redraw it triggers happens after
        // this method returns, by which time items already holds the entry.
        super.add(object);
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
        // A null convertView means there is no row to recycle: one is inflated and its views are
        // looked up once. A recycled row brings its holder back through the tag.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.maintenance_row_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.interval1View = (TextView) row.findViewById(R.id.tv_interval1);
            viewHolder.status1View = (TextView) row.findViewById(R.id.tv_status1);
            viewHolder.interval2View = (TextView) row.findViewById(R.id.tv_interval2);
            viewHolder.status2View = (TextView) row.findViewById(R.id.tv_status2);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // The cast throws ClassCastException if anything other than a MaintenanceEntry was added.
        MaintenanceEntry entry = (MaintenanceEntry) this.getItem(position);
        viewHolder.interval1View.setText(entry.getInterval1());
        viewHolder.status1View.setText(entry.getStatus1());
        viewHolder.interval2View.setText(entry.getInterval2());
        viewHolder.status2View.setText(entry.getStatus2());
        return row;
    }

    /**
     * Caches one row's views, so a recycled row needs no findViewById calls.
     */
    static class ViewHolder {
        TextView interval1View;
        TextView status1View;
        TextView interval2View;
        TextView status2View;
    }
}
