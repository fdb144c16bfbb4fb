/*
 * Adapts PaymentRow items to list rows in payment_row_layout. add stores each row both in the
 * superclass and in the items list, and getCount and getItem answer from items alone. getView
 * reuses a recycled row when it is offered, otherwise inflates one and tags it with a ViewHolder,
 * then sets month, paid and billed text from the PaymentRow at that position.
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
 * Lists PaymentRow items in payment_row_layout: month, amount paid and amount billed.
 */
public class PaymentRowAdapter extends ArrayAdapter {

    /**
     * Holds the PaymentRow objects shown. Only add fills it, so rows given to the adapter any
     * other way are not counted or drawn.
     */
    List items = new ArrayList();

    public PaymentRowAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void add(Object object) {
        // The superclass add triggers the change notification first; the list reads items only on
        // its next layout pass, after this line has run.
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
        // No recycled row: inflate a new one and cache its three text views in the tag for later
        // reuse.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.payment_row_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.monthView = (TextView) row.findViewById(R.id.tv_month);
            viewHolder.paymentView = (TextView) row.findViewById(R.id.tv_payment);
            viewHolder.billedView = (TextView) row.findViewById(R.id.tv_billed);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // Expects only PaymentRow objects in items; any other type fails this cast.
        PaymentRow paymentRow = (PaymentRow) this.getItem(position);
        viewHolder.monthView.setText(paymentRow.getMonth());
        viewHolder.paymentView.setText(paymentRow.getPayment());
        viewHolder.billedView.setText(paymentRow.getBilled());
        return row;
    }

    /**
     * The three text views of one row, kept as the row's tag.
     */
    static class ViewHolder {
        TextView monthView;
        TextView paymentView;
        TextView billedView;
    }
}
