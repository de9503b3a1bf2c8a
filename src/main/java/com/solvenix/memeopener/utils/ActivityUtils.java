package com.solvenix.memeopener.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Asset, string and dialog helpers bound to one activity, and static view helpers. A missing asset
 * is rethrown unchecked.
 */
public class ActivityUtils {
    private final Activity activity;

    public ActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public Drawable getPngImageFromAsset(String catalog, String fileName) {
        try (InputStream is = openAsset(catalog, fileName, "png")) {
            return Drawable.createFromStream(is, fileName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The caller reads and closes the stream.
     */
    public InputStream getGifInputStreamFromAsset(String catalog, String fileName) {
        try {
            return openAsset(catalog, fileName, "gif");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream openAsset(String catalog, String fileName, String extension) throws IOException {
        return activity.getAssets().open(catalog + "/" + fileName + "." + extension);
    }

    public String getString(int resId) {
        return activity.getString(resId);
    }

    public static void showSimpleDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Detaches the background drawables of the whole tree from their views and empties every view
     * group except adapter views, which manage their own children.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
