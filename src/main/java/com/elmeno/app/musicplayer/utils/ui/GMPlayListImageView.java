package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Image view clipped to rounded corners and sized square from the height spec.
 */
public class GMPlayListImageView extends GMImageView {
    private RectF rect;
    /**
     * Corner radius in pixels, used for both the x and y radius.
     */
    private float cornerRadius = 10;
    private Path path;

    public GMPlayListImageView(Context context) {
        super(context);
        initPath();
    }

    private void initPath() {
        path = new Path();
    }

    public GMPlayListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Start from an empty path so the clip always matches the current size
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded rectangle; drawing first
        // would leave square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: the height spec is used for both dimensions
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
