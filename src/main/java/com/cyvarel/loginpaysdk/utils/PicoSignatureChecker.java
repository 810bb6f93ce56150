/*
 * Decides whether an installed package is accepted, either because a hash of one of its signing
 * certificates matches one of three fixed hash strings or because it is a system app. isTrustedApp
 * loads the package's signatures. matchesSignature hashes each certificate with HashUtil and
 * accepts on the first match.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class PicoSignatureChecker {
    private static final String TAG = "c";

    /**
     * Static and overwritten by each isTrustedApp call, so it holds the package info from the most
     * recent lookup.
     */
    private static PackageInfo packageInfo;

    protected static String primarySignature = "8ddb342f2da5408402d7568af21e29f9";

    protected static String secondarySignature = "a4cd8e7704c52a590dc4c6a0979d2841";

    protected static String tertiarySignature = "175917f72208ead425a36a099db6b3f0";

    public static boolean isTrustedApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // An unknown package lands in the empty catch and returns false; an empty name returns
        // false before any lookup.
        boolean bool = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // The signature check runs first; a system app is accepted even when no hash matches.
            if (matchesSignature(packageInfo.signatures, primarySignature) || Utility.isSystemApp(context, packageName)) {
                bool = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return bool;
    }

    /**
     * Although only targetSig is a parameter, the secondary and tertiary hashes are also accepted,
     * so a match with any of the three passes. Null signatures or a null target give false.
     */
    private static boolean matchesSignature(Signature[] signatures, String targetSig) {
        if (signatures == null) {
            return false;
        } else if (targetSig == null) {
            return false;
        } else {
            for (Signature signature : signatures) {
                String currentSig = HashUtil.hash(signature.toByteArray());
                LogUtil.d(TAG, currentSig);
                if (targetSig.equals(currentSig) || secondarySignature.equals(currentSig) || tertiarySignature.equals(currentSig)) {
                    LogUtil.d(TAG, "check pass");
                    return true;
                }
            }

            return false;

        }
    }
}
