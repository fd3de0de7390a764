package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Every instance passes the same fixed value 10 to the LruCache constructor.
 */
public final class zak extends LruCache<Object, Drawable>
{
    public zak() {
        super(10);
    }
}
