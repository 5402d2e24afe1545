/*
 * Resolves a theme attribute to a color or a drawable through obtainStyledAttributes, and tints a
 * drawable through a DrawableCompat wrapper. Each lookup recycles its TypedArray after reading
 * index 0.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ThemeUtils {

    public static int getThemeColor(int attr, Context context){
        TypedValue typedValue = new TypedValue();
        int colorAccent;

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
        // getColor returns the default 0 (transparent) when the attribute resolves to no color.
        colorAccent = a.getColor(0, 0);
        // recycle returns the TypedArray to the pool, so it must come after the value is read.
        a.recycle();

        return colorAccent;
    }

    public static Drawable getThemeDrawable(int attr, Context context) {
        TypedValue value = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(value.data, new int[]{attr});
        Drawable drawable = android.support.v7.content.res.AppCompatResources.getDrawable(context, a.getResourceId(0, 0));
        a.recycle();
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        final Drawable wrappedDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
        // mutate keeps the tint from spreading to other drawables that share the same constant
        // state. Callers must use the returned wrapper, not the original drawable.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(wrappedDrawable.mutate(), color);
        return wrappedDrawable;
    }
}
