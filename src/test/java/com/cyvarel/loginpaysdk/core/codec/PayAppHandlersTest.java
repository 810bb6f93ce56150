/*
 * Tests the handlers that pass an order to another app and read its answer. PICO and WX go to the
 * user center app found through its content provider; ALIVR goes to the app answering its pay
 * action. Each answer is fed back through the game activity's receiveResult, and the recorded
 * callback calls are checked. The cases include a cancel reported once and a user center app that
 * is not a system app being refused.
 */
package com.cyvarel.loginpaysdk.core.codec;

import static com.cyvarel.loginpaysdk.core.PayManager.PayType.ALIVR;
import static com.cyvarel.loginpaysdk.core.PayManager.PayType.PICO;
import static com.cyvarel.loginpaysdk.core.PayManager.PayType.WX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cyvarel.loginpaysdk.TestSupport;
import com.cyvarel.loginpaysdk.TestSupport.RecordingCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.core.pico.PicoPayHandler;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.unity3d.player.UnityPlayerNativeActivityPico;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayAppHandlersTest {
    private final RecordingCallback callback = new RecordingCallback();
    private final PayOrder order = new PayOrder("order-1", "sword", "4.99", "CNY");
    private final PayManager payManager = PayManager.getInstance();
    private Application app;
    private UnityPlayerNativeActivityPico game;

    /** The game's activity is up before its scripts call init2, and PayManager, one a process, has followed no activity yet. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(UnityPlayerNativeActivityPico.class).setup().get();
        // activityTracker.currentActivity is cleared by reflection, before init2 runs, so nothing
        // an earlier test left there survives into this one.
        Field tracker = PayManager.class.getDeclaredField("activityTracker");
        tracker.setAccessible(true);
        Field current = tracker.getType().getDeclaredField("currentActivity");
        current.setAccessible(true);
        current.set(tracker.get(payManager), null);
        payManager.init2(app);
    }

    private void userCenter(boolean system) {
        TestSupport.installApp(app, TestSupport.USER_CENTER, PicoPayHandler.ACTION_PAY, system);
        // The provider answers under the com.cyvarel.sdkprovider authority with the user center
        // package and supportApi.
        Robolectric.setupContentProvider(TestSupport.UserCenterProvider.class, "com.cyvarel.sdkprovider");
    }

    /** The pay app answers the game's activity, which hands the answer on. */
    private void answer(IntentForResult started, Intent data) {
        // The result reaches the game activity, which passes it to PayManager.
        shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private void answer(String code) {
        // Answers the next pending start with only a code extra.
        answer(shadowOf(game).getNextStartedActivityForResult(), new Intent().putExtra("code", code));
    }

    @Test
    public void picoPaysInTheTrustedUserCenterAppAndItsResultComesBack() {
        userCenter(true);
        payManager.pay(PICO, order, callback);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The start is addressed to the user center package and carries the pay type and amount as
        // string extras. Code 12000 comes back as onSuccess.
        assertEquals(TestSupport.USER_CENTER, started.intent.getPackage());
        assertEquals("PICO", started.intent.getStringExtra("pay_type"));
        assertEquals("4.99", started.intent.getStringExtra("amount"));

        answer(started, new Intent().putExtra("code", "12000"));
        assertEquals(List.of("onSuccess"), callback.calls);
    }

    @Test
    public void aliVrReportsItsCancelAndFailureConstants() {
        TestSupport.installApp(app, "com.example.alivr", AliVrPayHandler.ACTION_PAY, false);
        payManager.pay(ALIVR, order, callback);
        // Each pay starts a fresh request. 12005 and 12009 come back as onFailure, with the ALIVR
        // constant names as messages.
        answer("12005");
        payManager.pay(ALIVR, order, callback);
        answer("12009");

        assertEquals(List.of("onFailure ALIVR 12005 ALIVR_PAY_CANNEL", "onFailure ALIVR 12009 ALIVR_PAY_FAILURE"), callback.calls);
    }

    @Test
    public void wxPaysInTheUserCenterAndAResultWithoutDataIsACancelReportedOnce() {
        userCenter(true);
        payManager.pay(WX, order, callback);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("WX", started.intent.getStringExtra("pay_type"));

        // Null data is reported as code 12005 with a null message. A later dispatchResult for the
        // same request code adds nothing, even with a success code, so each request reports once.
        answer(started, null);
        payManager.dispatchResult(String.valueOf(started.requestCode), new Intent().putExtra("code", "12000").getExtras());
        assertEquals(List.of("onFailure WX 12005 null"), callback.calls);
    }

    @Test
    public void anUntrustedUserCenterAppIsNotPaidIn() {
        userCenter(false);
        payManager.pay(PICO, order, callback);
        // With the user center app installed without FLAG_SYSTEM, nothing is started and
        // onPayResult reports 14001.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(List.of("onPayResult PICO 14001 no app to pay with"), callback.calls);
    }
}
