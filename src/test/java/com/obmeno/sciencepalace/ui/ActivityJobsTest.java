/*
 * Robolectric tests drive the activity screens the way a user would. Most tests start from the
 * main screen and click views. Each then takes the activity that was started next through
 * TestApp.next, and polls with TestApp.waitFor until the server's answers show in the views.
 * Preconditions such as an existing sign-up are written to the server through
 * ActivityApiBiz.addActivityUser in signUp, so the screens under test only read that state. Shared
 * helpers read list titles through the adapter, tap rows by list position, confirm a cancel
 * through its popup, and decode the shown QR bitmap with ZXing so the encoded URL can be compared
 * across screens.
 */
package com.obmeno.sciencepalace.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.TestApp.Got;
import com.obmeno.sciencepalace.api.biz.ActivityApiBiz;
import com.obmeno.sciencepalace.bean.ActivityBean;
import com.obmeno.sciencepalace.ui.home.recentactivities.RecentActivitiesAct;
import com.obmeno.sciencepalace.ui.home.recentactivities.RecentActivitiesSignAct;
import com.obmeno.sciencepalace.ui.home.recentactivities.RecentActivitiesSignSuccessAct;
import com.obmeno.sciencepalace.ui.my.activities.MyActivitiesAct;
import com.obmeno.sciencepalace.ui.singlepage.ActivitiesDetailAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static com.obmeno.sciencepalace.TestApp.day;
import static com.obmeno.sciencepalace.TestApp.fetch;
import static com.obmeno.sciencepalace.TestApp.popup;
import static com.obmeno.sciencepalace.TestApp.pullUp;
import static com.obmeno.sciencepalace.TestApp.returnTo;
import static com.obmeno.sciencepalace.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J7-J11 (activities, sign-up, cancel, my activities), from the screen a user starts them on,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    /** J7: home "more activities" → the list (newest first), the next page, the end, a search, a row → detail. */
    @Test
    public void j7BrowseSearchAndPageActivities() {
        // The test starts on the main screen that TestApp.main() returns, and its home tab's "more
        // activities" link opens the full list.
        MainAct main = TestApp.main();
        main.findViewById(R.id.tv_more_activities).performClick();
        RecentActivitiesAct list = TestApp.next(RecentActivitiesAct.class);
        // rows() unwraps the ListView inside the pull-to-refresh view, so the positions used below
        // count the one header at position 0.
        ListView rows = rows(list, R.id.ptrlv_recent_activities);
        // Expected first page in server order: ten titles. Later pages are appended to this same
        // list, so each comparison also checks that earlier rows keep their order.
        List<String> all = new ArrayList<>(Arrays.asList("周末亲子科学实验课", "天文观测之夜", "机器人编程体验营",
                "科普讲座：身边的物理", "纸桥承重挑战赛", "趣味化学魔术秀", "植物标本制作课", "航模制作与放飞", "小小讲解员培训",
                "水火箭发射比赛"));
        // The list fills only after the server answers, so the check polls instead of asserting at
        // once.
        TestApp.waitFor(() -> titles(rows, R.id.tv_recent_activities_title).equals(all));

        // A pull up asks for the next page. Its two titles are added to the expected list, which
        // checks that page 2 follows page 1 unchanged (12 titles in all).
        pullUp(list.findViewById(R.id.ptrlv_recent_activities));
        all.addAll(Arrays.asList("显微镜下的世界", "家庭环保手工坊"));
        TestApp.waitFor(() -> titles(rows, R.id.tv_recent_activities_title).equals(all));
        // A third pull up finds nothing more: the app shows the end-of-data toast, and the list
        // must still hold exactly the same 12 titles.
        pullUp(list.findViewById(R.id.ptrlv_recent_activities));
        TestApp.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all, titles(rows, R.id.tv_recent_activities_title));

        ((EditText) list.findViewById(R.id.edt_recent_activities_search)).setText("天文");
        // The search replaces the whole list with matching rows, and exactly one match is expected
        // for this keyword.
        list.findViewById(R.id.iv_recent_activities_search).performClick();
        TestApp.waitFor(() -> titles(rows, R.id.tv_recent_activities_title).equals(Arrays.asList("天文观测之夜")));
        // Position 1 is the first data row because the header sits at position 0.
        tap(rows, 1);
        // The tap starts the detail, and the detail then loads the same activity's name from the
        // server.
        ActivitiesDetailAct detail = TestApp.next(ActivitiesDetailAct.class);
        TestApp.waitFor(() -> text(detail, R.id.tv_activities_name).equals("天文观测之夜"));
    }

    /** J7: a later page that failed comes on the next pull up; a pull up on an empty search result ends. */
    @Test
    public void j7FailedPageComesAgainAndAnEmptyListEndsThePull() {
        // The view's count includes the one header, so 11 means the first page of 10 rows has
        // arrived.
        TestApp.main().findViewById(R.id.tv_more_activities).performClick();
        RecentActivitiesAct list = TestApp.next(RecentActivitiesAct.class);
        PullToRefreshListView ptr = list.findViewById(R.id.ptrlv_recent_activities);
        TestApp.waitFor(() -> ptr.getRefreshableView().getCount() == 11);
        // The offline pull up fails to load page 2. The next online pull up must fetch page 2
        // again rather than move past it, giving 12 rows plus the header = 13.
        TestApp.pullUpOffline(ptr);
        pullUp(ptr);
        TestApp.waitFor(() -> ptr.getRefreshableView().getCount() == 13);

        ((EditText) list.findViewById(R.id.edt_recent_activities_search)).setText("恐龙");
        // A keyword with no match makes the list show its no-data view.
        list.findViewById(R.id.iv_recent_activities_search).performClick();
        TestApp.waitFor(() -> list.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // A pull up on the empty result must end at once, leaving the list's scroll offset at 0.
        pullUp(ptr);
        assertEquals(0, ptr.getScrollY());
    }

    /**
     * J8: a home cover → detail: slots, quota, sign window and a not-signed state; another slot is picked.
     * Once signed up, the sign-in desk opens the QR's URL, and the detail shows the signed-in state.
     */
    @Test
    public void j8DetailShowsSlotsQuotaAndSignWindow() throws Exception {
        MainAct main = TestApp.main();
        // Cover 0 is the newest activity; detailFromHome waits for all five covers before
        // clicking.
        ActivitiesDetailAct detail = detailFromHome(main, 0);
        TestApp.waitFor(() -> text(detail, R.id.tv_activities_name).equals("周末亲子科学实验课"));
        // The detail starts on the activity's first time slot; the quota, sign window and cost
        // come from the same server record.
        assertEquals("09:30-11:00", text(detail, R.id.tv_activities_time));
        assertEquals("20", text(detail, R.id.tv_limit_count));
        assertEquals(day(-2) + " - " + day(14), text(detail, R.id.tv_activities_sign_date));
        assertEquals("0元", text(detail, R.id.tv_activities_cost));
        // The button shows the not-signed label because the user is logged out and the window is
        // open.
        assertEquals("我要报名", text(detail, R.id.btn_sign));
        // With no sign-up there is no QR, so its area is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_qrcode).getVisibility());

        // Tapping the time opens a popup of slots; the application shadow hands back the popup
        // that was shown last.
        detail.findViewById(R.id.tv_activities_time).performClick();
        PopupWindow slots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(slots.isShowing());
        ViewGroup slotRows = slots.getContentView().findViewById(R.id.ll_tips_content);
        // Child 1 is the second slot. Choosing it writes its time back into the detail and closes
        // the popup.
        slotRows.getChildAt(1).findViewById(R.id.tv_tip).performClick();
        assertEquals("14:00-15:30", text(detail, R.id.tv_activities_time));
        assertFalse(slots.isShowing());

        // Login and a server-side sign-up for slot act-001-t1 set up the state. A fresh detail is
        // then opened from home, because the open one would not reload on its own.
        TestApp.login();
        signUp("act-001", "act-001-t1");
        ActivitiesDetailAct signed = detailFromHome(main, 0);
        TestApp.waitFor(() -> text(signed, R.id.btn_sign).equals("取消报名"));
        // Fetching the URL that the QR encodes does what the sign-in desk does. The detail opened
        // after it reads the signed-in state.
        fetch(qr(signed));
        ActivitiesDetailAct signedIn = detailFromHome(main, 0);
        TestApp.waitFor(() -> text(signedIn, R.id.btn_sign).equals("已签到"));
        // The signed-in button's background must be a ColorDrawable in the app's signed-in color;
        // a drawable of another type fails the cast.
        assertEquals(signedIn.getResources().getColor(R.color.activities_had_sign_btn_bg),
                ((ColorDrawable) signedIn.findViewById(R.id.btn_sign).getBackground()).getColor());
        // The QR area stays visible after sign-in.
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.ll_qrcode).getVisibility());
    }

    /** The sign window from the server's dates: not yet open, closed (no click), and unlimited. */
    @Test
    public void signButtonFollowsTheSignWindow() {
        // These details are built straight from an intent carrying a guid, so only the server is
        // set up and MainAct is never opened.
        TestApp.server();
        ActivitiesDetailAct early = detail("act-003");
        // act-003's sign window has not opened yet.
        TestApp.waitFor(() -> text(early, R.id.btn_sign).equals("报名未开始"));
        ActivitiesDetailAct late = detail("act-005");
        TestApp.waitFor(() -> text(late, R.id.btn_sign).equals("报名已截止"));
        // A click on the closed button must start nothing, so no started activity is queued.
        late.findViewById(R.id.btn_sign).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivitiesDetailAct open = detail("act-004");
        // act-004 has no sign window; its date reads as unlimited and the button stays open.
        TestApp.waitFor(() -> text(open, R.id.tv_activities_sign_date).equals("不限"));
        assertEquals("我要报名", text(open, R.id.btn_sign));
    }

    /**
     * J9: detail → login gate → sign-up form (an empty phone keeps its message) → success page with the QR of
     * the new record; back closes the chain, and the detail then shows the sign-up and the same QR.
     */
    @Test
    public void j9SignUpBehindTheLoginGate() throws Exception {
        MainAct main = TestApp.main();
        // Cover 1 is the second newest activity.
        ActivitiesDetailAct detail = detailFromHome(main, 1);
        TestApp.waitFor(() -> text(detail, R.id.tv_activities_name).equals("天文观测之夜"));
        assertEquals("我要报名", text(detail, R.id.btn_sign));
        // Logged out, the sign button shows the login-required toast and opens the login screen
        // instead of the form.
        detail.findViewById(R.id.btn_sign).performClick();
        assertEquals("登录后才可以报名", ShadowToast.getTextOfLatestToast());
        TestApp.next(LoginAct.class);
        // After login, the same still-open detail's button leads to the form.
        TestApp.login();

        detail.findViewById(R.id.btn_sign).performClick();
        RecentActivitiesSignAct sign = TestApp.next(RecentActivitiesSignAct.class);
        // Name, ID card and phone are filled from the logged-in user's stored record. Only the
        // phone is editable.
        assertEquals("李明", text(sign, R.id.tv_name));
        assertEquals(TestApp.ID_CARD, text(sign, R.id.tv_idcard));
        assertEquals("13800000001", text(sign, R.id.edt_phone));
        ((EditText) sign.findViewById(R.id.edt_phone)).setText("");
        // With the phone cleared, submit must show its message and start no activity.
        sign.findViewById(R.id.btn_sign).performClick();
        assertEquals("请填写电话", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) sign.findViewById(R.id.edt_phone)).setText("13900000002");
        // The tap on ll_one is the choice that the success page later reports as 1人.
        sign.findViewById(R.id.ll_one).performClick();
        sign.findViewById(R.id.btn_sign).performClick();
        // Submit waits on the server, so the test polls for a started activity before taking it.
        TestApp.waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        RecentActivitiesSignSuccessAct success = TestApp.next(RecentActivitiesSignSuccessAct.class);
        assertEquals("13900000002", text(success, R.id.tv_contact_phone));
        assertEquals("1人", text(success, R.id.tv_peer_child));
        String code = qr(success);
        // The QR must encode the sign-in action URL followed by a non-empty guid. The decoded text
        // is the assertion's message, so a failure shows it.
        String signIn = LocalConfig.SERVER_URL_API + "activityApiAction!activitySignIn.action?guid=";
        assertTrue(code, code.startsWith(signIn) && code.length() > signIn.length());

        // Back on the success page must close it, then the form, and finally the detail, in that
        // order.
        success.findViewById(R.id.iv_back).performClick();
        returnTo(sign, success);
        returnTo(detail, sign);
        assertTrue(detail.isFinishing());

        // A fresh detail reads the new sign-up from the server and must show the same QR that the
        // success page showed.
        ActivitiesDetailAct again = detailFromHome(main, 1);
        TestApp.waitFor(() -> text(again, R.id.btn_sign).equals("取消报名"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_qrcode).getVisibility());
        assertEquals(code, qr(again));
    }

    /** J9: with no stored user record (MainAct's fetch of it failed), a submit says so and keeps the form. */
    @Test
    public void j9SignUpWithoutTheUserRecordKeepsTheForm() {
        MainAct main = TestApp.main();
        TestApp.login();
        // Clearing the userinfo preference after login gives the state in which MainAct's fetch of
        // the record failed.
        SharedPreferenceUtils.put(main, "userinfo", "");
        ActivitiesDetailAct detail = detailFromHome(main, 1);
        TestApp.waitFor(() -> text(detail, R.id.tv_activities_name).equals("天文观测之夜"));
        detail.findViewById(R.id.btn_sign).performClick();
        RecentActivitiesSignAct sign = TestApp.next(RecentActivitiesSignAct.class);
        ((EditText) sign.findViewById(R.id.edt_phone)).setText("13900000002");
        // Submit then only shows the failure toast: the typed phone stays and the form does not
        // finish.
        sign.findViewById(R.id.btn_sign).performClick();
        assertEquals("获取用户信息失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", text(sign, R.id.edt_phone));
        assertFalse(sign.isFinishing());
    }

    /** J10: the red status button → cancel popup → confirm: "重新报名", QR hidden; the server keeps the cancel. */
    @Test
    public void j10CancelFromTheDetail() {
        MainAct main = TestApp.main();
        TestApp.login();
        // The server-side sign-up for act-002 (cover 1) makes its detail open with the cancel
        // label.
        signUp("act-002", "act-002-t1");
        ActivitiesDetailAct detail = detailFromHome(main, 1);
        TestApp.waitFor(() -> text(detail, R.id.btn_sign).equals("取消报名"));

        // cancel() returns only after the success toast, so the label and QR checks see the
        // finished cancel.
        cancel(detail);
        assertEquals("重新报名", text(detail, R.id.btn_sign));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_qrcode).getVisibility());

        // A freshly opened detail checks that the cancel was kept on the server and not just on
        // the screen.
        ActivitiesDetailAct again = detailFromHome(main, 1);
        TestApp.waitFor(() -> text(again, R.id.btn_sign).equals("重新报名"));
        assertEquals(View.GONE, again.findViewById(R.id.ll_qrcode).getVisibility());
    }

    /** J11: My → my activities lists my sign-ups → a row's detail → cancel → back: that row shows the cancel (S6). */
    @Test
    public void j11MyActivitiesCancelUpdatesItsRow() {
        MainAct main = TestApp.main();
        TestApp.login();
        // Two sign-ups; my activities lists act-002's title first.
        signUp("act-001", "act-001-t2");
        signUp("act-002", "act-002-t1");
        main.findViewById(R.id.fl_main_tab_my).performClick();
        // The looper is idled so the My tab's fragment is laid out before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_activities).performClick();
        MyActivitiesAct mine = TestApp.next(MyActivitiesAct.class);
        ListView rows = rows(mine, R.id.ptrlv_my_activities);
        TestApp.waitFor(() -> titles(rows, R.id.tv_my_activities_title)
                .equals(Arrays.asList("天文观测之夜", "周末亲子科学实验课")));

        // Position 1 is the first row, 天文观测之夜.
        tap(rows, 1);
        ActivitiesDetailAct detail = TestApp.next(ActivitiesDetailAct.class);
        TestApp.waitFor(() -> text(detail, R.id.btn_sign).equals("取消报名"));
        assertEquals("天文观测之夜", text(detail, R.id.tv_activities_name));
        cancel(detail);
        // Back from the detail must carry the cancel into the list. The check reads the rows'
        // beans, not their views.
        detail.findViewById(R.id.iv_back).performClick();
        returnTo(mine, detail);

        // Row 1's bean now has the cancel view status and cancel status 2. Row 2 was not touched
        // and keeps the cancel label.
        assertEquals("重新报名", ((ActivityBean) rows.getItemAtPosition(1)).getHadSignUp().getViewStatus());
        assertEquals(2, ((ActivityBean) rows.getItemAtPosition(1)).getHadSignUp().getNumCancelStatus());
        assertEquals("取消报名", ((ActivityBean) rows.getItemAtPosition(2)).getHadSignUp().getViewStatus());
    }

    /** J11: with no sign-ups, a pull-up on the empty list ends. */
    @Test
    public void myActivitiesPullUpOnAnEmptyListEnds() {
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.fl_main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_activities).performClick();
        MyActivitiesAct mine = TestApp.next(MyActivitiesAct.class);
        // With no sign-ups, the list shows the no-data view.
        TestApp.waitFor(() -> mine.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        PullToRefreshListView list = mine.findViewById(R.id.ptrlv_my_activities);
        // A pull up on the empty list must end at once, leaving the scroll offset at 0.
        pullUp(list);
        assertEquals(0, list.getScrollY());
    }

    /**
     * Builds a detail directly from an intent carrying the activity's guid. setup() drives it
     * through create, start and resume.
     */
    private static ActivitiesDetailAct detail(String guid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesDetailAct.class).putExtra("guid", guid);
        return Robolectric.buildActivity(ActivitiesDetailAct.class, intent).setup().get();
    }

    /** Taps the home tab's activity cover at the given index (newest first) and opens the detail. */
    private static ActivitiesDetailAct detailFromHome(MainAct main, int index) {
        // Waiting for five covers makes sure the home list has loaded before a cover index is
        // used.
        ViewGroup covers = main.findViewById(R.id.ll_recent_activities_content);
        TestApp.waitFor(() -> covers.getChildCount() == 5);
        covers.getChildAt(index).performClick();
        return TestApp.next(ActivitiesDetailAct.class);
    }

    private static ListView rows(Activity activity, int id) {
        // The pull-to-refresh view wraps a ListView. That inner view carries the header and
        // adapter that titles and tap work on.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The titles the list's rows show (rows start after the one header). */
    private static List<String> titles(ListView rows, int titleId) {
        List<String> out = new ArrayList<>();
        // Starting at the header count skips the header. getView with a null convertView builds a
        // fresh row, so rows off the screen are read too.
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount(); i++) {
            out.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(titleId)).getText().toString());
        }
        return out;
    }

    private static void tap(ListView rows, int position) {
        // The row view, position and id all take the same list position, so the caller must count
        // the header (1 is the first row).
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    /** The detail's status button → cancel popup → confirm, until the app says it is cancelled. */
    private static void cancel(ActivitiesDetailAct detail) {
        detail.findViewById(R.id.btn_sign).performClick();
        // popup() is the popup the status button opened; its confirm button sends the cancel to
        // the server.
        popup().findViewById(R.id.btn_confirm).performClick();
        // Polling for the success toast makes the caller see the screen after the server accepted
        // the cancel.
        TestApp.waitFor(() -> "取消报名成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs the logged-in user up for an activity's slot on the server (the job's precondition). */
    private static void signUp(String activity, String slot) {
        Got<String> signed = new Got<String>() {
        };
        // The sign-up uses the app's own API call with the stored login token and the same user
        // data the form shows.
        ActivityApiBiz.addActivityUser(activity, TestApp.stored("token"), "李明", "13800000001", TestApp.ID_CARD, 0, slot,
                signed);
        // TestApp.answer gets the same callback, so the record is settled before any screen reads
        // it.
        TestApp.answer(signed);
    }

    /** The text of the QR code the screen's iv_qrcode shows (a whole, clean code: PURE_BARCODE). */
    private static String qr(Activity activity) throws Exception {
        // The ImageView must hold a BitmapDrawable; its pixels are then read row by row with
        // stride w.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE tells the reader the image is just the code with its quiet zone, so no
        // search for the code is done.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        // HybridBinarizer turns luminance into black and white for QRCodeReader. decode throws
        // when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints)
                .getText();
    }
}
