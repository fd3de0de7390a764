/*
 * Feeds a list of bitmaps to an AdapterView such as a GridView. It makes one ImageView cell per
 * bitmap, in list order, and each item id equals its position.
 */
package com.lordero.gridmaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/** One cell per tile, showing it. */
public class BitmapGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Stored as given, not copied; getCount and getView read this same list on every call.
     */
    private final List<Bitmap> bitmaps;

    public BitmapGridAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is passed in, and the cast expects every such cell to
        // come from this method. Adjusting view bounds lets each cell take its height from the
        // bitmap's aspect ratio.
        ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
        view.setAdjustViewBounds(true);
        view.setImageBitmap(bitmaps.get(position));
        return view;
    }
}
