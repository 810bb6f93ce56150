package com.pvr.verify;

import com.pvr.verify.ICallback;

// The device's app-verification service (package com.pvr.verify, action com.pvr.verify.VERIFY_APP).
// The answer comes later through the callback.
interface IVerify {
    void verifyAsync(String appId, String packageName, String publicKey, ICallback callback);
}
