/*
 * Checks the utils helpers one at a time: MD5 signing and its validation, JSON and URL decoding
 * into Bundles, NTP time against a local TimeServer, the broadcast to the VR shell, device queries
 * and both Base64 helpers.
 */
package com.cyvarel.loginpaysdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.TestSupport;
import com.cyvarel.loginpaysdk.core.codec.Base64Codec;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.verify.config.AppCredentials;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.TimeServer;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void signsWithMd5AndValidatesTheSignedAnswer() throws Exception {
        // validateSign takes no secret argument, so the static secret is set before signing.
        AppCredentials.appSecret = "s3cret";
        Map<String, Object> params = new HashMap<>();
        params.put("open_id", "u 1");
        params.put("amount", "4.99");
        String sign = Utility.createSign(params, AppCredentials.appSecret);
        // The expected digest is fixed, so any change to how createSign orders or joins the
        // parameters changes it.
        assertEquals("d4e4be70a12f2099be85c24bae57d073", sign);

        JSONObject answer = new JSONObject().put("open_id", "u 1").put("amount", "4.99").put("signature", sign);
        assertTrue(Utility.validateSign(answer));
        // JSONObject.put returns the same object, so answer itself now carries amount "0.01" with
        // the old signature, and validation must fail.
        assertFalse(Utility.validateSign(answer.put("amount", "0.01").put("signature", sign)));
        // An answer without a signature field is rejected.
        assertFalse(Utility.validateSign(new JSONObject().put("open_id", "u 1")));
    }

    @Test
    public void decodeJsonReadsTheTokenOrTheError() {
        // A ret_code of "0" yields the open_id and access_token from data. Another code yields
        // ret_code and ret_msg, and text that is not JSON yields null.
        Bundle token = Utility.decodeJson("{\"ret_code\":\"0\",\"data\":{\"open_id\":\"u1\",\"access_token\":\"t1\"}}");
        assertEquals("u1", token.getString("open_id"));
        assertEquals("t1", token.getString("access_token"));
        Bundle error = Utility.decodeJson("{\"ret_code\":\"10001\",\"ret_msg\":\"not signed in\"}");
        assertEquals("10001", error.getString("ret_code"));
        assertEquals("not signed in", error.getString("ret_msg"));
        assertNull(Utility.decodeJson("not json"));
    }

    @Test
    public void parseUrlReadsTheQueryAndTheFragment() {
        // Both the query and the fragment become entries, and "o%201" is decoded to "o 1".
        Bundle b = Utility.parseUrl("http://127.0.0.1/cb?out_trade_no=o%201&paid=1#state=ok");
        assertEquals("o 1", b.getString("out_trade_no"));
        assertEquals("1", b.getString("paid"));
        assertEquals("ok", b.getString("state"));
        // Text that is not a URL gives an empty Bundle, not null.
        assertTrue(Utility.parseUrl("no url").isEmpty());
        Bundle flag = Utility.parseUrl("http://127.0.0.1/cb?sandbox&paid=1");
        // A key without "=" maps to the empty string.
        assertEquals("", flag.getString("sandbox"));
        assertEquals("1", flag.getString("paid"));
    }

    @Test
    public void ntpTimeComesFromTheTimeServerAndCorrectsGetTime() throws Exception {
        long hour = 3_600_000;
        // The server answers one hour ahead of the local clock, so a correct reading is about now
        // + 3,600,000 ms.
        TimeServer timeServer = new TimeServer(hour);
        timeServer.start();
        NetConstants.NTP_HOST = "127.0.0.1";
        NetConstants.NTP_PORT = timeServer.port();
        BlockingQueue<Long> times = new ArrayBlockingQueue<>(1);
        try {
            Utility.getNTPTime(times::add);
            long time = times.poll(10, TimeUnit.SECONDS);
            assertTrue(Math.abs(time - System.currentTimeMillis() - hour) < 60_000);
            // getTime() is expected to stay shifted after the NTP call, which shows that it keeps
            // the correction. The 60 s tolerance covers delay.
            assertTrue(Math.abs(Utility.getTime() - System.currentTimeMillis() - hour) < 60_000);
        } finally {
            timeServer.stop();
        }
    }

    @Test
    public void aLaunchBroadcastToTheShellGoesToTheShellsPackageAlone() {
        Application app = RuntimeEnvironment.getApplication();
        Intent game = new Intent().setClassName("com.example.game", "com.example.game.Main");
        AppUtils.sendBroadcastToVrShell(app, game);
        // With no app answering the VRSHELL action, nothing is broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Once a system app answers the action, the broadcast is START_ACTIVITY, limited to that
        // package and carrying the game intent as "intent".
        TestSupport.installApp(app, "com.example.shell", "pvr.intent.action.VRSHELL", true);
        AppUtils.sendBroadcastToVrShell(app, game);
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("pvr.intent.action.START_ACTIVITY", sent.getAction());
        assertEquals("com.example.shell", sent.getPackage());
        assertEquals(game, sent.getParcelableExtra("intent"));
    }

    @Test
    public void systemAppDisplayAndBase64HelpersAnswerOnTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The region reads "CN" before the setting is written, and after "US" is written it is no
        // longer a China region.
        assertEquals("CN", SystemInfoUtils.getRegion(app));
        SystemInfoUtils.putGlobalString(app, "user_settings_initialized", "US");
        assertFalse(SystemInfoUtils.isChinaRegion(app));
        assertTrue(AppUtils.isPackageInstalled(app, app.getPackageName()));
        assertFalse(AppUtils.isPackageInstalled(app, "com.example.absent"));
        // -1 is the answer when there is no shell display.
        assertEquals(-1, DisplayUtils.getShellDisplayId(app));

        byte[] data = "pay 4.99?".getBytes(StandardCharsets.UTF_8);
        assertEquals("cGF5IDQuOTk/", Base64Codec.encode(data));
        // Decoding skips the newline and the space inside the text.
        assertArrayEquals(data, Base64Codec.decode("cGF5\nIDQu OTk/"));
        assertArrayEquals(data, Base64Utils.decode(Base64Utils.encodeToBytes(data)));
    }
}
