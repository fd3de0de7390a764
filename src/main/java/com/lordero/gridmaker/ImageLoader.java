package com.lordero.gridmaker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows the image file at a path in an ImageView. */
public final class ImageLoader {
    private String path;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public void into(ImageView view) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
