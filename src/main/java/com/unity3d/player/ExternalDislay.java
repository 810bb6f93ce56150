package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceView;

/**
 * The presentation that mirrors the game on another display: one full-screen SurfaceView, whose
 * surface the activity hands to the VR runtime.
 */
public class ExternalDislay extends Presentation {
    private SurfaceView surfaceView;

    public ExternalDislay(Context context, Display display, UnityPlayer player, boolean isVirtual) {
        super(context, display);
        surfaceView = new SurfaceView(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(surfaceView);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
