/*
 * Drives PayManager's PayPal payment path against a local PayServer and checks which strings the
 * RecordingCallback collects. setUp starts the server and only then points the static pay host and
 * success URL at it, because url() is known only after start(). payAndOpenBrowser makes the
 * payment, catches the PayBrowserActivity it starts and builds that activity. webView takes the
 * activity's WebView, and browse follows one hop of the checkout page by hand. The test then hands
 * the page the WebView would reach to its WebViewClient. The tests share the callback's calls list
 * and the server's tradeStates map.
 */
package com.cyvarel.loginpaysdk.core.paypal;

import static com.cyvarel.loginpaysdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvarel.loginpaysdk.TestSupport.RecordingCallback;
import com.cyvarel.loginpaysdk.core.PayManager;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import server.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PaypalPayTest {
    /**
     * One instance per test; each test compares calls with the exact strings it expects, in order.
     */
    private final RecordingCallback callback = new RecordingCallback();
    private final PayServer payServer = new PayServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Written before init2, so the setting is in place when the manager initializes;
        // UtilityTest shows that this "US" value makes isChinaRegion false.
        Settings.Global.putString(app.getContentResolver(), "user_settings_initialized", "US");
        PayManager.getInstance().init2(app);
        payServer.start();
        // The NetConstants fields are static, so every test rewrites them after starting the
        // server. The success URL sits on the same server so that browse() can be redirected to
        // it.
        NetConstants.PAY_HOST = payServer.url();
        NetConstants.SUCCESS_URL = payServer.url() + "/paypal/done";
    }

    @After
    public void tearDown() {
        payServer.stop();
    }

    /**
     * Pays 4.99 USD for the given order and requires that the started activity is
     * PayBrowserActivity carrying the order as "outTradeNo". It then builds that activity with
     * setup() from the same intent.
     */
    private ActivityController<PayBrowserActivity> payAndOpenBrowser(String outTradeNo) throws Exception {
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, new PayOrder(outTradeNo, "sword", "4.99", "USD"), callback);
        Intent intent = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(PayBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(outTradeNo, intent.getStringExtra("outTradeNo"));
        return Robolectric.buildActivity(PayBrowserActivity.class, intent).setup();
    }

    private static WebView webView(ActivityController<PayBrowserActivity> browser) {
        // The WebView is taken as the first child of the content view, so the activity must add it
        // there first.
        return (WebView) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Loads the page as the browser would: where it redirects, or null when it stays. */
    private static String browse(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 yields its Location as the next URL and any other
        // status yields null.
        conn.setInstanceFollowRedirects(false);
        try {
            return conn.getResponseCode() == 302 ? conn.getHeaderField("Location") : null;
        } finally {
            conn.disconnect();
        }
    }

    @Test
    public void paypalOrderOpensThePayPageAndSuccessUrlReportsSuccess() throws Exception {
        ActivityController<PayBrowserActivity> browser = payAndOpenBrowser("order-1");
        WebView web = webView(browser);
        String payUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(payUrl, payUrl.startsWith(payServer.url() + "/paypal/checkout"));

        // The trade is marked PaypalPay.SUCCESS before the visit, and the test then expects the
        // checkout page to redirect to SUCCESS_URL.
        payServer.tradeStates.put("order-1", PaypalPay.SUCCESS);
        String reached = browse(payUrl);
        assertEquals(NetConstants.SUCCESS_URL, reached);
        // The Robolectric WebView does not navigate by itself, so the test reports the success URL
        // as a started page. That alone has to produce onSuccess and finish the activity.
        shadowOf(web).getWebViewClient().onPageStarted(web, reached, null);
        browser.destroy();

        assertEquals(List.of("onSuccess"), callback.calls);
        assertTrue(browser.get().isFinishing());
    }

    @Test
    public void closingThePayPageUnpaidCancelsButOtherPagesDoNot() throws Exception {
        ActivityController<PayBrowserActivity> browser = payAndOpenBrowser("order-2");
        WebView web = webView(browser);
        // Starting the checkout page itself must report nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(List.of(), callback.calls);

        // Closing the page without ever reaching the success URL has to report exactly one cancel
        // failure and leave the trade NOTPAY on the server.
        browser.get().finish();
        browser.destroy();
        assertEquals(List.of("onFailure PAYPAL 12005 AYPAL_PAY_CANNEL"), callback.calls);
        assertEquals(PayServer.NOTPAY, payServer.tradeStates.get("order-2"));
    }

    @Test
    public void createdOrderWithFailedStatusOpensNothingAndReportsTheResponse() throws Exception {
        // With an amount of "0", no activity may start and the single result is code 17000
        // followed by the JSON response.
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, new PayOrder("order-3", "sword", "0", "USD"), callback);
        await(() -> callback.calls.size() == 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(callback.calls.get(0), callback.calls.get(0).startsWith("onPayResult PAYPAL 17000 {"));
    }

    @Test
    public void otherCodesGoToOnPayResultAndNetworkFailuresToServerNetworkError() throws Exception {
        // A null currency yields 17001 with the server's message as the text.
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, new PayOrder("order-4", "sword", "1", null), callback);
        await(() -> callback.calls.size() == 1);
        assertEquals("onPayResult PAYPAL 17001 order needs out_trade_no, amount and currency", callback.calls.get(0));

        // With the server stopped, the request fails and both the code and the message read
        // SERVER_NETWORK_ERROR.
        payServer.stop();
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, new PayOrder("order-5", "sword", "1", "USD"), callback);
        await(() -> callback.calls.size() == 2);
        assertEquals("onPayResult PAYPAL SERVER_NETWORK_ERROR SERVER_NETWORK_ERROR", callback.calls.get(1));
        // Restarted so that tearDown stops a running server.
        payServer.start();
    }
}
