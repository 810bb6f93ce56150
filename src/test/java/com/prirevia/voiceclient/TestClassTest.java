/*
 * Runs TestClass's demo methods with a UnityPlayer whose static messages list records what is sent
 * to the engine. ShowToast returns at once and runs eight rounds in the background. Each round
 * messages the engine and appends 1, 2, 3 to myDemo.aac in the external cache, and the toast text
 * is the given prefix followed by the file path. The second test shows that rounds run while the
 * engine has no current activity are skipped and not retried.
 */
package com.prirevia.voiceclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TestClassTest {

    @Test
    public void theDemoAddsToastsAppendsToMyDemoAndMessagesTheEngine() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building a UnityPlayer with the activity gives the engine a current activity; the second
        // test relies on the same step.
        new UnityPlayer(activity);
        // messages is static, so it is cleared before counting.
        UnityPlayer.messages.clear();
        TestClass game = new TestClass();
        assertEquals(5, game.addfun(2, 3));

        assertTrue(game.ShowToast("hello "));
        // All 8 rounds, so that no message of this demo lands in a later test.
        long end = System.currentTimeMillis() + 25000;
        while (UnityPlayer.messages.size() < 8) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The main looper is idled so that the posted toast is shown before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.nCopies(8, "TestU2A.FromAndroid(hello unity i'm android)"), UnityPlayer.messages);
        File file = new File(activity.getExternalCacheDir(), "myDemo.aac");
        assertEquals("hello " + file.getPath(), ShadowToast.getTextOfLatestToast());
        // Eight rounds of three bytes give 24 bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3, 1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void roundsBeforeTheEnginesActivityIsSetAreSkippedAndTheRestRun() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no current activity, the rounds that run during the 1.5 s sleep are skipped. One
        // round falls in that window, so 7 of the 8 are expected.
        UnityPlayer.currentActivity = null;
        UnityPlayer.messages.clear();
        TestClass game = new TestClass();
        assertTrue(game.ShowToast("hello "));
        Thread.sleep(1500);
        new UnityPlayer(activity);
        long end = System.currentTimeMillis() + 25000;
        while (UnityPlayer.messages.size() < 7) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The extra wait makes sure that no skipped round turns up late.
        Thread.sleep(2500);
        assertEquals(7, UnityPlayer.messages.size());
    }
}
