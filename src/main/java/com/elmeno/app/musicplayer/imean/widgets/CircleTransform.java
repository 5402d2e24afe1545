/*
 * Turns a loaded bitmap into a circular one for Picasso: it crops the centre square, then paints
 * it as a circle onto a new ARGB_8888 bitmap whose corners stay transparent.
 */
package com.elmeno.app.musicplayer.imean.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops a picture to the circle in its centre square.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source, size is 200, x is 50 and y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap may return source itself, so source is recycled only when a new square was
        // made.
        if (square != source) {
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "circle";
    }
}
