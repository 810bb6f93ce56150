package com.cyvarel.loginpaysdk.core.region;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.codec.AliVrPayHandler;
import com.cyvarel.loginpaysdk.utils.SystemInfoUtils;

/**
 * Which pay types the device's region allows.
 */
public class RegionChecker {

    /** Sold outside China: the device's region setting is not CN. */
    public static boolean isOverseas() {
        return !SystemInfoUtils.isChinaRegion(PayManager.getInstance().context);
    }

    /** The AliVR pay app is installed. */
    public static boolean supportsAliVr(Context context) {
        return new Intent(AliVrPayHandler.ACTION_PAY).resolveActivity(context.getPackageManager()) != null;
    }

    /** Sold through a distribution channel of its region rather than directly. */
    public static boolean isSecondaryRegion(Context context) {
        return !TextUtils.isEmpty(SystemInfoUtils.getDistributionChannel(context));
    }
}
