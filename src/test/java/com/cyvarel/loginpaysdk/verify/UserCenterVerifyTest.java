/*
 * Checks how UserCenterVerify chooses the user center app from two sources. One is a content
 * provider under "com.cyvarel.sdkprovider" naming TestSupport.USER_CENTER. The other is a service
 * answering "com.cyvarel.action.sdkidentity" whose APK assets hold support_api. The higher support
 * API wins and a tie goes to the provider. Apps without the system flag are dropped in these
 * tests, and with both dropped the answer is null.
 */
package com.cyvarel.loginpaysdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyvarel.loginpaysdk.TestSupport;
import com.cyvarel.loginpaysdk.TestSupport.UserCenterProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserCenterVerifyTest {
    private static final String SERVICE_APP = "com.example.service";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The provider source: the user center app it names and that app's support api. */
    private void providerApp(int supportApi, boolean system) {
        // The provider reads this static value, so it is set before the provider is registered.
        UserCenterProvider.supportApi = supportApi;
        TestSupport.installApp(app, TestSupport.USER_CENTER, "none", system);
        // Registers the provider under the authority the lookup queries.
        Robolectric.setupContentProvider(UserCenterProvider.class, "com.cyvarel.sdkprovider");
    }

    /** The service source: an app whose service answers the sdk identity action and whose assets give supportApi. */
    private void serviceApp(int supportApi, boolean system) throws Exception {
        // A real zip is written as the APK, so the code can read assets/pico_for_sdk.json from
        // sourceDir. The try block closes the zip so the file is complete before use.
        File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/pico_for_sdk.json"));
            zip.write(("{\"support_api\":" + supportApi + "}").getBytes(StandardCharsets.UTF_8));
        }
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE_APP;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // In these tests the system flag alone decides whether the app passes.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(SERVICE_APP, SERVICE_APP + ".IdentityService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        IntentFilter filter = new IntentFilter("com.cyvarel.action.sdkidentity");
        // The filter carries the default category together with the action, so an implicit query
        // for that action can match the service.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
    }

    @Test
    public void providerAndServiceAnswerAndTheHigherSupportApiWins() throws Exception {
        // Provider at 2 and service at 3, so the service's package and 3 are expected.
        providerApp(2, true);
        serviceApp(3, true);
        UserCenterVerify.UserCenterInfo info = new UserCenterVerify().getUserCenterInfo(app);
        assertEquals(SERVICE_APP, info.getPackageName());
        assertEquals(3, info.getSupportApi());
    }

    @Test
    public void aTieGoesToTheProvider() throws Exception {
        // Both at 3, so the provider's app wins.
        providerApp(3, true);
        serviceApp(3, true);
        assertEquals(TestSupport.USER_CENTER, new UserCenterVerify().getUserCenterInfo(app).getPackageName());
    }

    @Test
    public void appsThatFailTheSignatureCheckAreNoSource() throws Exception {
        // Neither app is a system app, so no source counts and the result is null.
        providerApp(2, false);
        serviceApp(3, false);
        assertNull(new UserCenterVerify().getUserCenterInfo(app));
    }
}
