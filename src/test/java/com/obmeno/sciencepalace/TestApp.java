package com.obmeno.sciencepalace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.Request;
import server.MuseumServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: runs the app as a user does, against the stand-in server (stubs/server) in this process.
 */
public final class TestApp {

    /** The seed's user (stubs/server/seed.json). */
    public static final String ID_CARD = "110101199003071233";
    public static final String PASSWORD = "123456";
    /** A valid ID card that no seed user has. */
    public static final String FREE_ID_CARD = "110105198511200020";

    private static MuseumServer server;

    private TestApp() {
    }

    /**
     * Starts the stand-in server once, points the app's setting at it and brings its data back to the seed.
     * Glide starts afresh too: a picture load that the last test left running joins the next load of that
     * picture, and its answer went to the last test's main looper. Call it before the app's first call.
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
        Glide.tearDown();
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
        submitLogin(Robolectric.buildActivity(LoginAct.class).setup().get(), ID_CARD, PASSWORD);
        waitFor(() -> !stored("userinfo").isEmpty());
    }

    /** Types the ID card and password into LoginAct and taps login. */
    public static void submitLogin(LoginAct login, String idCard, String password) {
        type(login, R.id.edt_account, idCard);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.tv_login).performClick();
    }

    /** The text of a TextView of the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView inside a view, e.g. a list row. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Types the value into an EditText of the screen. */
    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** The content view of the popup the app shows last, which must be showing. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Hands the finished child's result to the parent that started it, as the system does. */
    public static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A finger drag of dy px on a pull-to-refresh view: down (dy > 0) from its top, up (dy < 0) from its bottom. */
    public static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 10 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Scrolled to its last row, a pull of 300px up past the end of the list. */
    public static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(list, -300);
    }

    /** Takes the device's network away (false) or gives it back (true), as the app's NetworkDetection sees it. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A pull up while the device has no network: the app says so; then the network is back. */
    public static void pullUpOffline(PullToRefreshListView list) {
        network(false);
        pullUp(list);
        waitFor(() -> "无法连接到网络，请检查网络配置！".equals(ShadowToast.getTextOfLatestToast()));
        network(true);
    }

    /** Today plus the given days, as yyyy-MM-dd. */
    public static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /** Writes a small one-colour PNG, e.g. where the gallery or uCrop would leave a picture. */
    public static void picture(File file, int rgb) throws IOException {
        File dir = file.getParentFile();
        assertTrue(dir.isDirectory() || dir.mkdirs());
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        assertTrue(ImageIO.write(image, "png", file));
    }

    /** What the URL answers, e.g. a file or page of the server. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Records what a biz call hands back: its value; a refusal or a network error fails the test. Write it
     * as an anonymous subclass, new Got&lt;X&gt;() {}, so that getType() finds X.
     */
    public abstract static class Got<T> extends ResultUIListener<T> {
        public boolean done;
        public T value;
        public String msg;

        @Override
        public void onResponse(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(Request request, Exception e) {
            throw new AssertionError("network error", e);
        }

        @Override
        public void onBizError(int code, String msg, Request request) {
            this.msg = code + " " + msg;
            done = true;
        }
    }

    /** Waits for the biz call's answer, letting the main looper deliver it, and gives its value. */
    public static <T> T answer(Got<T> got) {
        waitFor(() -> got.done);
        assertNull("refused: " + got.msg, got.msg);
        return got.value;
    }
}
