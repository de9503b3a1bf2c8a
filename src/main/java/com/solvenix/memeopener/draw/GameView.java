/*
 * Scrolls a strip of pre-rendered item tiles across the surface, three columns wide, and slows to
 * a stop after 7000 ms. start stores the tile map and the strip, picks a scroll length of about 30
 * columns and starts a GameLoopThread. Each onDraw turns elapsed time into a pixel offset through
 * a decelerate curve, draws the tiles under it and plays a tick when a new tile crosses the tick
 * point. When time runs out onDraw stops the loop, and destroying the surface joins the thread.
 */
package com.solvenix.memeopener.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.solvenix.memeopener.app.MainActivity;

import java.util.Map;
import java.util.Random;

public class GameView extends SurfaceView {
    private SurfaceHolder holder;
    private Map<Integer, Bitmap> images;
    private GameLoopThread gameLoopThread;
    /**
     * Total scroll length in column widths, fixed for each start.
     */
    private float passes;
    private int[] imagesIndexes;
    private boolean started;
    private boolean finished;
    private int mAnimDuration;
    private int mBGFarMoveX;
    /**
     * Holds -1 until the first onDraw after start, which then records the start time.
     */
    private long mStartTime;
    private Interpolator anim;
    private long delayedTime;
    private MainActivity mainActivity;
    /**
     * Tile at the tick point on the previous frame, so one tick sounds per tile.
     */
    private int currentIndex;

    public GameView(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context, attrs, defStyle);
        // Matches the 7000 ms delay DrawFragment waits before recording the result.
        mAnimDuration = 7000;
        started = false;
        finished = false;
        mBGFarMoveX = 0;
        mStartTime = -1;
        anim = new DecelerateInterpolator(1.5f);
        holder = getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {


            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stops the loop and waits for the thread, retrying the join when interrupted so
                // this returns only after the thread has ended.
                boolean retry = true;
                if (gameLoopThread != null) {
                    gameLoopThread.setRunning(false);
                    while (retry) {
                        try {
                            gameLoopThread.join();
                            retry = false;
                        } catch (InterruptedException e) {
                            // we will try it again and again...
                        }
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }
        });
    }

    public GameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void start(MainActivity mainActivity, Map<Integer, Bitmap> images, int[] imagesIndexes) {
        this.images = images;
        this.imagesIndexes = imagesIndexes;
        this.mainActivity = mainActivity;
        currentIndex = 0;
        finished = false;
        mStartTime = -1;
        // The absolute value of nextFloat minus 0.05 lies in [0, 0.95), so passes lies in [29.5,
        // 30.45). In that range the resting position leaves slot 31 across the screen centre.
        passes = 29.5f + Math.abs(new Random().nextFloat() - 0.05f);
        started = true;
        gameLoopThread = new GameLoopThread(this);
        gameLoopThread.setRunning(true);
        gameLoopThread.start();
    }

    private Bitmap getImageAt(int index) {
        return images.get(imagesIndexes[index]);
    }

    private void playTick(){
        mainActivity.startPlayingTick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i("smok","start");
        // Nothing is drawn until start has supplied the images and the strip.
        if (!started) {
            return;
        }

        if (mStartTime == -1) {
            mStartTime = SystemClock.uptimeMillis();
        }
        delayedTime = SystemClock.uptimeMillis() - mStartTime; // animation time

        // Clamps elapsed time so the interpolation ends at exactly 1 on the last frame.
        if (mAnimDuration < delayedTime) delayedTime = mAnimDuration;

        // A DecelerateInterpolator with factor 1.5 moves fast at first and slows towards the end.
        final float bgFarInterpolation = anim.getInterpolation((float) delayedTime
                / mAnimDuration);

        // calculate the far background left postions
        int columnWidth = getWidth() / 3;
        int bgFarMoveXRange = (int) (passes * columnWidth);


        // With a 900-pixel view, columnWidth is 300 and passes 29.8 gives 8940. At the end
        // bgFarMoveX is 8940, index is 29 and the offset is 240. Tiles 29 to 32 are drawn at -240,
        // 60, 360 and 660, so tile 31 covers the centre at 450.
        int bgFarMoveX = (int) (bgFarMoveXRange * bgFarInterpolation);

        mBGFarMoveX = -(bgFarMoveX % columnWidth);
        final int bgFarLeft = columnWidth - (-mBGFarMoveX);
        final int bgFarLeft2 = columnWidth * 2 - (-mBGFarMoveX);
        final int bgFarLeft3 = columnWidth * 3 - (-mBGFarMoveX);

        // index is the leftmost visible tile. index2 is the tile two thirds of a column further
        // on: with columnWidth 300 and bgFarMoveX 100, it is already 1 and a tick plays.
        int index = bgFarMoveX / columnWidth;
        int index2 = (bgFarMoveX + columnWidth * 2 / 3) / columnWidth;
        if (currentIndex != index2) {
            playTick();
            currentIndex = index2;
        }

        Bitmap backGround1 = getImageAt(index);
        Bitmap backGround2 = getImageAt(index + 1);
        Bitmap backGround3 = getImageAt(index + 2);

        // Clears the previous frame before the tiles are drawn.
        canvas.drawColor(Color.BLACK);


        if (bgFarLeft <= 0) {
            mBGFarMoveX = 0;

            canvas.drawBitmap(backGround1, mBGFarMoveX, 0, null);
            canvas.drawBitmap(backGround2, bgFarLeft, 0, null);
            canvas.drawBitmap(backGround3, bgFarLeft2, 0, null);


        } else {

            // The strip is shifted left by up to one column, which leaves room at the right for a
            // fourth tile.
            final Bitmap backGround4 = getImageAt(index + 3);

            canvas.drawBitmap(backGround1, mBGFarMoveX, 0, null);
            canvas.drawBitmap(backGround2, bgFarLeft, 0, null);
            canvas.drawBitmap(backGround3, bgFarLeft2, 0, null);
            canvas.drawBitmap(backGround4, bgFarLeft3, 0, null);

        }

        // Calculate when we have to stop the moving
        if (mAnimDuration == delayedTime && !finished) {
            // we aren't moving now
            finished = true;
            // Runs once the clamped time reaches the duration; finished keeps it from repeating
            // until start clears it.
            gameLoopThread.setRunning(false);
        }
    }

}
