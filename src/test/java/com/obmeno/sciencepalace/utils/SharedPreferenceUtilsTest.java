package com.obmeno.sciencepalace.utils;

import android.content.Context;

import com.obmeno.sciencepalace.LocalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getIsTypedByItsDefault() {
        assertEquals("", SharedPreferenceUtils.get(context, "token", ""));
        assertEquals(7, SharedPreferenceUtils.get(context, "count", 7));
        assertEquals(true, SharedPreferenceUtils.get(context, "flag", true));
        assertEquals(1.5f, SharedPreferenceUtils.get(context, "ratio", 1.5f));
        assertEquals(9L, SharedPreferenceUtils.get(context, "time", 9L));
        assertNull(SharedPreferenceUtils.get(context, "token", new Object()));
    }

    @Test
    public void putStoresByTypeInTheAppFile() {
        SharedPreferenceUtils.put(context, "token", "t1");
        SharedPreferenceUtils.put(context, "count", 3);
        SharedPreferenceUtils.put(context, "flag", false);
        SharedPreferenceUtils.put(context, "ratio", 0.5f);
        SharedPreferenceUtils.put(context, "time", 42L);

        assertEquals("t1", SharedPreferenceUtils.get(context, "token", ""));
        assertEquals(3, SharedPreferenceUtils.get(context, "count", 0));
        assertEquals(false, SharedPreferenceUtils.get(context, "flag", true));
        assertEquals(0.5f, SharedPreferenceUtils.get(context, "ratio", 0f));
        assertEquals(42L, SharedPreferenceUtils.get(context, "time", 0L));
        assertEquals("t1", context.getSharedPreferences(LocalConfig.SP_FILE_NAME, Context.MODE_PRIVATE)
                .getString("token", null));
    }

    @Test
    public void clearEmptiesTheFile() {
        SharedPreferenceUtils.put(context, "token", "t1");
        SharedPreferenceUtils.put(context, "history_search", "a=%=b");

        SharedPreferenceUtils.clear(context);

        assertEquals("", SharedPreferenceUtils.get(context, "token", ""));
        assertEquals("", SharedPreferenceUtils.get(context, "history_search", ""));
    }
}
