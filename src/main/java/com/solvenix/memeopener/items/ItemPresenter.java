/*
 * Builds the dialog that presents a newly obtained item with its name, quality label, coin worth,
 * artwork and wear overlay. createDialogView inflates and fills the layout, and showDialogNewItem
 * wraps that view in an AlertDialog with a continue button and no sell button. Image loading and
 * sizing are deferred with View.post so they run once the views have a measured width. The artwork
 * and its rarity frame are drawn square at that width, and the animated GIF view replaces the
 * static image when the item has one.
 */
package com.solvenix.memeopener.items;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.gifs.GifImageView;
import com.solvenix.memeopener.utils.ActivityUtils;
import com.solvenix.memeopener.utils.StringUtils;

import java.io.InputStream;

public class ItemPresenter {
    /**
     * The optional listener runs before the dialog is dismissed; the dialog is already showing
     * when it is returned.
     */
    public static AlertDialog showDialogNewItem(final Item item, Integer quality, final Activity context,
                                                LayoutInflater inflater,
                                                final View.OnClickListener onClickListener) {
        View scoreDialogView = createDialogView(item, quality, context, inflater);

        final AlertDialog scoreDialog = new AlertDialog.Builder(context).create();
        scoreDialog.setView(scoreDialogView);

        scoreDialogView.findViewById(R.id.buttonContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                scoreDialog.dismiss();
            }
        });

        // The shared layout has a sell button, which this dialog hides.
        scoreDialogView.findViewById(R.id.buttonSell).setVisibility(View.GONE);

        scoreDialog.show();

        return scoreDialog;
    }

    public static View createDialogView(final Item item, Integer quality, final Activity context,
                                        LayoutInflater inflater) {
        final ActivityUtils activityUtils = new ActivityUtils(context);
        // Inflated with no parent; the AlertDialog becomes its container through setView.
        View scoreDialogView = inflater.inflate(R.layout.new_item_layout, null);

        final ImageView detailsImage = (ImageView) scoreDialogView.findViewById(R.id.details_image);

        ((TextView)scoreDialogView.findViewById(R.id.item_name)).setText(item.getFullName(context));

        // A null quality leaves the quality label empty.
        String qualityName = "";
        if (quality != null) {
            qualityName = context.getString(Item.getQualityName(quality));
        }
        ((TextView)scoreDialogView.findViewById(R.id.details_quality)).setText(qualityName);

        ((TextView)scoreDialogView.findViewById(R.id.item_points)).
                setText(context.getString(R.string.worth) + ": " +
                        Item.moneyToCoins(item.getCoinsForItem(quality)) + " SC");

        final GifImageView playGifView = (GifImageView) scoreDialogView.findViewById(R.id.gif_view_draw);


        // Frame drawable picked from the rarity, applied to the background once it has been
        // resized.
        final int id = item.getRaritySmallFrameResourceId();
        final ImageView detailsBackground = (ImageView) scoreDialogView.findViewById(R.id.details_background);
        if (item.hasGif) {
            // The stream is opened now but read only inside the nested posted runnable.
            final InputStream is = activityUtils.getGifInputStreamFromAsset(item.getItemCatalog(), item.fileName);

            playGifView.setVisibility(View.VISIBLE);
            detailsImage.setVisibility(View.GONE);

            playGifView.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after layout, when getWidth returns the real size; the image is inset
                    // by a tenth on each side, so a width of 500 gives a margin of 50 and a 400 by
                    // 400 image.
                    int width = playGifView.getWidth();
                    int marginSize = width/10;
                    Log.i("smok", "width" + width);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)playGifView.getLayoutParams();
                    layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
                    layoutParams.height = width - marginSize * 2;
                    layoutParams.width = width - marginSize * 2;
                    // Queued again so the bytes are decoded and the animation started in a later
                    // pass, after the size change above.
                    playGifView.post(new Runnable() {
                        @Override
                        public void run() {
                            playGifView.setBytes(StringUtils.inputStreamToBytes(is));
                            playGifView.startAnimation();
                        }
                    });

                    // The background height is set to the image view's full width, so the frame
                    // shows in the margin around the inset image.
                    detailsBackground.getLayoutParams().height = width;
                    detailsBackground.post(new Runnable() {
                        @Override
                        public void run() {
                            detailsBackground.setBackgroundResource(id);
                        }
                    });
                }
            });
        }


        final ImageView detailsScratch = (ImageView) scoreDialogView.findViewById(R.id.details_scratch);
        final Integer scratchId = Item.getScratchResourceId(quality);

        // Static images take the same sizing path as the GIF branch, but the PNG is loaded inside
        // the posted runnable.
        if (!item.hasGif) {
            detailsImage.post(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = activityUtils.getPngImageFromAsset(item.getItemCatalog(), item.fileName);
                    detailsImage.setImageDrawable(drawable);

                    int width = detailsImage.getWidth();
                    int marginSize = width / 10;
                    Log.i("smok", "width" + width);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailsImage.getLayoutParams();
                    layoutParams.setMargins(marginSize, marginSize, marginSize, marginSize);
                    layoutParams.height = width - marginSize * 2;
                    layoutParams.width = width - marginSize * 2;

                    detailsBackground.getLayoutParams().height = width;
                    detailsBackground.post(new Runnable() {
                        @Override
                        public void run() {
                            detailsBackground.setBackgroundResource(id);
                        }
                    });
                }
            });
        }

        // Only worn qualities get an overlay, which is made square at the overlay view's own
        // width.
        if (scratchId != null) {
            detailsScratch.post(new Runnable() {
                @Override
                public void run() {

                    int width = detailsScratch.getWidth();
                    detailsScratch.getLayoutParams().height = width;
                    detailsScratch.setBackgroundResource(scratchId);
                }
            });
        }
        return scoreDialogView;
    }
}
