/*
 * A small stand-in written for this project for the GIF view that the project took from outside
 * and that no package registry serves. It leaves the decoding to Android's ImageDecoder, whose
 * AnimatedImageDrawable plays the frames.
 */
package com.solvenix.memeopener.gifs;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An ImageView that plays an animated GIF given as bytes. Bytes that can't be decoded leave the
 * view empty.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the bytes of a GIF file; the first frame shows until startAnimation. */
    public void setBytes(byte[] bytes) {
        Drawable drawable;
        try {
            drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
        } catch (IOException e) {
            drawable = null;
        }
        if (drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) drawable).setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
        }
        setImageDrawable(drawable);
    }

    /** Plays the frames in turn, over and over. */
    public void startAnimation() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }
}
