package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Where the game's hummingbird messages go: the game sets the name of its receiving object.
 */
public class HbClientReceiver {
    public static String unityObjectName = "";
}
