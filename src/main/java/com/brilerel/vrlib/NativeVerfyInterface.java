package com.brilerel.vrlib;

/**
 * What the game hands VerifyTool.registerCallback to hear the verification results.
 */
public interface NativeVerfyInterface {
    void verifyCallback(int code);

    void bindSuccessCallback();
}
