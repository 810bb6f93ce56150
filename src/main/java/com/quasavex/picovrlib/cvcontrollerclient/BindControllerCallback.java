package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Told when the controller service is bound or lost, see ControllerClient.registerBindCallback.
 */
public interface BindControllerCallback {
    void onBindStateChanged(boolean binded);
}
