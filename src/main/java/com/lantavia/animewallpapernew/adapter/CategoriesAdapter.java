/*
 * Feeds a vertical list with one row per entry of the categories list. The entry whose priority is
 * 2 becomes a nested horizontal RecyclerView of colour swatches; every other entry becomes a
 * name-and-image row. getItemViewType picks the kind from the priority, and onCreateViewHolder
 * builds either a strip backed by ColorAdapter or a CategoryHolder. onBindViewHolder fills
 * CategoryHolder rows with Picasso. The colours list is passed by reference to the nested
 * ColorAdapter, so redrawing the strip re-reads that same list.
 */
package com.lantavia.animewallpapernew.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.model.Category;
import com.lantavia.animewallpapernew.model.Coupon;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One row per category, a name and an image; the priority-2 entry is the row of colours.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COLORS_ROW = 2;

    private final List<Category> categories;
    private final List<Coupon> colors;
    private final Activity activity;

    public CategoriesAdapter(List<Category> categories, List<Coupon> colors, Activity activity) {
        this.categories = categories;
        this.colors = colors;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other priority maps to type 0, so only the value 2 gets the colours layout;
        // priorities 2, 0, 1 give types 2, 0, 0.
        return categories.get(position).getPriority() == COLORS_ROW ? COLORS_ROW : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == COLORS_ROW) {
            // The root of the item_colors_row layout must itself be a RecyclerView, or this cast
            // fails.
            RecyclerView row = (RecyclerView) inflater.inflate(R.layout.item_colors_row, parent, false);
            row.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            row.setAdapter(new ColorAdapter(colors, activity));
            // ViewHolder is abstract, so an empty anonymous subclass wraps the strip; it has no
            // fields, which is why binding reaches the inner adapter through itemView.
            return new RecyclerView.ViewHolder(row) {
            };
        }
        return new CategoryHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are told apart by class rather than by view type; anything that isn't a
        // CategoryHolder is the colours strip, whose inner adapter is told to redraw in case the
        // shared colours list changed after the strip was built.
        if (holder instanceof CategoryHolder) {
            Category category = categories.get(position);
            ((CategoryHolder) holder).name.setText(category.getName());
            // Picasso loads asynchronously into the recycled ImageView and shows the placeholder
            // until the image arrives.
            Picasso.with(activity).load(category.getImage())
                    .placeholder(R.drawable.placeholder).into(((CategoryHolder) holder).image);
        } else {
            ((RecyclerView) holder.itemView).getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The colours row is one of these entries, so it counts toward the size rather than being
        // added to it.
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        CategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view_item_category);
            name = itemView.findViewById(R.id.text_view_item_category_name);
        }
    }
}
