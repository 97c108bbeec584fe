package com.obmeno.sciencepalace;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.MuseumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: runs the app as a user does, against the stand-in server (stubs/server) in this process.
 */
public final class TestApp {

    /** The seed's user (stubs/server/seed.json). */
    public static final String ID_CARD = "110101199003071233";
    public static final String PASSWORD = "123456";

    private static MuseumServer server;

    private TestApp() {
    }

    /**
     * Starts the stand-in server once, points the app's setting at it and brings its data back to the seed.
     * Call it before the app's first call.
     */
    public static MuseumServer server() {
        if (server == null) {
            try {
                server = MuseumServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("sciencepalace.server", server.url());
        }
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds: OkHttp answers on its own threads and posts back. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts, as the system does, the activity that the app asked for last, which must be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app's stored value, e.g. "token" or "userinfo". */
    public static String stored(String key) {
        return (String) SharedPreferenceUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    /** MainAct, as SplashAct opens it. */
    public static MainAct main() {
        server();
        return Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /** Logs the seed's user in through LoginAct; the running MainAct then fetches and stores the user. */
    public static void login() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText(ID_CARD);
        ((EditText) login.findViewById(R.id.edt_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> !stored("userinfo").isEmpty());
    }
}
