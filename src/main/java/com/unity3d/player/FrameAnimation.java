package com.unity3d.player;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

/**
 * The loading animation: shows its frames on an ImageView one after another, in a loop.
 */
public class FrameAnimation {
    private ImageView view;
    private Bitmap[] frames;
    private int interval;
    private int index = 0;
    private boolean running = false;

    private Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running || frames == null || frames.length == 0) {
                return;
            }
            view.setImageBitmap(frames[index]);
            index = (index + 1) % frames.length;
            view.postDelayed(this, interval);
        }
    };

    public FrameAnimation(ImageView view, Bitmap[] frames, int interval) {
        this.view = view;
        this.frames = frames;
        this.interval = interval;
    }

    /**
     * Does nothing while running or once the frames are recycled.
     */
    public void start() {
        if (running || frames == null) {
            return;
        }
        running = true;
        view.post(nextFrame);
    }

    public void stop() {
        running = false;
        view.removeCallbacks(nextFrame);
    }

    /**
     * Stops and frees the frames; the animation cannot start again.
     */
    public void bgrecyle() {
        stop();
        view.setImageDrawable(null);
        for (Bitmap frame : frames) {
            if (frame != null) {
                frame.recycle();
            }
        }
        frames = null;
    }

    public void drawblack() {
        view.setImageDrawable(new ColorDrawable(Color.BLACK));
    }
}
