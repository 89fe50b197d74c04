/*
 * Draws the network image clipped to a circle centred in the view and, when a mask drawable is
 * set, lays that drawable over the image inside the same circle. setMaskDrawable only stores the
 * drawable and asks for a redraw, and onDraw builds the circle again on every pass, so a change of
 * size needs no extra handling.
 */
package com.ralreno.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络图片，可在图片上叠加一层遮罩（如“更换头像”提示）。
 */
public class RoundImageView extends NetworkImageView {
    private final Path clip = new Path();
    private Drawable mask;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskDrawable(int resId) {
        mask = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side, so a 200×120 view gets a circle of radius 60
        // centred at (100, 60).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        if (mask != null) {
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(canvas);
        }
        // The restore comes only after the mask is drawn, so the mask is clipped to the circle as
        // well.
        canvas.restore();
    }
}
