/*
 * Checks where InterfaceParamsVerify.verify() takes its addresses from. The hosts come from
 * LPConfigure keys first and then from the config file on external storage, while the PayPal
 * callback URL comes from the file. setUp plants known values, so a test can see which ones
 * verify() left alone. tearDown clears the static LPConfigure keys so they do not reach other
 * tests.
 */
package com.cyvarel.loginpaysdk.verify;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import com.cyvarel.loginpaysdk.LPConfigure;
import com.cyvarel.loginpaysdk.net.NetConstants;
import com.cyvarel.loginpaysdk.utils.ConfigReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InterfaceParamsVerifyTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        NetConstants.LOGIN_HOST = "http://127.0.0.1:1";
        NetConstants.PAY_HOST = "http://127.0.0.1:2";
        NetConstants.PAYPAL_CB_URL = "http://127.0.0.1:3/cb";
    }

    @After
    public void tearDown() {
        LPConfigure.setKey("login_host", null);
        LPConfigure.setKey("pay_host", null);
    }

    private static void config(String text) throws Exception {
        // The file sits at ConfigReader.CONFIG_FILE under external storage, and its parent
        // directories are created first.
        File file = new File(Environment.getExternalStorageDirectory(), ConfigReader.CONFIG_FILE);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void hostsComeFromLPConfigureFirstThenTheConfigFileAndTheCallbackUrlFromTheFile() throws Exception {
        // The file uses sections: login and pay belong under [paymentsdk] and paypal_cb_url under
        // [store]. Spaces around "=" are accepted, as "login = ..." shows.
        config("[paymentsdk]\nlogin = http://127.0.0.1:11\npay=http://127.0.0.1:12\n[store]\npaypal_cb_url=http://127.0.0.1:13/cb\n");
        // This key beats the file's pay entry, so PAY_HOST ends up as port 22 rather than 12.
        LPConfigure.setKey("pay_host", "http://127.0.0.1:22");

        InterfaceParamsVerify.verify(app);

        assertEquals("http://127.0.0.1:11", NetConstants.LOGIN_HOST);
        assertEquals("http://127.0.0.1:22", NetConstants.PAY_HOST);
        assertEquals("http://127.0.0.1:13/cb", NetConstants.PAYPAL_CB_URL);
    }

    @Test
    public void keysInAnotherSectionOrEmptyValuesLeaveTheSettings() throws Exception {
        // login is in the wrong section and pay is empty, an empty login_host key counts as unset,
        // and there is no callback URL, so all three planted values stay.
        config("[store]\nlogin=http://127.0.0.1:11\n[paymentsdk]\npay=\n");
        LPConfigure.setKey("login_host", "");

        InterfaceParamsVerify.verify(app);

        assertEquals("http://127.0.0.1:1", NetConstants.LOGIN_HOST);
        assertEquals("http://127.0.0.1:2", NetConstants.PAY_HOST);
        assertEquals("http://127.0.0.1:3/cb", NetConstants.PAYPAL_CB_URL);
    }
}
