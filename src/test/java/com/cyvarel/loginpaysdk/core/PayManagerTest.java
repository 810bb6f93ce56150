/*
 * Tests the PayManager singleton: the pay types it lists after init2 for the default region and
 * for an overseas one, that calls before init2 throw, that unsupported types report 14001 through
 * onPayResult, and that a listed type starts its handler's activity. The region comes from the
 * user_settings_initialized global setting, which each test writes through setting.
 */
package com.cyvarel.loginpaysdk.core;

import static com.cyvarel.loginpaysdk.core.PayManager.PayType.ALI;
import static com.cyvarel.loginpaysdk.core.PayManager.PayType.ALIVR;
import static com.cyvarel.loginpaysdk.core.PayManager.PayType.PAYPAL;
import static com.cyvarel.loginpaysdk.core.PayManager.PayType.PICO;
import static com.cyvarel.loginpaysdk.core.PayManager.PayType.WX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.cyvarel.loginpaysdk.TestSupport;
import com.cyvarel.loginpaysdk.TestSupport.RecordingCallback;
import com.cyvarel.loginpaysdk.core.codec.AliVrPayHandler;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private final RecordingCallback callback = new RecordingCallback();
    private final PayOrder order = new PayOrder("order-1", "sword", "4.99", "CNY");
    /**
     * Shared across tests, so each test either calls init2 or resets context itself.
     */
    private final PayManager payManager = PayManager.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void setting(String name, String value) {
        Settings.Global.putString(app.getContentResolver(), name, value);
    }

    @Test
    public void init2ThenTheRegionsTypesAndPayGoesToTheTypesHandler() {
        payManager.init2(app);
        assertEquals(List.of(ALIVR, WX, PICO), payManager.getSupportedTypes());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.installApp(app, "com.example.alivr", AliVrPayHandler.ACTION_PAY, false);
        // Once an app answers the AliVR pay action, pay starts it for result from the running
        // activity, which pay is not handed, with the order id as out_trade_no. No callback call
        // is made before that activity answers.
        payManager.pay(ALIVR, order, callback);

        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(AliVrPayHandler.ACTION_PAY, started.getAction());
        assertEquals("order-1", started.getStringExtra("out_trade_no"));
        assertEquals(List.of(), callback.calls);
    }

    @Test
    public void payAndSupportedTypesBeforeInit2Throw() {
        // Clearing context returns the shared manager to its state before init2.
        payManager.context = null;
        assertThrows(IllegalArgumentException.class, () -> payManager.getSupportedTypes());
        assertThrows(IllegalArgumentException.class, () -> payManager.pay(PICO, order, callback));
    }

    @Test
    public void overseasListsFollowRegionCheckerAndAliVrComesFirst() {
        payManager.init2(app);
        // A US region gives PAYPAL and PICO. Installing an AliVR app puts ALIVR first in place of
        // PAYPAL, so the list depends on installed apps as well as on region.
        setting("user_settings_initialized", "US");
        assertEquals(List.of(PAYPAL, PICO), payManager.getSupportedTypes());
        TestSupport.installApp(app, "com.example.alivr", AliVrPayHandler.ACTION_PAY, false);
        assertEquals(List.of(ALIVR, PICO), payManager.getSupportedTypes());
    }

    @Test
    public void unsupportedTypesReport14001AndANullTypeThrows() {
        payManager.init2(app);
        // PAYPAL and ALI are outside the default list and WX is outside the US one; each reports
        // 14001 with the same message. ALIVR, unsupported here, is given a null callback and
        // reports nothing instead of throwing.
        payManager.pay(PAYPAL, order, callback);
        payManager.pay(ALI, order, callback);
        setting("user_settings_initialized", "US");
        payManager.pay(WX, order, callback);
        payManager.pay(ALIVR, order, null);

        assertEquals(List.of("onPayResult PAYPAL 14001 nonsupport pay Type !!!", "onPayResult ALI 14001 nonsupport pay Type !!!",
                "onPayResult WX 14001 nonsupport pay Type !!!"), callback.calls);
        // A null type throws instead of reporting.
        assertThrows(IllegalArgumentException.class, () -> payManager.pay(null, order, callback));
    }
}
