/*
 * Binds each colour entry to a TextView swatch. The background is painted with the parsed hex
 * value, and black or white text is chosen by the colour's perceived brightness.
 */
package com.lantavia.animewallpapernew.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavia.animewallpapernew.R;
import com.lantavia.animewallpapernew.model.Coupon;

import java.util.List;

/**
 * One swatch per colour, filled with the colour and carrying its name.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
    private final List<Coupon> colors;
    private final Activity activity;

    public ColorAdapter(List<Coupon> colors, Activity activity) {
        this.colors = colors;
        this.activity = activity;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the item_color layout must be a TextView for this cast and for ColorHolder.
        return new ColorHolder((TextView) LayoutInflater.from(activity)
                .inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so one bad
        // colour value from the API stops binding that swatch.
        int color = Color.parseColor(colors.get(position).getColor());
        holder.swatch.setText(colors.get(position).getName());
        holder.swatch.setBackgroundColor(color);
        // Dark text on light colours, white on dark ones.
        boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 150000;
        // The weighted sum above uses 299, 587 and 114 per mille against a threshold of 150 ×
        // 1000: #FF0000 gives 76245, so the text is white; #FFFF00 gives 225930, so the text is
        // black.
        holder.swatch.setTextColor(light ? Color.BLACK : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final TextView swatch;

        ColorHolder(TextView swatch) {
            super(swatch);
            this.swatch = swatch;
        }
    }
}
