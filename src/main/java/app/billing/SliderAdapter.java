/*
 * Feeds an image slider from a list of SliderItem. getCount reports the size of the list, and
 * onCreateViewHolder inflates slider_layout for each page. onBindViewHolder then loads that item's
 * image into the holder's ImageView with Glide. The adapter keeps the list it is given as a
 * reference, with no copy.
 */
package app.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import pitc.com.mepco.consumerfacilitationapp.R;

public class SliderAdapter extends com.smarteist.autoimageslider.SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    private final List<SliderItem> items;

    public SliderAdapter(Context context, ArrayList<SliderItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        final SliderItem item = items.get(position);
        // Glide ties the load to the item view's lifecycle, and fitCenter scales the image to fit
        // inside the view while keeping its aspect ratio.
        com.bumptech.glide.Glide.with(viewHolder.itemView)
                .load(item.getImage())
                .fitCenter()
                .into(viewHolder.image);
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_layout, null);
        return new SliderViewHolder(view);
    }

    static class SliderViewHolder extends com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView image;
        public SliderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.myimage);
            this.itemView = itemView;
        }
    }
}
