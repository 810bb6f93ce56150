package com.brilerel.vrlib;

import android.service.vr.VrListenerService;

/**
 * The VR listener that requestVrMdoe names when it asks the system for VR mode.
 */
public class VrListener extends VrListenerService {
}
