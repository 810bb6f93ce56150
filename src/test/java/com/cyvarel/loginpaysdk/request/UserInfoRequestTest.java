/*
 * Runs UserInfoRequest against a local UserServer whose url() replaces the login host. The
 * listener puts either the response string or the exception into a one-slot queue, and request()
 * waits up to ten seconds for that one answer. The tests cover a stored token, a host set through
 * InterfaceParamsVerify and a stopped server.
 */
package com.cyvarel.loginpaysdk.request;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.cyvarel.loginpaysdk.LPConfigure;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.net.RequestListener;
import com.cyvarel.loginpaysdk.utils.PicoAccessTokenKeeper;
import com.cyvarel.loginpaysdk.verify.InterfaceParamsVerify;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.UserServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoRequestTest {
    private final UserServer userServer = new UserServer();
    /**
     * Capacity 1 means each request must answer exactly once, because a second add on a full
     * ArrayBlockingQueue throws IllegalStateException.
     */
    private final BlockingQueue<Object> answers = new ArrayBlockingQueue<>(1);
    private final RequestListener listener = new RequestListener() {
        @Override public void onComplete(String response) { answers.add(response); }
        @Override public void onException(Exception e) { answers.add(e); }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        userServer.start();
        NetConstants.LOGIN_HOST = userServer.url();
    }

    @After
    public void tearDown() {
        userServer.stop();
    }

    private Object request() throws InterruptedException {
        new UserInfoRequest(app, null, listener).execute();
        // If the listener is never called, poll gives null after ten seconds and the test's cast
        // or assert fails.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void postsTheStoredTokenAndHandsTheAnswerToItsListener() throws Exception {
        // The open id and token go into the keeper's shared preferences under its own keys. The
        // server's answer has to echo "user-7" with ret_code "0".
        app.getSharedPreferences(PicoAccessTokenKeeper.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PicoAccessTokenKeeper.KEY_OPEN_ID, "user-7").putString(PicoAccessTokenKeeper.KEY_ACCESS_TOKEN, "token-7").commit();
        JSONObject answer = new JSONObject((String) request());
        assertEquals("0", answer.getString("ret_code"));
        assertEquals("user-7", answer.getJSONObject("data").getString("open_id"));
    }

    @Test
    public void theLoginHostThatInterfaceParamsVerifySetsIsWhereItPosts() throws Exception {
        // The host is emptied so that only verify() can supply it, and the key is cleared right
        // after so that later tests do not pick it up. No token is stored in this test, and the
        // expected answer is "10001".
        NetConstants.LOGIN_HOST = "";
        LPConfigure.setKey("login_host", userServer.url());
        InterfaceParamsVerify.verify(app);
        LPConfigure.setKey("login_host", null);
        assertEquals("10001", new JSONObject((String) request()).getString("ret_code"));
    }

    @Test
    public void withoutAServerTheListenerGetsTheFailure() throws Exception {
        userServer.stop();
        // The failure reaches onException as an UncheckedIOException rather than as a response
        // string.
        assertEquals(java.io.UncheckedIOException.class, request().getClass());
        userServer.start();
    }
}
