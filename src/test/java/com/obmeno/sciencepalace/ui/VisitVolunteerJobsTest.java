/*
 * Robolectric tests that walk through personal and group booking, the my-bookings list with
 * details and cancelling, and the three-step volunteer application. Each one starts on the main
 * screen, picks up every newly started activity with TestApp.next and waits on asynchronous
 * answers with TestApp.waitFor. Some tests first create server data by calling BookingApiBiz or
 * VolunteerApiBiz directly, using the login token stored by TestApp.login, and get the callback's
 * value through a Got and TestApp.answer. Later screens then show that data. Server state builds
 * up across the steps of a test: a booking made early lowers the places shown later, and a
 * cancellation changes the list's state icon.
 */
package com.obmeno.sciencepalace.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.TestApp.Got;
import com.obmeno.sciencepalace.api.biz.BookingApiBiz;
import com.obmeno.sciencepalace.api.biz.VolunteerApiBiz;
import com.obmeno.sciencepalace.bean.VolunteerBean;
import com.obmeno.sciencepalace.customwidget.XCFlowLayout;
import com.obmeno.sciencepalace.ui.home.booking.BookingHomeAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingPersonalAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingPersonalNoticeAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingPersonalPeerInfoAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingPersonalSuccessAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingTeamAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingTeamNoticeAct;
import com.obmeno.sciencepalace.ui.home.booking.BookingTeamSuccessAct;
import com.obmeno.sciencepalace.ui.my.booking.MyBookingAct;
import com.obmeno.sciencepalace.ui.my.booking.MyBookingDetailPersonalAct;
import com.obmeno.sciencepalace.ui.my.booking.MyBookingDetailTeamAct;
import com.obmeno.sciencepalace.ui.my.volunteer.VolunteerFirstStepAct;
import com.obmeno.sciencepalace.ui.my.volunteer.VolunteerSecondStepAct;
import com.obmeno.sciencepalace.ui.my.volunteer.VolunteerSuccessAct;
import com.obmeno.sciencepalace.ui.my.volunteer.VolunteerThirdStepAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.obmeno.sciencepalace.TestApp.day;
import static com.obmeno.sciencepalace.TestApp.fetch;
import static com.obmeno.sciencepalace.TestApp.picture;
import static com.obmeno.sciencepalace.TestApp.popup;
import static com.obmeno.sciencepalace.TestApp.pullUp;
import static com.obmeno.sciencepalace.TestApp.returnTo;
import static com.obmeno.sciencepalace.TestApp.text;
import static com.obmeno.sciencepalace.TestApp.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J18-J21: personal and group booking, my bookings, the volunteer application; from the
 * screen a user starts them on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitVolunteerJobsTest {

    /**
     * Companion ID cards that the companion form accepts; the first test also shows another number
     * being rejected for the first companion.
     */
    private static final String PEER_ID_CARD = TestApp.FREE_ID_CARD;
    private static final String PEER_ID_CARD_2 = "110101201206150046";

    /** J18: home → booking (login gate) → notice → personal booking with two companions → success; places drop. */
    @Test
    public void personalBookingWithCompanionsTakesPlaces() {
        // Tapping personal booking while logged out opens LoginAct first; the test logs in there
        // and waits until the user record is stored before tapping again.
        MainAct main = TestApp.main();
        main.findViewById(R.id.ll_booking).performClick();
        BookingHomeAct home = TestApp.next(BookingHomeAct.class);
        home.findViewById(R.id.iv_booking_personal).performClick();
        TestApp.submitLogin(TestApp.next(LoginAct.class), TestApp.ID_CARD, TestApp.PASSWORD);
        TestApp.waitFor(() -> !TestApp.stored("userinfo").isEmpty());

        home.findViewById(R.id.iv_booking_personal).performClick();
        BookingPersonalNoticeAct notice = TestApp.next(BookingPersonalNoticeAct.class);
        notice.findViewById(R.id.btn_agree_confirm).performClick();
        BookingPersonalAct booking = TestApp.next(BookingPersonalAct.class);
        // Waits for the remaining places to load before checking the name and phone filled in from
        // the stored user record.
        TestApp.waitFor(() -> text(booking, R.id.tv_booking_count).equals("50 张"));
        assertEquals("李明", text(booking, R.id.tv_name));
        assertEquals("13800000001", text(booking, R.id.edt_contact_phone));
        // Picking tv_date2 selects tomorrow, shown as day(1) followed by "(明天)".
        String tomorrow = day(1) + "(明天)";
        pickDate(booking, R.id.tv_date2);
        assertEquals(tomorrow, text(booking, R.id.booking_date));

        // Choosing two companions and confirming before entering them toasts instead of booking.
        booking.findViewById(R.id.ll_two).performClick();
        booking.findViewById(R.id.btn_confirm_booking).performClick();
        assertEquals("请完善同行人信息", ShadowToast.getTextOfLatestToast());
        booking.findViewById(R.id.tv_update_peer_info).performClick();
        BookingPersonalPeerInfoAct peers = TestApp.next(BookingPersonalPeerInfoAct.class);
        type(peers, R.id.edt_peer_name, "王芳");
        type(peers, R.id.edt_idcard, "110105198511200021");
        type(peers, R.id.edt_peer_name2, "张伟");
        type(peers, R.id.edt_idcard2, PEER_ID_CARD_2);
        peers.findViewById(R.id.btn_confirm).performClick();
        // The first companion's ID card is rejected and the form stays open; after it is retyped
        // with an accepted number, confirm returns to the booking form.
        assertEquals("请填写有效的第一名同行人身份证", ShadowToast.getTextOfLatestToast());
        type(peers, R.id.edt_idcard, PEER_ID_CARD);
        peers.findViewById(R.id.btn_confirm).performClick();
        returnTo(booking, peers);

        booking.findViewById(R.id.btn_confirm_booking).performClick();
        // The booking request is asynchronous, so the test waits until an activity start is queued
        // before taking the success screen.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BookingPersonalSuccessAct success = TestApp.next(BookingPersonalSuccessAct.class);
        assertEquals("李明", text(success, R.id.tv_name));
        assertEquals(tomorrow, text(success, R.id.tv_visit_date));
        // "2 人" counts the companions, and the second one's name is shown.
        assertEquals("2 人", text(success, R.id.tv_peer_info));
        assertEquals("张伟", text(success, R.id.tv_peer_name1));

        // "book again": back to the notice, which stays open, and a new booking form
        success.findViewById(R.id.tv_to_booking).performClick();
        returnTo(booking, success);
        returnTo(notice, booking);
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btn_agree_confirm).performClick();
        BookingPersonalAct again = TestApp.next(BookingPersonalAct.class);
        // The new form shows 50 places until a date is picked; for tomorrow it shows 47, because
        // the earlier booking took 3 places (booker plus two companions, 50 - 3 = 47), while the
        // limit stays at 50.
        TestApp.waitFor(() -> text(again, R.id.tv_booking_count).equals("50 张"));
        pickDate(again, R.id.tv_date2);
        TestApp.waitFor(() -> text(again, R.id.tv_booking_count).equals("47 张"));
        assertEquals("50 人", text(again, R.id.tv_limit_count));
    }

    /** J18: with no stored user record (MainAct's fetch of it failed), a confirm says so and keeps the form. */
    @Test
    public void personalBookingWithoutTheUserRecordKeepsTheForm() {
        MainAct main = TestApp.main();
        TestApp.login();
        // The stored user record is emptied after login, so the confirm has no user record to
        // read.
        SharedPreferenceUtils.put(main, "userinfo", "");
        main.findViewById(R.id.ll_booking).performClick();
        TestApp.next(BookingHomeAct.class).findViewById(R.id.iv_booking_personal).performClick();
        TestApp.next(BookingPersonalNoticeAct.class).findViewById(R.id.btn_agree_confirm).performClick();
        BookingPersonalAct booking = TestApp.next(BookingPersonalAct.class);
        TestApp.waitFor(() -> text(booking, R.id.tv_booking_count).equals("50 张"));
        type(booking, R.id.edt_contact_phone, "13900000002");
        booking.findViewById(R.id.btn_confirm_booking).performClick();
        // The typed phone number is kept and the form stays open after the toast.
        assertEquals("获取用户信息失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", text(booking, R.id.edt_contact_phone));
        assertFalse(booking.isFinishing());
    }

    /** J19: booking home → group notice (protocol) → group form with dates, demands, head-count → success → my bookings. */
    @Test
    public void groupBookingIsSentAndListed() {
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.ll_booking).performClick();
        BookingHomeAct home = TestApp.next(BookingHomeAct.class);
        home.findViewById(R.id.iv_booking_team).performClick();
        BookingTeamNoticeAct notice = TestApp.next(BookingTeamNoticeAct.class);
        // The notice text comes from the server, so the test waits for its opening words before
        // tapping.
        TestApp.waitFor(() -> text(notice, R.id.tv_notice_content).startsWith("团体参观请至少提前三天预约"));
        notice.findViewById(R.id.btn_agree_confirm).performClick();
        // Confirming before ticking the protocol row toasts; tapping ll_team_protocol ticks it,
        // and the second confirm opens the group form.
        assertEquals("请先阅读并同意团体预约须知", ShadowToast.getTextOfLatestToast());
        notice.findViewById(R.id.ll_team_protocol).performClick();
        notice.findViewById(R.id.btn_agree_confirm).performClick();

        BookingTeamAct form = TestApp.next(BookingTeamAct.class);
        XCFlowLayout demands = form.findViewById(R.id.flow_visit_demand);
        // The form is ready once the four demand chips and the 50 remaining places have loaded.
        TestApp.waitFor(() -> demands.getChildCount() == 4 && text(form, R.id.tv_booking_count).equals("50 张"));
        // Group dates start three days ahead; tv_date3 selects day(5).
        assertEquals(day(3), text(form, R.id.booking_date));
        pickDate(form, R.id.tv_date3);
        assertEquals(day(5), text(form, R.id.booking_date));
        type(form, R.id.edt_unit_name, "第一中学");
        // 51 is one more than the 50 places left, so the count check rejects it; 30 passes that
        // check, and the next check wants at least one demand chip.
        type(form, R.id.edt_booking_count, "51");
        type(form, R.id.edt_contact_person, "赵老师");
        type(form, R.id.edt_mobile, "13800000009");
        type(form, R.id.edt_business_phone, "010-1234");
        form.findViewById(R.id.btn_commit_apply).performClick();
        assertEquals("预约人数不能大于可预订张数", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_booking_count, "30");
        form.findViewById(R.id.btn_commit_apply).performClick();
        assertEquals("请至少选择一项参观需求", ShadowToast.getTextOfLatestToast());
        assertEquals("讲解服务", ((TextView) demands.getChildAt(0)).getText().toString());
        // Chips 0 and 2 are selected, so the request carries two demands.
        demands.getChildAt(0).performClick();
        demands.getChildAt(2).performClick();
        form.findViewById(R.id.btn_commit_apply).performClick();

        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BookingTeamSuccessAct success = TestApp.next(BookingTeamSuccessAct.class);
        assertEquals("第一中学", text(success, R.id.tv_unit_name));
        assertEquals("30 人", text(success, R.id.tv_booking_count));
        assertEquals(day(5), text(success, R.id.tv_visit_date));

        success.findViewById(R.id.tv_my_booking).performClick();
        MyBookingAct mine = TestApp.next(MyBookingAct.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.ptrlv_my_booking)).getRefreshableView();
        // Two adapter rows: the header and the new group booking, which row(list, 1) draws.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 2);
        View row = row(list, 1);
        assertEquals("团体", text(row, R.id.tv_ticket_type));
        assertEquals("30人", text(row, R.id.tv_person_count));
        assertEquals(day(5), text(row, R.id.tv_ticket_date));
        // the success screen closes the form, the notice and the booking home on its way out
        returnTo(form, success);
        returnTo(notice, form);
        returnTo(home, notice);
        assertTrue(home.isFinishing());
    }

    /** J20: my → my bookings lists both with their state → details → cancel; the list reloads with it cancelled. */
    @Test
    public void myBookingsShowDetailsAndCancel() {
        MainAct main = TestApp.main();
        TestApp.login();
        String token = TestApp.stored("token");
        // Holds the callback's result; TestApp.answer yields the value it got, which here confirms
        // the booking was made before the list is opened.
        Got<Boolean> personal = new Got<Boolean>() {
        };
        // A personal booking for tomorrow with one companion, so two people in all.
        BookingApiBiz.insertBookingInfoPersenal(token, "13800000001", TestApp.ID_CARD, day(1) + "(明天)", 1,
                "王芳", PEER_ID_CARD, "", "", personal);
        TestApp.answer(personal);
        Got<Boolean> group = new Got<Boolean>() {
        };
        // A group booking of 20 for day(4) with two demands, made after the personal one.
        BookingApiBiz.insertBookingInfoGroup(token, "第一中学", "20", "赵老师", "13800000009", "010-1234", day(4),
                "demand-01,demand-02", group);
        TestApp.answer(group);

        main.findViewById(R.id.fl_main_tab_my).performClick();
        // The idle lets the "my" tab come up before its bookings row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_booking).performClick();
        MyBookingAct mine = TestApp.next(MyBookingAct.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.ptrlv_my_booking)).getRefreshableView();
        // Three rows are the header plus the two bookings; the group one is listed at position 1
        // with the "to examine" icon and the personal one at 2 with "unused".
        TestApp.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(R.mipmap.booking_left_to_examine, stateIcon(row(list, 1)));
        assertEquals("20人", text(row(list, 1), R.id.tv_person_count));
        assertEquals(R.mipmap.booking_left_unused, stateIcon(row(list, 2)));
        assertEquals(day(1), text(row(list, 2), R.id.tv_ticket_date));

        list.performItemClick(row(list, 2), 2, 2);
        MyBookingDetailPersonalAct detail = TestApp.next(MyBookingDetailPersonalAct.class);
        TestApp.waitFor(() -> text(detail, R.id.tv_peer_name).equals("王芳"));
        assertEquals("李明", text(detail, R.id.tv_name));
        assertEquals(PEER_ID_CARD, text(detail, R.id.tv_peer_idcard));
        // "2人未取票" counts the booker and the one companion.
        assertEquals("2人未取票", text(detail, R.id.tv_show_state));
        detail.findViewById(R.id.iv_back).performClick();
        returnTo(mine, detail);

        list.performItemClick(row(list, 1), 1, 1);
        MyBookingDetailTeamAct team = TestApp.next(MyBookingDetailTeamAct.class);
        XCFlowLayout demands = team.findViewById(R.id.flow_visit_demand);
        // The two demands of the group booking load into chips, and the second one reads "科普讲座".
        TestApp.waitFor(() -> demands.getChildCount() == 2);
        assertEquals("第一中学", text(team, R.id.tv_unit_name));
        assertEquals("科普讲座", ((TextView) demands.getChildAt(1)).getText().toString());
        View cancel = team.findViewById(R.id.btn_cancel_booking);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling asks for confirmation in a popup; its confirm button sends the cancel and
        // finishes the detail screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        TestApp.waitFor(team::isFinishing);
        returnTo(mine, team);
        // Back on the list it reloads: still three rows, the group booking now shows the cancelled
        // icon, and the personal one is unchanged.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 3 && stateIcon(row(list, 1)) == R.mipmap.booking_left_cacel);
        assertEquals(R.mipmap.booking_left_unused, stateIcon(row(list, 2)));
    }

    /** J21: my → volunteer steps 1-3 with a gallery photo cropped by uCrop → success; opened again it is read-only. */
    @Test
    public void volunteerApplicationIsSentAndShownReadOnly() throws IOException {
        MainAct main = TestApp.main();
        TestApp.login();
        // Writes a gallery image into the public Pictures directory; tapping the photo must pick
        // this file as the crop input.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File original = new File(pictures, "IMG_0001.jpg");
        picture(original, 0x2040c0);

        main.findViewById(R.id.fl_main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_volunteer_apply).performClick();
        VolunteerFirstStepAct first = TestApp.next(VolunteerFirstStepAct.class);
        // Waits until the photo view has a click listener before the first tap.
        TestApp.waitFor(() -> first.findViewById(R.id.iv_pic).hasOnClickListeners());
        type(first, R.id.edt_account_type, "在职人员");
        type(first, R.id.edt_name, "李明");
        first.findViewById(R.id.btn_next_step).performClick();
        // Name and type alone are not enough: a photo is required before step two.
        assertEquals("请上传一寸免冠照片", ShadowToast.getTextOfLatestToast());

        // Tapping the photo starts UCropActivity with the gallery file as input; the test writes a
        // different image at the requested output path, keeps its bytes, and returns RESULT_OK
        // with that output URI.
        first.findViewById(R.id.iv_pic).performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(original), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(cropped.getPath()), 0xc02020);
        byte[] croppedBytes = Files.readAllBytes(new File(cropped.getPath()).toPath());
        shadowOf(first).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        first.findViewById(R.id.tv_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so updateDate(1990, 2, 7) shows as 1990-03-07.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-03-07", text(first, R.id.tv_birth));
        first.findViewById(R.id.ll_female).performClick();
        type(first, R.id.edt_face, "群众");
        first.findViewById(R.id.btn_next_step).performClick();

        VolunteerSecondStepAct second = TestApp.next(VolunteerSecondStepAct.class);
        type(second, R.id.edt_school, "北京大学");
        type(second, R.id.edt_major, "物理学");
        type(second, R.id.edt_degree, "本科");
        type(second, R.id.edt_unite, "第一中学");
        second.findViewById(R.id.btn_next_step).performClick();
        VolunteerThirdStepAct third = TestApp.next(VolunteerThirdStepAct.class);
        type(third, R.id.tv_note1, "科技馆讲解培训");
        // typed text with & = + % reaches the server as typed
        type(third, R.id.tv_note2, "天文&摄影, E=mc², C++, 100%");
        third.findViewById(R.id.btn_commit_apply).performClick();
        // The application is sent asynchronously; the test waits for the success screen to be
        // started.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        VolunteerSuccessAct success = TestApp.next(VolunteerSuccessAct.class);
        // Back from success closes the three steps in turn, so the first step ends up finishing.
        success.findViewById(R.id.iv_back).performClick();
        returnTo(third, success);
        returnTo(second, third);
        returnTo(first, second);
        assertTrue(first.isFinishing());

        // the photo the server keeps is the crop the host handed back
        Got<VolunteerBean> saved = new Got<VolunteerBean>() {
        };
        VolunteerApiBiz.getVolunteerInfo(TestApp.stored("token"), saved);
        // The server's picture address, fetched, must give the exact bytes of the cropped file,
        // not the gallery original.
        assertArrayEquals(croppedBytes, fetch(LocalConfig.SERVER_URL + TestApp.answer(saved).getStrPictureAddress()));

        // Opening the application again fills every step from the saved record and disables the
        // fields, including the note with its &, =, + and % characters.
        main.findViewById(R.id.ll_my_volunteer_apply).performClick();
        VolunteerFirstStepAct again = TestApp.next(VolunteerFirstStepAct.class);
        TestApp.waitFor(() -> text(again, R.id.edt_name).equals("李明"));
        assertFalse(again.findViewById(R.id.edt_name).isEnabled());
        assertEquals("1990-03-07", text(again, R.id.tv_birth));
        // The female marker shows the checked drawable, read back through its resource id.
        assertEquals(R.drawable.checkbox_round_1, drawableRes((ImageView) again.findViewById(R.id.iv_female)));
        assertEquals("群众", text(again, R.id.edt_face));
        again.findViewById(R.id.btn_next_step).performClick();
        VolunteerSecondStepAct secondAgain = TestApp.next(VolunteerSecondStepAct.class);
        assertEquals("北京大学", text(secondAgain, R.id.edt_school));
        assertFalse(secondAgain.findViewById(R.id.edt_school).isEnabled());
        secondAgain.findViewById(R.id.btn_next_step).performClick();
        VolunteerThirdStepAct thirdAgain = TestApp.next(VolunteerThirdStepAct.class);
        assertEquals("天文&摄影, E=mc², C++, 100%", text(thirdAgain, R.id.tv_note2));
        assertFalse(thirdAgain.findViewById(R.id.tv_note2).isEnabled());
    }

    /** J20: a pull-up on no bookings ends; a later page whose pull-up failed comes with the next pull-up. */
    @Test
    public void myBookingsPullUpEndsAndAsksAgainForAFailedPage() {
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.fl_main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_booking).performClick();
        MyBookingAct none = TestApp.next(MyBookingAct.class);
        TestApp.waitFor(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        PullToRefreshListView empty = none.findViewById(R.id.ptrlv_my_booking);
        pullUp(empty);
        // A pull-up on an empty list ends at once and scrolls back to 0.
        assertEquals(0, empty.getScrollY());

        // Eleven personal bookings with no companions (count 0), one more than fit on the first
        // page.
        for (int i = 0; i < 11; i++) {
            Got<Boolean> booked = new Got<Boolean>() {
            };
            BookingApiBiz.insertBookingInfoPersenal(TestApp.stored("token"), "13800000001", TestApp.ID_CARD, day(1), 0,
                    "", "", "", "", booked);
            TestApp.answer(booked);
        }
        main.findViewById(R.id.ll_my_booking).performClick();
        PullToRefreshListView list = TestApp.next(MyBookingAct.class).findViewById(R.id.ptrlv_my_booking);
        ListView rows = list.getRefreshableView();
        // 11 rows are the header plus a first page of ten; the pull-up that fails offline does not
        // advance the page, so the next pull-up brings the eleventh booking, making 12.
        TestApp.waitFor(() -> rows.getCount() == 11);
        TestApp.pullUpOffline(list);
        pullUp(list);
        TestApp.waitFor(() -> rows.getCount() == 12);
    }

    /** J21: when the fetch of the application fails, the form still works once the network is back. */
    @Test
    public void volunteerFormWorksAfterAFailedFetch() {
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.fl_main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the network off, opening the form shows the connection toast.
        TestApp.network(false);
        main.findViewById(R.id.ll_my_volunteer_apply).performClick();
        VolunteerFirstStepAct first = TestApp.next(VolunteerFirstStepAct.class);
        assertEquals("无法连接到网络，请检查网络配置！", ShadowToast.getTextOfLatestToast());
        TestApp.network(true);
        // After the network is back, next step runs the form's own checks, so the first empty
        // field is reported.
        first.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请填写身份类型", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** The list's row at a position (position 0 is the pull-to-refresh header), as the adapter draws it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view from its current data, whatever
        // the screen shows.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The resource id of a row's state icon, compared with the booking state drawables.
     */
    private static int stateIcon(View row) {
        return drawableRes((ImageView) row.findViewById(R.id.iv_left_state));
    }

    private static int drawableRes(ImageView view) {
        // Robolectric's drawable shadow records which resource the drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the visit-date popup and taps one of its dates. */
    private static void pickDate(Activity activity, int dateId) {
        // The date is looked up in the popup that TestApp.popup() returns after rl_visit_date is
        // tapped; tv_date2 and tv_date3 are the ids the tests pass.
        activity.findViewById(R.id.rl_visit_date).performClick();
        popup().findViewById(dateId).performClick();
    }
}
