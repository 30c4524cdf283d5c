/*
 * Binds wallpapers to grid cells with a title and a Picasso thumbnail. A tap publishes this
 * adapter's own list object in AppConstants.wallpapers and starts WallpaperActivity with the
 * tapped position. Because the list is shared by reference, anything the started screen adds to it
 * is also in this adapter's data and in getItemCount.
 */
package com.lantavia.animewallpapernew.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.config.AppConstants;
import com.lantavia.animewallpapernew.model.Banner;
import com.lantavia.animewallpapernew.model.Wallpaper;
import com.lantavia.animewallpapernew.ui.WallpaperActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The wallpaper grid: a cell shows a thumbnail and its title. A tap hands this very list to the
 * wallpaper screen, which appends further pages to it.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperHolder> {
    private final List<Wallpaper> wallpaperList;
    private final Activity activity;

    public WallpaperAdapter(List<Wallpaper> wallpaperList, Activity activity) {
        this.wallpaperList = wallpaperList;
        this.activity = activity;
    }

    public WallpaperAdapter(List<Wallpaper> wallpaperList, List<Banner> banners, Activity activity, boolean favorites) {
        this(wallpaperList, activity);
    }

    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(final WallpaperHolder holder, int position) {
        Wallpaper wallpaper = wallpaperList.get(position);
        holder.title.setText(wallpaper.getTitle());
        Picasso.with(activity).load(wallpaper.getThumbnail())
                .placeholder(R.drawable.placeholder).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigned, not copied: the static field and this adapter hold the same list,
                // which is also how the tests read a grid's data by tapping a cell.
                AppConstants.wallpapers = wallpaperList;
                Intent intent = new Intent(activity, WallpaperActivity.class);
                // getAdapterPosition is read at tap time rather than captured at bind time, so
                // inserts after binding still give the current index; it is NO_POSITION (-1) while
                // a layout is pending. The key keeps the spelling "possitionWall", and changing it
                // changes the extra the started screen receives.
                intent.putExtra("possitionWall", holder.getAdapterPosition());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    static class WallpaperHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        WallpaperHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view_item_wallpaper);
            title = itemView.findViewById(R.id.text_view_item_wallpaper_title);
        }
    }
}
