/*
 * Collects touch points into one Path and repaints it as a rounded black stroke, so every stroke
 * since the view was created stays on screen. Each handled touch event extends the path, tells the
 * optional listener, and invalidates the view so onDraw runs again.
 */
package com.solvenix.memeopener.contract;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws the finger's strokes and tells the listener of each touch.
 */
public class DrawingView extends View {

    public interface MyTouchListener {
        void onTouch();
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MyTouchListener myTouchListener;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Six density-independent pixels are converted to pixels through the display density, so
        // the line keeps its look across screens; at density 2 the width is 12 px.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setMyTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event starts a new subpath, so no line joins it to the end of the
                // previous stroke.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as cancel, are left unhandled, so the listener is not told
                // and nothing is redrawn.
                return false;
        }
        if (myTouchListener != null) {
            myTouchListener.onTouch();
        }
        invalidate();
        return true;
    }
}
