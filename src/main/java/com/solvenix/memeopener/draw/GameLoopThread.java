package com.solvenix.memeopener.draw;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the GameView's frames on its surface at a steady rate while running. A frame whose canvas
 * can't be had, because the surface is not ready, is skipped.
 */
public class GameLoopThread extends Thread {
    private static final long FRAME_MILLIS = 1000 / 30;
    private final GameView view;
    private volatile boolean running;

    public GameLoopThread(GameView view) {
        this.view = view;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        SurfaceHolder holder = view.getHolder();
        while (running) {
            long frameStart = System.currentTimeMillis();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    synchronized (holder) {
                        view.onDraw(canvas);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            long sleep = FRAME_MILLIS - (System.currentTimeMillis() - frameStart);
            if (sleep > 0) {
                try {
                    sleep(sleep);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
