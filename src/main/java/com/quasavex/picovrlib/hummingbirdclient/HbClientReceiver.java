package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Where the game's controller service messages go: ControllerClient.setGameObjectCallback sets the
 * name of the game's receiving object.
 */
public class HbClientReceiver {
    public static String unityObjectName = "";
}
