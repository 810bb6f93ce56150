/*
 * Tests VRResUtils against a small res.json written to a temporary file: typed key-path lookups,
 * language fallback by default locale, colour parsing, and the version check. Each test writes its
 * file, puts that path into the first entry of VRResUtils' private resPaths by reflection, clears
 * inited and reloads. tearDown restores the default locale and that entry, since both are
 * process-wide.
 */
package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VRResUtilsTest {
    /**
     * load swaps the single quotes for double quotes and puts the version in %s. config.box.inner
     * mixes plain values with names resolved through the top-level tables: col through color, txt
     * through the language tables, img through drawable, size through text_size.
     */
    private static final String SMALL = "{'version': %s, 'default_lang': {'hi': 'Hello', 'bye': 'Bye', 'size_a': 30},"
            + " 'en': {'hi': 'Hi'}, 'zh_TW': {'hi': 'tw'}, 'zh': {'hi': 'zh'},"
            + " 'color': {'c1': 'FF336699', 'bad': 'zz'}, 'drawable': {'img': 'a/b.png'},"
            + " 'config': {'n': 7, 'box': {'inner': {'v': 2.5, 'col': 'c1', 'txt': 'hi', 'img': 'img', 'size': 'size_a'}},"
            + " 'text_size': {'size_a': 18}}}";
    private final Locale locale = Locale.getDefault();

    /**
     * Returns the live static array, so writing an element changes where loadRes looks next.
     */
    private static String[] resPaths() throws Exception {
        Field field = VRResUtils.class.getDeclaredField("resPaths");
        field.setAccessible(true);
        return (String[]) field.get(null);
    }

    /** Loads a small res.json of the given version from the first path that VRResUtils tries. */
    private static void load(String version) throws Exception {
        File file = File.createTempFile("res", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), String.format(SMALL, version).replace('\'', '"').getBytes("utf-8"));
        resPaths()[0] = file.getPath();
        VRResUtils.inited = false;
        VRResUtils.loadRes(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        resPaths()[0] = "/sdcard/brilerel/phoenix/res.json";
    }

    @Test
    public void keyPathsReachNestedValuesByType() throws Exception {
        load("1.04");
        assertTrue(VRResUtils.inited);
        assertEquals(7, VRResUtils.getConfigInt("n"));
        assertEquals(2.5f, VRResUtils.getFloatValue("config.box.inner.v", VRResUtils.TYPE_VALUE), 0f);
        assertEquals("Hi", VRResUtils.getStringValue("config.box.inner.txt", VRResUtils.TYPE_TEXT));
        assertEquals("a/b.png", VRResUtils.getStringValue("config.box.inner.img", VRResUtils.TYPE_DRAWABLE));
        assertEquals("FF336699", VRResUtils.getStringValue("config.box.inner.col", VRResUtils.TYPE_COLOR));
        // size_a reads 18 from text_size, not the 30 that default_lang holds under the same name.
        assertEquals(18, VRResUtils.getIntValue("config.box.inner.size", VRResUtils.TYPE_TEXTSIZE));
        assertEquals(0, VRResUtils.getIntValue("config.box.missing", VRResUtils.TYPE_VALUE));
        assertEquals(0, VRResUtils.getIntValue("config.nothere.inner.v", VRResUtils.TYPE_VALUE));
        assertNull(VRResUtils.getStringValue("config.box.inner.none", VRResUtils.TYPE_TEXT));
        // TYPE_OBJECT gives the object back as JSON text without spaces, in the order written.
        assertTrue(VRResUtils.getObjectArray("config.box.inner", VRResUtils.TYPE_OBJECT).startsWith("{\"v\":2.5,"));
    }

    @Test
    public void languageNarrowsChineseFallsBackToEnglishThenToDefaultLang() throws Exception {
        // Traditional Chinese picks zh_TW over zh. After onConfigChanged, simplified Chinese picks
        // zh, and French, with no table of its own, falls back to en and then to default_lang for
        // keys that en lacks.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        load("1.04");
        assertEquals("tw", VRResUtils.getLangString("hi"));
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        VRResUtils.onConfigChanged(RuntimeEnvironment.getApplication());
        assertEquals("zh", VRResUtils.getLangString("hi"));
        Locale.setDefault(Locale.FRENCH);
        VRResUtils.onConfigChanged(RuntimeEnvironment.getApplication());
        assertEquals("Hi", VRResUtils.getLangString("hi"));
        assertEquals("Bye", VRResUtils.getLangString("bye"));
        // The test expects -1 for size_a, although default_lang holds 30 under it.
        assertEquals(-1, VRResUtils.getLangInt("size_a"));
    }

    @Test
    public void coloursParseAsArgbAndBadOnesReadZero() throws Exception {
        load("1.04");
        assertEquals(0xFF336699, VRResUtils.getColorRes("c1"));
        assertEquals(0xFF336699, VRResUtils.getIntValue("config.box.inner.col", VRResUtils.TYPE_COLOR));
        // "zz" is not hex and "none" is not a key; both read 0.
        assertEquals(0, VRResUtils.getColorRes("bad"));
        assertEquals(0, VRResUtils.getColorRes("none"));
        int sdk = Build.VERSION.SDK_INT;
        // Repeats the lookup with SDK_INT forced to 25, restored in finally because the field is
        // static.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertEquals(0xFF336699, VRResUtils.getColorRes("c1"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aFileBelowVersion104IsSkippedForTheShippedOne() throws Exception {
        // A 1.03 file is passed over: inited still turns true, but n reads 0 and a key only the
        // shipped file has is found. A 1.1 file is then taken.
        load("1.03");
        assertTrue(VRResUtils.inited);
        assertEquals(0, VRResUtils.getConfigInt("n"));
        assertEquals(2, VRResUtils.getIntValue("config.lg_phone_main_screen.type", VRResUtils.TYPE_VALUE));
        load("1.1");
        assertEquals(7, VRResUtils.getConfigInt("n"));
    }
}
