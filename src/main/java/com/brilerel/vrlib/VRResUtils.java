/*
 * Loads a JSON resource file and answers static lookups from it for colors, text sizes, fonts,
 * localized strings, drawables and config values. loadRes picks the first of three fixed file
 * paths whose "version" is at least 1.04, or else the bundled asset "res.json". It keeps the
 * parsed root, the section for the device language and the "default_lang" section in static
 * fields. Lookups made before a successful load return 0, -1 or null. Dotted key paths are walked
 * through nested objects, and a type code decides how the final value is converted.
 * onConfigChanged re-selects the language section after a locale change.
 */
package com.brilerel.vrlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public class VRResUtils {
    public static final String PERMISSIONS_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String TAG = "VRResUtils";
    public static Context context;

    /**
     * Type codes choose the conversion applied to a looked-up value; each getter handles only some
     * of them and logs or ignores the rest.
     */
    public final static int TYPE_TEXTSIZE = 0;
    public final static int TYPE_COLOR = 1;
    public final static int TYPE_TEXT = 2;
    public final static int TYPE_FONT = 3;
    public final static int TYPE_VALUE = 4;
    public final static int TYPE_DRAWABLE = 5;
    public final static int TYPE_OBJECT = 6;
    public final static int TYPE_OBJECTARRAY = 7;
    public final static int TYPE_CHARSPACE = 8;

    /**
     * Leaf key names that ResID appends to its prefixes to form full key paths.
     */
    public static String ID_ENABLE = "enable";
    public static String ID_TEXT = "text";
    public static String ID_WIDTH = "width";
    public static String ID_HEIGHT = "height";
    public static String ID_TEXTCOLOR = "text_color";
    public static String ID_TEXTSIZE = "text_size";
    public static String ID_TEXTFONT = "text_font";
    public static String ID_BACKGROUND = "background_color";
    public static String ID_DRAWABLE = "drawable";


    /**
     * Candidate files in priority order; loadRes uses the first that passes isResFileValid.
     */
    private static String[] resPaths = new String[3];

    static {
        resPaths[0] = "/sdcard/brilerel/phoenix/res.json";
        resPaths[1] = "/system/etc/pvr/res.json";
        resPaths[2] = "/system/product/etc/res.json";
    }

    /**
     * Parsed resource root. isResFileValid also overwrites it while testing candidates, so it can
     * briefly hold a rejected file until loadRes parses the chosen one.
     */
    private static JSONObject rootJson;
    /**
     * Becomes true only when the file loadRes parsed has version 1.04 or higher; it is never reset
     * to false.
     */
    public static boolean inited = false;

    /**
     * Section for the resolved language, filled lazily by the lang getters when still null;
     * defaultLangJson is the fallback that getLangString uses for keys the language section lacks.
     */
    private static JSONObject langJson = null;
    private static JSONObject defaultLangJson = null;

    /**
     * Returns false if the file is missing, unreadable, not JSON, has no numeric "version", or has
     * a version below 1.04; for example, version 1.03 gives false.
     */
    private static boolean isResFileValid(String filePath) {
        // check file
        boolean isFileExist = fileExists(filePath);

        float minVersion = 1.04f;

        if (isFileExist) {
            try {
                InputStream inputStream = new FileInputStream(filePath);
                // The whole file is read in one read() call into a buffer sized by available(),
                // which for a local file is the remaining length.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer, "utf-8");
                rootJson = new JSONObject(json);
                float version = (float) rootJson.getDouble("version");
                Log.d(TAG, "file = " + filePath + " ver = " + version + " version = "+ minVersion);

                if (version >= minVersion) {
                    return true;
                }
            } catch (Exception e) {
                Log.d(TAG, "" + e.toString());
                return false;
            }
        }

        return false;
    }

    private static boolean fileExists(String file) {
        try {
            File f = new File(file);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "" + e.toString());
            return false;
        }

        return false;
    }

    /**
     * Returns the default locale's language code, with Chinese narrowed to "zh_TW" or "zh_HK" for
     * those countries. It falls back to "en" when the loaded root has no key for that code; when
     * nothing is loaded the code is returned unchecked. Example: Chinese in Hong Kong gives
     * "zh_HK", or "en" if the file lacks "zh_HK".
     */
    private static String resolveLanguage() {
        String lan = Locale.getDefault().getLanguage();

        if (lan.equals("zh")) //if chinese
        {
            if (Locale.getDefault().getCountry().equals("TW")) {
                lan = "zh_TW";
            }
            if (Locale.getDefault().getCountry().equals("HK")) {
                lan = "zh_HK";
            }
        }

        if(rootJson != null){
            if (!rootJson.has(lan)){
                lan = "en";
            }
        }

        return lan;
    }

    /**
     * The stored value is either the result itself (TYPE_VALUE) or a key resolved elsewhere: a
     * color name, a text-size or char-space key, or a font name looked up as an int in the root
     * "font" object. It returns 0 for a missing id, an unhandled type, or any lookup failure.
     */
    private static int getIntValueByType(JSONObject object, String id, int type) {
        int result = 0;



        try {
            if (object.has(id)) {
                if (type == TYPE_COLOR) {
                    result = getColorRes(object.getString(id));
                } else if (type == TYPE_VALUE) {
                    result = object.getInt(id);
                } else if (type == TYPE_TEXTSIZE) {
                    result = getTextSize(object.getString(id));
                } else if (type == TYPE_FONT) {
                    JSONObject fontJsonObject = rootJson.getJSONObject("font");
                    result = fontJsonObject.getInt(object.getString(id));
                } else if (type == TYPE_CHARSPACE) {
                    result = getCharSpace(object.getString(id));
                } else {
                    Log.d(TAG, "invalid type " + type);
                }
            } else {
                Log.d(TAG, "invalid id " + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The raw string stored under id is read first and then used as a key into "color", "font",
     * the language sections or "drawable". For TYPE_VALUE and unhandled types the raw string is
     * returned. If the second lookup throws, the raw string already assigned is returned; a
     * missing id gives null.
     */
    private static String getValueByType(JSONObject object, String id, int type) {
        String result = null;
        try {
            if (object.has(id)) {
                result = object.getString(id);
                if (type == TYPE_COLOR) {
                    JSONObject jsonObject = rootJson.getJSONObject("color");
                    result = jsonObject.getString(result);
                } else if (type == TYPE_TEXT) {
                    result = getLangString(result);
                } else if (type == TYPE_FONT) {
                    JSONObject jsonObject = rootJson.getJSONObject("font");
                    result = jsonObject.getString(result);
                } else if (type == TYPE_VALUE) {
                    // raw value is returned as is
                } else if (type == TYPE_DRAWABLE) {
                    result = getDrawableLocation(result);
                } else {
                    Log.d(TAG, "invalid type 0");
                }
            } else {
                Log.d(TAG, "invalid id " + id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Must run before the lookups. An exception at any step (missing asset, missing language
     * section, missing "default_lang") ends it early and leaves inited false. Fields already set
     * by that point, such as rootJson, keep their new values.
     */
    public static void loadRes(Context curContext) {
        context = curContext;
        String sdPath = null;

        try {
            // resPaths.length is the "no valid file" sentinel that selects the asset fallback
            // below.
            int defaultIndex = resPaths.length;
            for (int i = 0; i < resPaths.length; i++) {
                if (isResFileValid(resPaths[i])) {
                    sdPath = resPaths[i];
                    defaultIndex = i;
                    break;
                }
            }

            if (defaultIndex == resPaths.length) {
                sdPath = "res.json";
            }
            Log.d(TAG, "sdPath " + sdPath);

            InputStream inputStream = null;
            // The asset has not been version-checked at this point; its version is only tested at
            // the end, where it decides inited.
            if (defaultIndex == resPaths.length)//default in assets
            {
                AssetManager assetManager = context.getAssets();
                inputStream = assetManager.open(sdPath);
            }else{
                inputStream =  new FileInputStream(sdPath);
            }

            int size = inputStream.available();
            Log.d(TAG, "size = " + size);
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "utf-8");
            rootJson = new JSONObject(json);

            String locale = resolveLanguage();
            Log.d(TAG, "locale = " + locale);
            // Throws when the file has neither the device language nor "en", aborting the load
            // before defaultLangJson is set.
            langJson = rootJson.getJSONObject(locale);

            defaultLangJson = rootJson.getJSONObject("default_lang");


            // A single key with no dots reads the top-level "version"; the type argument is not
            // used by getFloatValue.
            float version = getFloatValue("version", VRResUtils.TYPE_VALUE);
            Log.d(TAG, "res file version = " + version);
            float min_version = 1.04f;
            if (version >= min_version) {
                inited = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a file is already loaded, only the language section is re-resolved; defaultLangJson and
     * rootJson are kept. Otherwise it attempts a full load.
     */
    public static void onConfigChanged(Context curContext) {
        try {
            if (rootJson != null) {
                String locale = resolveLanguage();
                Log.d(TAG, "localex = " + locale);
                langJson = rootJson.getJSONObject(locale);
            } else {
                loadRes(curContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the key is absent or anything fails, so a stored value of -1 cannot be told
     * apart from a miss. getTextSize relies on that -1 to fall back to config.
     */
    private static int getCachedLangInt(String langId) {
        int result = -1;
        try {
            if (langJson == null) {
                String locale = resolveLanguage();
                langJson = rootJson.getJSONObject(locale);
            }

            if (langJson.has(langId)) {
                result = langJson.getInt(langId);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks in the cached language section first and then in "default_lang". It returns null when
     * neither has the key or nothing is loaded. langJson is only fetched here when null; a stale
     * section is refreshed by onConfigChanged, not by this call.
     */
    public static String getLangString(String langId) {
        String locale = resolveLanguage();
        String result = null;
        if (locale != null) {
            try {
                if (langJson == null) {
                    langJson = rootJson.getJSONObject(locale);
                }

                JSONObject json = langJson;
                if (langJson != null && langJson.has(langId)) {
                    json = langJson;
                } else {
                    json = defaultLangJson;
                }

                result = json.getString(langId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same lookup and -1 sentinel as getCachedLangInt; getCharSpace relies on the -1 to fall back
     * to config.
     */
    public static int getLangInt(String langId) {
        int result = -1;
        try {
            if (langJson == null) {
                String locale = resolveLanguage();
                langJson = rootJson.getJSONObject(locale);
            }

            if (langJson.has(langId)) {
                result = langJson.getInt(langId);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads a direct child of the top-level "config" object, not a dotted path; it gives 0 when
     * nothing is loaded or the key is missing or not an int.
     */
    public static int getConfigInt(String configId) {
        if (rootJson != null) {
            try {
                JSONObject jsonObject = rootJson.getJSONObject("config");
                return jsonObject.getInt(configId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getConfigString(String configId) {
        if (rootJson != null) {
            try {
                JSONObject jsonObject = rootJson.getJSONObject("config");
                return jsonObject.getString(configId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Maps a drawable id to the location string stored under the top-level "drawable" object, or
     * null.
     */
    public static String getDrawableLocation(String drawableId) {
        if (rootJson != null) {
            try {
                JSONObject jsonObject = rootJson.getJSONObject("drawable");
                return jsonObject.getString(drawableId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The color entry is a hex string without a prefix. With SDK 26 or higher, "FF336699" parses
     * unsigned to 0xFF336699, which is -13408615 as an int. A six-digit "336699" gives 0x00336699
     * on both branches, meaning alpha 0. A failed parse or lookup returns 0.
     */
    public static int getColorRes(String colorId) {
        if (rootJson != null) {
            try {
                JSONObject jsonObject = rootJson.getJSONObject("color");
                String colorStr = jsonObject.getString(colorId);

                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    return Integer.parseUnsignedInt(colorStr, 16);
                }else{
                    //Keep only the last eight hex digits, parsed as a long so that they fit a signed int
                    colorStr = colorStr.length() >= 8 ? colorStr.substring(colorStr.length() - 8, colorStr.length()) : colorStr;
                    // The alpha byte is kept, so "FF336699" gives 0xFF336699 here too.
                    return (int) Long.parseLong(colorStr, 16);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Splits on literal dots, so "config.text_size.en" becomes three keys.
     */
    private static String[] splitKeyPath(String keyPath) {
        return keyPath.split("\\.");
    }

    /**
     * Every key but the last must name a nested object; a missing one throws and is caught, giving
     * 0.0. A missing leaf is logged and also gives 0.0.
     */
    public static float getFloatValue(String keyPath, int type) {
        JSONObject curJsonObject;
        float result = 0.0f;
        String[] keys = splitKeyPath(keyPath);
        try {
            curJsonObject = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < keys.length - 1; i++) {
                    curJsonObject = curJsonObject.getJSONObject(keys[i]);
                }
                if (curJsonObject.has(keys[keys.length - 1])){
                    result = (float) curJsonObject.getDouble(keys[keys.length - 1]);
                }else{
                    Log.d(TAG, "invalid id " + keyPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Walks to the parent object as getFloatValue does, then lets getIntValueByType convert the
     * leaf by type; any failure gives 0.
     */
    public static int getIntValue(String keyPath, int type) {
        JSONObject curJsonObject;
        int result = 0;
        String[] keys = splitKeyPath(keyPath);
        try {
            curJsonObject = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < keys.length - 1; i++) {
                    curJsonObject = curJsonObject.getJSONObject(keys[i]);
                }
                result = getIntValueByType(curJsonObject, keys[keys.length - 1], type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The walk is the same as getIntValue's, but the leaf goes through getValueByType; null when
     * nothing is loaded or the path breaks.
     */
    public static String getStringValue(String keyPath, int type) {
        JSONObject curJsonObject;
        String result = null;
        String[] keys = splitKeyPath(keyPath);
        try {
            curJsonObject = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < keys.length - 1; i++) {
                    curJsonObject = curJsonObject.getJSONObject(keys[i]);
                }
                result = getValueByType(curJsonObject, keys[keys.length - 1], type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the leaf serialized as JSON text, for TYPE_OBJECTARRAY an array and for TYPE_OBJECT
     * an object. Any other type, or a leaf of the wrong kind, gives null.
     */
    public static String getObjectArray(String keyPath, int type) {
        JSONObject curJsonObject;
        String result = null;
        String[] keys = splitKeyPath(keyPath);
        try {
            curJsonObject = rootJson;
            if (rootJson != null) {
                for (int i = 0; i < keys.length - 1; i++) {
                    curJsonObject = curJsonObject.getJSONObject(keys[i]);
                }

                if (curJsonObject.has(keys[keys.length - 1])) {
                    if (type == TYPE_OBJECTARRAY) {
                        result = curJsonObject.getJSONArray(keys[keys.length - 1]).toString();
                    } else if (type == TYPE_OBJECT) {
                        result = curJsonObject.getJSONObject(keys[keys.length - 1]).toString();
                    }
                }else{
                    Log.d(TAG, "invalid id " + keyPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A per-language value takes precedence over config.text_size. Example: key "title" with no
     * entry in the language section but config.text_size.title = 24 returns 24. If both miss, -1
     * is returned.
     */
    public static int getTextSize(String langId) {
        int result = getCachedLangInt(langId);
        if (result == -1) {
            try {
                JSONObject configJson = rootJson.getJSONObject("config");
                JSONObject textSizeJson = configJson.getJSONObject("text_size");
                result = textSizeJson.getInt(langId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same two-step lookup as getTextSize, falling back to config.char_space and giving -1 when
     * both miss.
     */
    public static int getCharSpace(String langId) {
        int result = getLangInt(langId);
        if (result == -1) {
            try {
                JSONObject configJson = rootJson.getJSONObject("config");
                JSONObject charSpaceJson = configJson.getJSONObject("char_space");
                result = charSpaceJson.getInt(langId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Full key paths for getIntValue and getStringValue, built once when each nested class is
     * initialized. For example, TEXT.ID_TEXTSIZE is "config.lg_phone_main_screen.text.text_size".
     * Later changes to the non-final ID_ fields do not change strings that were already built.
     */
    public static class ResID {
        public static class ID_LGP_MAIN_SCREEN {
            private static String rootPrefix = "config.lg_phone_main_screen.";

            public static class TEXT {
                public static String PREFIX = rootPrefix + "text.";
                public static String ID_TEXT = TEXT.PREFIX + VRResUtils.ID_TEXT;
                public static String ID_WIDTH = TEXT.PREFIX + VRResUtils.ID_WIDTH;
                public static String ID_HEIHGT = TEXT.PREFIX + VRResUtils.ID_HEIGHT;
                public static String ID_TEXTCOLOR = TEXT.PREFIX + VRResUtils.ID_TEXTCOLOR;
                public static String ID_TEXTSIZE = TEXT.PREFIX + VRResUtils.ID_TEXTSIZE;
                public static String ID_TEXTFONT = TEXT.PREFIX + VRResUtils.ID_TEXTFONT;
                public static String ID_DRAWABLE = TEXT.PREFIX + VRResUtils.ID_DRAWABLE;
                public static String ID_BACKGROUND = TEXT.PREFIX + VRResUtils.ID_BACKGROUND;
            }

            public static class IMAGE {
                public static String PREFIX = rootPrefix + "image.";
                public static String ID_DRAWABLE = IMAGE.PREFIX + VRResUtils.ID_DRAWABLE;
            }

            public static String ID_TYPE = rootPrefix + "type";
        }

        public static class ID_LGP_PERMISSION_TOAST {
            public static String PREFIX = "config.lg_hmd_permission_toast.";
            public static String ID_ENABLE = PREFIX + VRResUtils.ID_ENABLE;
            public static String ID_TEXT = PREFIX + VRResUtils.ID_TEXT;
            public static String ID_TEXTSIZE = PREFIX + VRResUtils.ID_TEXTSIZE;
            public static String ID_TEXTCOLOR = PREFIX + VRResUtils.ID_TEXTCOLOR;
            public static String ID_BACKGROUND = PREFIX + VRResUtils.ID_BACKGROUND;
        }

        public static class ID_BOUNDARY_DIALOG {
            /**
             * Only a prefix is defined here; callers append their own leaf keys.
             */
            public static String PREFIX = "config.boundary_dialog.";
        }

    }
}
