/*
 * Bridges Android code to a Unity host through reflection and forwards voice calls to one shared
 * VoiceManager. getActivity finds and caches the host activity, CallUnity sends a string message
 * into Unity, and ShowToast uses both from a background thread. The VoiceManager field is static,
 * so every instance shares it, and conect must run first because record and setmPluginCallback use
 * it without a null check.
 */
package com.prirevia.voiceclient;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TestClass {

    public int addfun(int a, int b) {
        return a + b;
    }

    private Activity unityActivity;

    private Context context;

    /**
     * Looks up currentActivity by reflection and caches it; if one of the three caught exceptions
     * is thrown, the field stays null, null is returned, and the next call tries again.
     */
    Activity getActivity() {
        if (unityActivity == null) {
            try {
                Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
                Field fieldobj = classtype.getDeclaredField("currentActivity");
                unityActivity = (Activity) fieldobj.get(classtype);
                context = unityActivity;
            } catch (ClassNotFoundException e) {
                System.out.println(e.getMessage());
            } catch (IllegalAccessException e) {
                System.out.println(e.getMessage());
            } catch (NoSuchFieldException e) {
                System.out.println(e.getMessage());
            }
        }
        return unityActivity;
    }

    /**
     * Returns true only when the reflective invoke completes; a missing class or method, an access
     * failure, or an exception thrown inside the target all leave it false.
     */
    boolean CallUnity(String obj, String fun, String msg) {
        boolean result = false;
        try {
            Class<?> classtype = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = classtype.getMethod("UnitySendMessage", String.class, String.class, String.class);
            method.invoke(classtype, obj, fun, msg);
            result = true;
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        } catch (NoSuchMethodException e) {
            System.out.println(e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println(e.getMessage());
        } catch (InvocationTargetException e) {
        }
        return result;
    }

    /**
     * Returns true at once while a new thread runs eight rounds of about two seconds each,
     * skipping a round when no activity is found yet.
     */
    public boolean ShowToast(String msg) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < 8; i++) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                    if (getActivity() == null) {
                        continue;
                    }
                    String filepath = getActivity().getExternalCacheDir().getAbsolutePath() + "/";
                    String fullfile = getActivity().getExternalCacheDir().getAbsolutePath() + "/myDemo.aac";
                    String tmpmsg = fullfile;

                    try {
                        File dir = new File(filepath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }

                        File file = new File(fullfile);
                        // The stream opens in append mode, so each round adds the bytes 1, 2 and 3
                        // to the file, and a full run adds 24.
                        FileOutputStream fos = new FileOutputStream(file, true);
                        try {
                            fos.write(1);
                            fos.write(2);
                            fos.write(3);
                        } finally {
                            fos.close();
                        }
                    } catch (Exception ex) {
                        // On failure the toast shows the exception message in place of the file
                        // path.
                        tmpmsg = ex.getMessage().toString();
                    }

                    final String a2utmp = tmpmsg;
                    // A toast must be shown from the UI thread, so it is posted there rather than
                    // made on this worker thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), msg + a2utmp, Toast.LENGTH_LONG).show();
                        }
                    });

                    CallUnity("TestU2A", "FromAndroid", "hello unity i'm android");


                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                }

            }
        }).start();

        return true;
    }

    public static VoiceManager mVoiceManager;

    public boolean conect(String sroom, String roomName, String roompass, final String user,
                          final String porttxt, final int deviceType) {

        // Only the first call's arguments build the manager; later calls reuse it but still pass
        // their own arguments to conect_OnClick.
        if (mVoiceManager == null)
            mVoiceManager = new VoiceManager(sroom, roomName, roompass, user, porttxt, deviceType);
        mVoiceManager.conect_OnClick(sroom, roomName, roompass, user, porttxt, deviceType);

        return true;
    }

    public boolean record() {
        mVoiceManager.beginRecord_OnClick();
        return true;
    }

    public void setmPluginCallback(PluginCallback mPluginCallback) {
        mVoiceManager.setmPluginCallback(mPluginCallback);
    }
}
