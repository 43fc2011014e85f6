package com.pelvaro.auth.client;

import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;

/**
 * <p>Identifies the type of JSON processor to use with Google Client
 * Library
 *
 * <p>Some JSON processors are better than others on some Java flavors or versions,
 * like Android.
 * <ul>
 * <li>Jackson 1.x</li>
 * <li>Jackson 2.x</li>
 * <li>GSON</li>
 * <li>Google Client Library Android Factory</li>
 * </ul>
 */
public enum JsonProcessor {
        Jackson1() {
            @Override
            public JsonFactory createGoogleJson() {
                return new JacksonFactory();
        }},
        Jackson2() {
            @Override
            public JsonFactory createGoogleJson() {
                return com.google.api.client.json.jackson2.JacksonFactory.getDefaultInstance();
        }},
        GSON() {
            @Override
            public JsonFactory createGoogleJson() {
                return GsonFactory.getDefaultInstance();
        }},
        Android() {
            @Override
            public JsonFactory createGoogleJson() {
                return AndroidJsonFactory.getDefaultInstance();
        }};

    static final int ANDROID_3_VERSION_CODE = 11;
    /**
     * Default strategy for JSON processing for java
     * <li>if there's android (sdk level 11 or above) on classpath, then prefer android
     * <li>else prefer gson
     */
    static JsonProcessor chooseGson() {
        boolean gsonGreatOrTest = true;
        try {
            // SDK_INT is read by reflection so this class loads without Android on the classpath;
            // ClassNotFoundException means a plain JVM, which keeps GSON.
            int verCode = Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
            // Below API level 11 GSON is still chosen; level 11 and above selects the Android
            // factory.
            gsonGreatOrTest = verCode < ANDROID_3_VERSION_CODE;
        }
        catch (ClassNotFoundException not_android_then_GSON) {}
        catch (NoSuchFieldException ex) {
            // Build$VERSION exists but SDK_INT cannot be read, so the runtime is treated as broken
            // rather than quietly falling back to GSON.
            throw new RuntimeException(ex);
        }
        catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return gsonGreatOrTest ? GSON : Android;
    }

    /**
     * Jackson2, GSON and Android hand back the library default instance; Jackson1 builds a new
     * factory on every call.
     */
    abstract JsonFactory createGoogleJson();
}
