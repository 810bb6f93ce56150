package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Told when the hummingbird service is bound or lost, see HbClientActivity.registerBindCallback.
 */
public interface BindCallback {
    void onBindStateChanged(boolean binded);
}
