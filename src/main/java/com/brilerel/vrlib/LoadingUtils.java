package com.brilerel.vrlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.FrameAnimation;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

/**
 * The loading screen: the player with an image layout on top of it, in which the loading frames
 * of res.json (config.loading) play until the engine ends loading.
 */
public class LoadingUtils {
    public static final String TAG = "LoadingUtils";
    /**
     * True until loading ends. While it is set, a pause quits the player.
     */
    public static boolean shouldFinish = true;

    private Activity activity;
    private Bitmap[] frames = new Bitmap[0];
    private ImageView imageView;
    private RelativeLayout imageLayout;
    private FrameAnimation animation;

    public LoadingUtils(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoadingEnable() {
        return QuasavexSDK.GetIntConfig(VRConfigUtils.CONFIG_LOADING_ENABLE) == 1;
    }

    public boolean isPicoLoading() {
        return QuasavexSDK.GetIntConfig(VRConfigUtils.CONFIG_LOADING_TYPE) == 0;
    }

    public boolean isUserLoading() {
        return QuasavexSDK.GetIntConfig(VRConfigUtils.CONFIG_LOADING_TYPE) == 1;
    }

    /**
     * Loads the frames that res.json lists.
     */
    public void init1() {
        try {
            JSONArray ids = new JSONArray(VRResUtils.getObjectArray("config.loading.frames", VRResUtils.TYPE_OBJECTARRAY));
            frames = new Bitmap[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                frames[i] = VRDataUtils.getBitmap(VRResUtils.getDrawableLocation(ids.getString(i)));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public RelativeLayout executeLayout(UnityPlayer player) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.addView(player, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageLayout = new RelativeLayout(activity);
        imageLayout.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageLayout.addView(imageView, lp);
        layout.addView(imageLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Starts the animation; call after executeLayout.
     */
    public void init2() {
        animation = new FrameAnimation(imageView, frames, VRResUtils.getIntValue("config.loading.interval", VRResUtils.TYPE_VALUE));
        animation.start();
    }

    public FrameAnimation getAnimation() {
        return animation;
    }

    public RelativeLayout getImagelayout() {
        return imageLayout;
    }

    /**
     * Plays the loading frames again on the current surface.
     */
    public void changeSurface() {
        if (animation != null) {
            animation.start();
        }
    }
}
