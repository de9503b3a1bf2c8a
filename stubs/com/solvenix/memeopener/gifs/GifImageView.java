/*
 * A small stand-in written for this project for the GIF view that the project took from outside
 * and that no package registry serves. It leaves the decoding to Android: ImageDecoder and
 * AnimatedImageDrawable from API 28 on, android.graphics.Movie before that.
 */
package com.solvenix.memeopener.gifs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An ImageView that plays an animated GIF given as bytes. On API 28 and later the GIF becomes the
 * view's drawable, so ImageView scales it; before that a Movie is drawn, scaled to fit the view
 * and centred. Bytes that cannot be decoded leave the view empty.
 */
@SuppressWarnings("deprecation") // Movie, the only GIF decoder before API 28
public class GifImageView extends ImageView {

    private Movie movie;
    private long movieStart;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the bytes of a GIF file; the first frame is shown until startAnimation. */
    public void setBytes(byte[] bytes) {
        animating = false;
        movie = null;
        if (Build.VERSION.SDK_INT >= 28) {
            setImageDrawable(Api28.decode(bytes));
        } else {
            setImageDrawable(null);
            movie = Movie.decodeByteArray(bytes, 0, bytes.length);
            if (movie != null) {
                // Movie cannot draw on a hardware-accelerated canvas on every version.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        requestLayout();
        invalidate();
    }

    /** Plays the frames in turn, over and over. */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        if (movie != null) {
            animating = true;
            movieStart = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration();
        int time = 0;
        if (animating && duration > 0) {
            time = (int) ((SystemClock.uptimeMillis() - movieStart) % duration);
        }
        movie.setTime(time);

        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int movieWidth = movie.width();
        int movieHeight = movie.height();
        if (availableWidth > 0 && availableHeight > 0 && movieWidth > 0 && movieHeight > 0) {
            float scale = Math.min(availableWidth / (float) movieWidth,
                    availableHeight / (float) movieHeight);
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft() + (availableWidth - movieWidth * scale) / 2f,
                    getPaddingTop() + (availableHeight - movieHeight * scale) / 2f);
            canvas.scale(scale, scale);
            movie.draw(canvas, 0, 0);
            canvas.restoreToCount(saveCount);
        }
        if (animating) {
            if (Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                postInvalidateDelayed(16);
            }
        }
    }

    /** Kept apart so older versions never load the API 28 classes. */
    private static final class Api28 {
        static Drawable decode(byte[] bytes) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(
                        ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).setRepeatCount(
                            AnimatedImageDrawable.REPEAT_INFINITE);
                }
                return drawable;
            } catch (IOException e) {
                return null;
            }
        }
    }
}
