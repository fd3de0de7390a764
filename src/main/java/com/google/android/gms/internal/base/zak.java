package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.DrawableCache;

/**
 * Every instance passes the same fixed value 10 to the DrawableCache constructor.
 */
public final class zak extends DrawableCache<Object, Drawable>
{
    public zak() {
        super(10);
    }
}
