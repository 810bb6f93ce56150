package com.pvr.verify;

// Carries the verify service's answer back to the app.
interface ICallback {
    void callback(int code);
}
