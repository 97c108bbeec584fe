/*
 * Runs account flows from MainAct's My tab as a user would, against the server that
 * TestApp.server() resets to its seed data. Each test builds MainAct through myTab, acts by clicks
 * and typed text, and uses TestApp.waitFor to spin the main looper while OkHttp answers on its own
 * threads. Screens the app starts do not run by themselves: TestApp.next, edit and returnTo build
 * them from the recorded intents and hand the results back, so a test must take these steps in the
 * order the app would.
 */
package com.obmeno.sciencepalace.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.request.Request;
import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.ui.my.personalinfo.PersonalInfoAct;
import com.obmeno.sciencepalace.ui.my.personalinfo.PersonalInfoEditAct;
import com.obmeno.sciencepalace.ui.my.setting.SettingAct;
import com.obmeno.sciencepalace.ui.my.setting.UpdatePasswordAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.ui.singlepage.RegisterAct;
import com.obmeno.sciencepalace.utils.SharedPreferenceUtils;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.obmeno.sciencepalace.TestApp.FREE_ID_CARD;
import static com.obmeno.sciencepalace.TestApp.fetch;
import static com.obmeno.sciencepalace.TestApp.picture;
import static com.obmeno.sciencepalace.TestApp.returnTo;
import static com.obmeno.sciencepalace.TestApp.text;
import static com.obmeno.sciencepalace.TestApp.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J22-J26 (account), from the My tab as a user starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void j22RegisterRefusesAnInvalidNameOrIdCardThenOpensLogin() {
        MainAct main = myTab().get();
        main.findViewById(R.id.tv_register).performClick();
        RegisterAct register = TestApp.next(RegisterAct.class);
        // "王" has one character, so StringUtils.isInvalidName refuses it on length alone.
        type(register, R.id.edt_real_name, "王");
        type(register, R.id.edt_idcard, FREE_ID_CARD);
        type(register, R.id.edt_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请填写有效姓名！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_real_name, "王芳");
        // These are the digits of FREE_ID_CARD with a last digit of 1. The weighted sum of the
        // first 17 digits is 155, and 155 % 11 = 1 picks the check code '0', so the number is
        // refused.
        type(register, R.id.edt_idcard, "110105198511200021");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请填写有效的身份证号！", ShadowToast.getTextOfLatestToast());
        // refused before any call: no waiting dialog, no screen
        assertNull(ShadowDialog.getLatestDialog());
        // peek leaves the queue of started screens as it is, so this check consumes nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The name keeps "王芳" and the password keeps "abc123" from the earlier rounds, so this
        // round passes both checks.
        type(register, R.id.edt_idcard, FREE_ID_CARD);
        type(register, R.id.edt_mobile_phone, "13900000002");
        register.findViewById(R.id.btn_register).performClick();
        // RegisterAct finishing and LoginAct opening next mark a successful registration. The new
        // account's login then fills tv_user_name on the MainAct that is still running.
        TestApp.waitFor(register::isFinishing);
        TestApp.submitLogin(TestApp.next(LoginAct.class), FREE_ID_CARD, "abc123");
        TestApp.waitFor(() -> !TestApp.stored("userinfo").isEmpty());
        assertEquals("王芳", text(main, R.id.tv_user_name));
    }

    @Test
    public void j23LoginShowsNameAndAvatarOnTheMyTab() {
        MainAct main = myTab().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_user).getVisibility());
        main.findViewById(R.id.tv_login).performClick();
        LoginAct login = TestApp.next(LoginAct.class);
        TestApp.submitLogin(login, TestApp.ID_CARD, TestApp.PASSWORD);
        TestApp.waitFor(() -> !TestApp.stored("userinfo").isEmpty());

        // LoginAct is finished by the time the user is stored, which shows the login was accepted.
        assertTrue(login.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.rl_no_user).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_info).getVisibility());
        assertEquals("李明", text(main, R.id.tv_user_name));
        ImageView header = main.findViewById(R.id.iv_user_header);
        // The avatar loads through Glide asynchronously, so the test waits for it instead of
        // asserting at once.
        TestApp.waitFor(() -> header.getDrawable() != null);
    }

    @Test
    public void j24LogoutClearsTheUserAndClosesOpenScreens() {
        MainAct main = myTab().get();
        TestApp.login();
        main.findViewById(R.id.ll_my_setting).performClick();
        // SettingAct stays open so the test can show that logout finishes other screens.
        SettingAct open = TestApp.next(SettingAct.class);

        main.findViewById(R.id.btn_logout).performClick();
        // The token is cleared only when the logout is answered, so this wait covers the round
        // trip; userinfo must be empty by then too.
        TestApp.waitFor(() -> TestApp.stored("token").isEmpty());
        assertEquals("", TestApp.stored("userinfo"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_user_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_logout).getVisibility());
        // The other screen is finishing while MainAct itself stays.
        assertTrue(open.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void j25PersonalInfoAndAvatarAreSavedAndShownOnTheMyTab() throws IOException {
        ActivityController<MainAct> mainController = myTab();
        MainAct main = mainController.get();
        TestApp.login();
        main.findViewById(R.id.ll_my_personal_info).performClick();
        // MainAct is paused while PersonalInfoAct is in front. The new name on the My tab is
        // checked only after the later resume().
        mainController.pause();
        PersonalInfoAct info = TestApp.next(PersonalInfoAct.class);
        assertEquals("李明", text(info, R.id.tv_name));
        assertEquals(TestApp.ID_CARD, text(info, R.id.tv_idcard));

        edit(info, R.id.ll_name, "李小明");
        edit(info, R.id.ll_idcard, FREE_ID_CARD);
        edit(info, R.id.ll_phone, "13800000009");
        info.findViewById(R.id.ll_sexy).performClick();
        PopupWindow sexy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Sex is picked from a popup, and tv_female gives "女".
        sexy.getContentView().findViewById(R.id.tv_female).performClick();
        info.findViewById(R.id.ll_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1991, 4, 8) is 8 May 1991, shown as 1991-05-08.
        picker.updateDate(1991, 4, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the gallery hands on the newest picture; uCrop (the host's part) writes the crop where the app asked
        picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png"), Color.BLUE);
        // Tapping the header row starts the crop for a result, and its intent carries the output
        // Uri where the app expects the cropped file.
        info.findViewById(R.id.ll_header).performClick();
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The red file differs from the blue gallery picture, so the upload check below can tell
        // which of the two the app sent.
        picture(new File(cropped.getPath()), Color.RED);
        // RESULT_OK with the same output Uri is the answer a finished crop would give
        // PersonalInfoAct.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));

        assertEquals("李小明", text(info, R.id.tv_name));
        assertEquals(FREE_ID_CARD, text(info, R.id.tv_idcard));
        assertEquals("13800000009", text(info, R.id.tv_phone));
        assertEquals("女", text(info, R.id.tv_sexy));
        assertEquals("1991-05-08", text(info, R.id.tv_birth));
        info.findViewById(R.id.btn_save).performClick();
        TestApp.waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        UserInfoBean user = new Gson().fromJson(TestApp.stored("userinfo"), UserInfoBean.class);
        // head_url is relative to LocalConfig.SERVER_URL. Matching bytes show that the cropped
        // file was the one uploaded.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), fetch(LocalConfig.SERVER_URL + user.getHead_url()));

        mainController.resume();
        assertEquals("李小明", text(main, R.id.tv_user_name));
        ImageView header = main.findViewById(R.id.iv_user_header);
        TestApp.waitFor(() -> header.getDrawable() != null);
        // Glide keeps its Request in the view's tag, and isComplete shows the new avatar finished
        // loading.
        assertTrue(((Request) header.getTag()).isComplete());

        // the server keeps it: a login with the new ID card fetches the new data
        SharedPreferenceUtils.put(main, "userinfo", "");
        // userinfo was emptied first, so the wait below ends on a fresh fetch; the login
        // succeeding with FREE_ID_CARD already shows that the server changed the ID card.
        assertTrue(logIn(FREE_ID_CARD, TestApp.PASSWORD));
        TestApp.waitFor(() -> !TestApp.stored("userinfo").isEmpty());
        user = new Gson().fromJson(TestApp.stored("userinfo"), UserInfoBean.class);
        assertEquals("李小明", user.getUserName());
        assertEquals(FREE_ID_CARD, user.getIdCard());
        assertEquals("13800000009", user.getTelphone());
        assertEquals("女", user.getSex());
        assertEquals("1991-05-08", user.getBirthday());
    }

    @Test
    public void j26ChangedPasswordLogsInAndTheOldOneNoLonger() {
        MainAct main = myTab().get();
        TestApp.login();
        main.findViewById(R.id.ll_my_setting).performClick();
        SettingAct setting = TestApp.next(SettingAct.class);
        setting.findViewById(R.id.tv_update_password).performClick();
        UpdatePasswordAct update = TestApp.next(UpdatePasswordAct.class);
        // "111111" is not the seed user's password, so the server refuses it and the screen stays
        // open.
        type(update, R.id.edt_old_password, "111111");
        type(update, R.id.edt_new_password, "654321");
        type(update, R.id.edt_confirm_new_password, "654321");
        update.findViewById(R.id.tv_update).performClick();
        TestApp.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());

        // Only the old password changes; the new and confirm fields keep "654321".
        type(update, R.id.edt_old_password, TestApp.PASSWORD);
        update.findViewById(R.id.tv_update).performClick();
        TestApp.waitFor(update::isFinishing);
        assertEquals("密码修改成功，下次登录请使用新密码。", ShadowToast.getTextOfLatestToast());

        // logIn returns false once the refusal's toast shows, so the old password no longer works.
        assertFalse(logIn(TestApp.ID_CARD, TestApp.PASSWORD));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(logIn(TestApp.ID_CARD, "654321"));
    }

    /** J24: MainAct goes away while the logout is pending; its answer still clears the user, without a crash. */
    @Test
    public void logoutAnsweredAfterMainActIsGone() {
        ActivityController<MainAct> main = myTab();
        TestApp.login();
        main.get().findViewById(R.id.btn_logout).performClick();
        // MainAct is destroyed before the wait, so the logout's answer arrives with MainAct gone;
        // the looper must still run without throwing and storage must still be cleared.
        main.pause().stop().destroy();
        TestApp.waitFor(() -> TestApp.stored("token").isEmpty());
        assertEquals("", TestApp.stored("userinfo"));
    }

    /** J25: a stored user without a birthday changes the name and saves. */
    @Test
    public void personalInfoWithoutBirthdaySaves() {
        MainAct main = myTab().get();
        TestApp.login();
        UserInfoBean user = new Gson().fromJson(TestApp.stored("userinfo"), UserInfoBean.class);
        // Storing the user without a birthday before PersonalInfoAct opens makes the screen start
        // from a null birthday, and only the name is edited.
        user.setBirthday(null);
        SharedPreferenceUtils.put(main, "userinfo", new Gson().toJson(user));
        main.findViewById(R.id.ll_my_personal_info).performClick();
        PersonalInfoAct info = TestApp.next(PersonalInfoAct.class);
        edit(info, R.id.ll_name, "李小明");
        info.findViewById(R.id.btn_save).performClick();
        TestApp.waitFor(info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** MainAct as SplashAct opens it, switched to the My tab. */
    private static ActivityController<MainAct> myTab() {
        // server() runs before MainAct is built, so the app reaches freshly reset data and a fresh
        // Glide.
        TestApp.server();
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        main.get().findViewById(R.id.fl_main_tab_my).performClick();
        // idle runs what the tab switch posted before callers look up views on the My tab.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs in through LoginAct; true when LoginAct closes (logged in), false after a refusal's message. */
    private static boolean logIn(String idCard, String password) {
        // Resetting clears any earlier toast, so the wait below ends only on this login's outcome.
        ShadowToast.reset();
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        TestApp.submitLogin(login, idCard, password);
        TestApp.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login.isFinishing();
    }

    /** Opens the editor from a row, types the value and saves; the result goes back as the system hands it on. */
    private static void edit(PersonalInfoAct info, int row, String value) {
        info.findViewById(row).performClick();
        // The row starts PersonalInfoEditAct for a result, and building the editor from that same
        // intent passes on whatever extras the row set.
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        PersonalInfoEditAct editor = Robolectric.buildActivity(PersonalInfoEditAct.class, started).setup().get();
        type(editor, R.id.edt_value, value);
        editor.findViewById(R.id.tv_save).performClick();
        // returnTo requires the editor to have finished after save, then hands its result code and
        // intent to info.
        returnTo(info, editor);
    }
}
