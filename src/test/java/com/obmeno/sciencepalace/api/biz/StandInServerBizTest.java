package com.obmeno.sciencepalace.api.biz;

import android.util.Base64;

import com.google.gson.Gson;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.TestApp.Got;
import com.obmeno.sciencepalace.bean.ActivityBean;
import com.obmeno.sciencepalace.bean.BookingBean;
import com.obmeno.sciencepalace.bean.BookingLimitBean;
import com.obmeno.sciencepalace.bean.ExhibitsBean;
import com.obmeno.sciencepalace.bean.ExhibitsTipBean;
import com.obmeno.sciencepalace.bean.LoginBean;
import com.obmeno.sciencepalace.bean.NewsBean;
import com.obmeno.sciencepalace.bean.NotificationBean;
import com.obmeno.sciencepalace.bean.QuestionnaireAnsweredBean;
import com.obmeno.sciencepalace.bean.QuestionnaireCommitBean;
import com.obmeno.sciencepalace.bean.QuestionnaireCommitOption;
import com.obmeno.sciencepalace.bean.QuestionnaireCommitQustion;
import com.obmeno.sciencepalace.bean.QuestionnaireListBean;
import com.obmeno.sciencepalace.bean.QuestionnaireOptionBean;
import com.obmeno.sciencepalace.bean.QuestionnaireQuestionBean;
import com.obmeno.sciencepalace.bean.UploadBean;
import com.obmeno.sciencepalace.bean.UserInfoBean;
import com.obmeno.sciencepalace.bean.VersionBean;
import com.obmeno.sciencepalace.bean.VolunteerBean;
import com.obmeno.sciencepalace.utils.SecrecyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.obmeno.sciencepalace.TestApp.FREE_ID_CARD;
import static com.obmeno.sciencepalace.TestApp.await;
import static com.obmeno.sciencepalace.TestApp.day;
import static com.obmeno.sciencepalace.TestApp.fetch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server's rules, reached the way the screens reach them: through the api.biz
 * classes, their web classes and BaseWeb, with LocalConfig.SERVER_URL pointed at the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerBizTest {

    private static final String SEED_ID_CARD = TestApp.ID_CARD;
    private static final String SEED_PASSWORD = TestApp.PASSWORD;

    @Before
    public void startServer() {
        assertEquals(TestApp.server().url(), LocalConfig.SERVER_URL);
    }

    // ------------------------------------------------------------------ account

    @Test
    public void registerThenLoginWithTheSameMd5() {
        Got<Boolean> register = new Got<Boolean>() {
        };
        UserApiBiz.register("王芳", FREE_ID_CARD, "13900000002", SecrecyUtils.md5("abc+%=1"), register);
        assertEquals(Boolean.TRUE, await(register).value);

        String token = login(FREE_ID_CARD, "abc+%=1");
        UserInfoBean info = myInfo(token);
        assertEquals("王芳", info.getUserName());
        assertEquals(FREE_ID_CARD, info.getIdCard());
        assertEquals("13900000002", info.getTelphone());

        Got<Boolean> again = new Got<Boolean>() {
        };
        UserApiBiz.register("王芳", FREE_ID_CARD, "", SecrecyUtils.md5("x"), again);
        assertRefused(409, "该身份证号已注册", await(again));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Got<LoginBean> got = new Got<LoginBean>() {
        };
        UserApiBiz.login(SEED_ID_CARD, SecrecyUtils.md5("654321"), got);
        assertRefused(403, "密码错误", await(got));
    }

    @Test
    public void missingOrUnknownTokenIsRefused() {
        Got<UserInfoBean> missing = new Got<UserInfoBean>() {
        };
        UserApiBiz.getUserInfo("", missing);
        assertEquals(401, await(missing).code);

        Got<UserInfoBean> unknown = new Got<UserInfoBean>() {
        };
        UserApiBiz.getUserInfo("no-such-token", unknown);
        assertEquals(401, await(unknown).code);

        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        Got<Boolean> logout = new Got<Boolean>() {
        };
        UserApiBiz.logout(token, logout);
        assertEquals(Boolean.TRUE, await(logout).value);
        Got<UserInfoBean> after = new Got<UserInfoBean>() {
        };
        UserApiBiz.getUserInfo(token, after);
        assertEquals(401, await(after).code);
    }

    @Test
    public void uploadThenUpdateUserIsReadBack() throws IOException {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        // bytes whose base64 holds + / and =, sent raw in the form body as the app does
        byte[] picture = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, (byte) 0xfb, (byte) 0xef, (byte) 0xbe,
                (byte) 0xfa, 0, 0x10, 'J', 'F', 'I', 'F'};
        Got<UploadBean> upload = new Got<UploadBean>() {
        };
        UserApiBiz.uploadFile(token, Base64.encodeToString(picture, Base64.NO_WRAP), upload);
        UploadBean file = await(upload).value;
        assertNotNull(file.getGuid());
        assertArrayEquals(picture, fetch(LocalConfig.SERVER_URL + file.getHead_url()));

        Got<UploadBean> update = new Got<UploadBean>() {
        };
        UserApiBiz.updateUser(token, file.getGuid(), "李小明", "女", "1990-03-08", "", "13800000009", update);
        assertEquals(file.getHead_url(), await(update).value.getHead_url());

        UserInfoBean info = myInfo(token);
        assertEquals("李小明", info.getUserName());
        assertEquals("女", info.getSex());
        assertEquals("1990-03-08", info.getBirthday());
        assertEquals("13800000009", info.getTelphone());
        assertEquals(SEED_ID_CARD, info.getIdCard());
        assertEquals(file.getHead_url(), info.getHead_url());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        Got<Boolean> wrongOld = new Got<Boolean>() {
        };
        UserApiBiz.updatePassWord(token, SecrecyUtils.md5("bad"), SecrecyUtils.md5("new-pass"), wrongOld);
        assertEquals(403, await(wrongOld).code);

        Got<Boolean> change = new Got<Boolean>() {
        };
        UserApiBiz.updatePassWord(token, SecrecyUtils.md5(SEED_PASSWORD), SecrecyUtils.md5("new-pass"), change);
        assertEquals(Boolean.TRUE, await(change).value);

        Got<LoginBean> old = new Got<LoginBean>() {
        };
        UserApiBiz.login(SEED_ID_CARD, SecrecyUtils.md5(SEED_PASSWORD), old);
        assertEquals(403, await(old).code);
        assertNotNull(login(SEED_ID_CARD, "new-pass"));
    }

    // ------------------------------------------------------------------ bookings

    @Test
    public void bookingsTakePlacesFromTheirDateAndACancelGivesThemBack() {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        String tomorrow = day(1);
        assertEquals(50, limit(token, tomorrow + "(明天)").getBooking());

        Got<Boolean> personal = new Got<Boolean>() {
        };
        BookingApiBiz.insertBookingInfoPersenal(token, "13800000001", SEED_ID_CARD, tomorrow + "(明天)", 2,
                "张伟", FREE_ID_CARD, "刘洋", "21010219950615003X", personal);
        assertEquals(Boolean.TRUE, await(personal).value);
        BookingLimitBean left = limit(token, tomorrow);
        assertEquals(47, left.getBooking());
        assertEquals(50, left.getLimit());

        Got<Boolean> group = new Got<Boolean>() {
        };
        BookingApiBiz.insertBookingInfoGroup(token, "第一中学", "47", "赵老师", "13800000009", "010-1234", tomorrow,
                "demand-01,demand-03", group);
        assertEquals(Boolean.TRUE, await(group).value);
        assertEquals(0, limit(token, tomorrow).getBooking());

        Got<Boolean> full = new Got<Boolean>() {
        };
        BookingApiBiz.insertBookingInfoPersenal(token, "13800000001", SEED_ID_CARD, tomorrow + "(明天)", 0,
                "", "", "", "", full);
        assertRefused(410, "该日期已约满", await(full));

        List<BookingBean> mine = myBookings(token);
        assertEquals(2, mine.size());
        BookingBean groupItem = mine.get(0);
        assertTrue(groupItem.getNumTicketType().contains("团体"));
        assertEquals("待审核", groupItem.getViewState());
        assertEquals(47, groupItem.getNumBookingNumber());
        BookingBean personalItem = mine.get(1);
        assertFalse(personalItem.getNumTicketType().contains("团体"));
        assertEquals("未使用", personalItem.getViewState());
        assertEquals(tomorrow, personalItem.getDateVisitDate());

        Got<BookingBean> detail = new Got<BookingBean>() {
        };
        BookingApiBiz.getBookingInfo(personalItem.getGuid(), detail);
        BookingBean personalDetail = await(detail).value;
        assertEquals(2, personalDetail.getPeerCount());
        assertEquals("刘洋", personalDetail.getPersonName2());
        assertEquals(Integer.valueOf(1), personalDetail.getTicketState2());

        Got<Boolean> cancel = new Got<Boolean>() {
        };
        BookingApiBiz.cancelBooking(token, groupItem.getGuid(), cancel);
        assertEquals(Boolean.TRUE, await(cancel).value);
        assertEquals(47, limit(token, tomorrow).getBooking());
        assertEquals("已取消", myBookings(token).get(0).getViewState());

        Got<BookingBean> groupDetail = new Got<BookingBean>() {
        };
        BookingApiBiz.getBookingInfo(groupItem.getGuid(), groupDetail);
        BookingBean g = await(groupDetail).value;
        assertEquals("已取消", g.getState());
        assertEquals("第一中学", g.getUnitName());
        assertEquals("团体用餐区", g.getGroupTourList().get(1).getStrSysName());
    }

    // ------------------------------------------------------------------ activities

    @Test
    public void signUpAndCancelChangeTheDetailAndMyActivities() {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        ActivityBean before = activity("act-002", token);
        assertFalse(before.isSignUp());
        assertNull(before.getHadSignUp());

        Got<String> signUp = new Got<String>() {
        };
        ActivityApiBiz.addActivityUser("act-002", token, "李明", "13800000001", SEED_ID_CARD, 1, "act-002-t1", signUp);
        String signGuid = await(signUp).value;
        assertNotNull(signGuid);

        ActivityBean signed = activity("act-002", token);
        assertTrue(signed.isSignUp());
        assertEquals(signGuid, signed.getHadSignUp().getStrGuid());
        assertEquals(1, signed.getHadSignUp().getNumSignStatus());
        assertEquals(1, signed.getHadSignUp().getNumCancelStatus());
        assertEquals(2, signed.getHadSignUp().getNumStatus());

        List<ActivityBean> mine = myActivities(token);
        assertEquals(1, mine.size());
        assertEquals("act-002", mine.get(0).getActivity_guid());
        assertEquals(signGuid, mine.get(0).getGuid());

        // two places of the slot's three are taken, so a second person with a companion does not fit
        Got<Boolean> register = new Got<Boolean>() {
        };
        UserApiBiz.register("王芳", FREE_ID_CARD, "", SecrecyUtils.md5("x"), register);
        await(register);
        String other = login(FREE_ID_CARD, "x");
        Got<String> full = new Got<String>() {
        };
        ActivityApiBiz.addActivityUser("act-002", other, "王芳", "1", FREE_ID_CARD, 1, "act-002-t1", full);
        assertEquals(410, await(full).code);

        Got<Boolean> cancel = new Got<Boolean>() {
        };
        ActivityApiBiz.cancelActivity(token, signGuid, cancel);
        assertEquals(Boolean.TRUE, await(cancel).value);
        ActivityBean cancelled = activity("act-002", token);
        assertEquals(2, cancelled.getHadSignUp().getNumCancelStatus());
        assertEquals("重新报名", cancelled.getHadSignUp().getViewStatus());
        assertEquals(2, myActivities(token).get(0).getHadSignUp().getNumCancelStatus());

        Got<String> fits = new Got<String>() {
        };
        ActivityApiBiz.addActivityUser("act-002", other, "王芳", "1", FREE_ID_CARD, 1, "act-002-t1", fits);
        assertNotNull(await(fits).value);
    }

    // ------------------------------------------------------------------ notices, questionnaires, volunteers

    @Test
    public void aDeletedNoticeLeavesMyNotices() {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        assertEquals(Arrays.asList("notice-001", "notice-004", "notice-002", "notice-003"), noticeGuids(token, 2));

        Got<Boolean> delete = new Got<Boolean>() {
        };
        NotificationApiBiz.deleteMyNotice(token, "notice-004", delete);
        assertEquals(Boolean.TRUE, await(delete).value);
        assertEquals(Arrays.asList("notice-001", "notice-002", "notice-003"), noticeGuids(token, 2));
        assertEquals(Arrays.asList("notice-001", "notice-002", "notice-003"), noticeGuids("", 1));
    }

    @Test
    public void anAnsweredQuestionnaireIsDoneAndItsAnswersComeBack() {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        Got<List<QuestionnaireQuestionBean>> questions = new Got<List<QuestionnaireQuestionBean>>() {
        };
        QuestionnaireApiBiz.getQuestionList("qn-001", 1, 10000, questions);
        assertEquals(3, await(questions).value.size());

        QuestionnaireCommitBean commit = new QuestionnaireCommitBean();
        commit.setToken(token);
        commit.setQuestionNaireGuid("qn-001");
        commit.setQuestions(Arrays.asList(
                question("qn-001-q2", "qn-001-q2-o1", "qn-001-q2-o3"),
                question("qn-001-q1", "qn-001-q1-o2")));
        Got<String> answer = new Got<String>() {
        };
        QuestionnaireApiBiz.addUserAnswer(token, new Gson().toJson(commit), answer);
        assertNotNull(await(answer).value);

        Got<List<QuestionnaireListBean>> list = new Got<List<QuestionnaireListBean>>() {
        };
        QuestionnaireApiBiz.getQuestionNaireList(token, 1, 10, list);
        QuestionnaireListBean done = await(list).value.get(0);
        assertEquals("qn-001", done.getGuid());
        assertTrue(done.isIf_done());

        Got<List<QuestionnaireListBean>> answered = new Got<List<QuestionnaireListBean>>() {
        };
        QuestionnaireApiBiz.getAnswerQuestionNaireList(token, 1, 10, answered);
        assertEquals(done.getUserinfo_guid(), await(answered).value.get(0).getGuid());

        Got<List<QuestionnaireAnsweredBean>> view = new Got<List<QuestionnaireAnsweredBean>>() {
        };
        QuestionnaireApiBiz.viewQuestionNaire(done.getUserinfo_guid(), view);
        List<String> ticked = new ArrayList<>();
        for (QuestionnaireQuestionBean q : await(view).value.get(0).getQuestions()) {
            for (QuestionnaireOptionBean o : q.getOptions()) {
                if (o.getIs_select() == 1) {
                    ticked.add(o.getGuid());
                }
            }
        }
        assertEquals(Arrays.asList("qn-001-q1-o2", "qn-001-q2-o1", "qn-001-q2-o3"), ticked);

        Got<String> twice = new Got<String>() {
        };
        QuestionnaireApiBiz.addUserAnswer(token, new Gson().toJson(commit), twice);
        assertEquals(409, await(twice).code);
    }

    @Test
    public void aVolunteerApplicationComesBack() {
        String token = login(SEED_ID_CARD, SEED_PASSWORD);
        assertEquals("", volunteer(token).getGuid());

        Got<UploadBean> upload = new Got<UploadBean>() {
        };
        UserApiBiz.uploadFile(token, Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP), upload);
        UploadBean photo = await(upload).value;
        Got<Boolean> apply = new Got<Boolean>() {
        };
        VolunteerApiBiz.insertVolunteerInfo(token, "在职人员", "李明", photo.getGuid(), "0", "1990-03-07", "群众",
                "师范大学", "物理", "本科", "第一中学", "做过讲解", "实验演示", 36, apply);
        assertEquals(Boolean.TRUE, await(apply).value);

        VolunteerBean v = volunteer(token);
        assertTrue(v.getGuid().length() > 0);
        assertEquals("男", v.getNumSex());
        assertEquals("1990-03-07", v.getDateBirthDate());
        assertEquals(photo.getHead_url(), v.getStrPictureAddress());
        assertEquals("师范大学", v.getStrCollege());
    }

    // ------------------------------------------------------------------ content

    @Test
    public void exhibitFiltersAndCodes() {
        assertEquals(Arrays.asList("ex-201", "ex-202", "ex-203", "ex-204"), exhibitGuids(2, null, null, null));
        assertEquals(Arrays.asList("ex-102", "ex-201", "ex-303"), exhibitGuids(0, "tag-01", null, null));
        assertEquals(Arrays.asList("ex-301", "ex-302", "ex-303", "ex-304"), exhibitGuids(0, null, "theme-03", null));
        assertEquals(Arrays.asList("ex-202", "ex-203"), exhibitGuids(0, null, null, "电"));

        Got<ExhibitsBean> byCode = new Got<ExhibitsBean>() {
        };
        ExhibitsApiBiz.getExhibitsListByCode("EX2002", byCode);
        ExhibitsBean exhibit = await(byCode).value;
        assertEquals("ex-202", exhibit.getGuid());
        assertEquals(2, exhibit.getExhibits_floor());
        assertTrue(exhibit.getVideoList().get(0).getStrDownLoadUrl().startsWith(LocalConfig.SERVER_URL + "/"));

        Got<ExhibitsBean> unknown = new Got<ExhibitsBean>() {
        };
        ExhibitsApiBiz.getExhibitsListByCode("no-such-code", unknown);
        assertRefused(404, "未找到该展品", await(unknown));

        Got<List<ExhibitsTipBean>> tags = new Got<List<ExhibitsTipBean>>() {
        };
        SystemCodeApiBiz.getSystemCodeList(1, 3, tags);
        List<String> names = new ArrayList<>();
        for (ExhibitsTipBean t : await(tags).value) {
            names.add(t.getSys_name());
        }
        assertEquals(Arrays.asList("互动体验", "模型展示", "多媒体"), names);
    }

    @Test
    public void listsPageAndAnswerEmptyPastTheEnd() {
        Got<List<NewsBean>> first = new Got<List<NewsBean>>() {
        };
        HotNewsApiBiz.getNewsInfoList(1, 5, "", first);
        assertEquals(5, await(first).value.size());
        Got<List<NewsBean>> second = new Got<List<NewsBean>>() {
        };
        HotNewsApiBiz.getNewsInfoList(3, 5, "", second);
        assertEquals(2, await(second).value.size());
        Got<List<NewsBean>> past = new Got<List<NewsBean>>() {
        };
        HotNewsApiBiz.getNewsInfoList(4, 5, "", past);
        assertEquals(Collections.emptyList(), await(past).value);
        Got<List<NewsBean>> search = new Got<List<NewsBean>>() {
        };
        HotNewsApiBiz.getNewsInfoList(1, 10, "影院", search);
        assertEquals("news-004", await(search).value.get(0).getGuid());
    }

    @Test
    public void latestVersionAndPagesComeFromTheSameServer() throws IOException {
        Got<VersionBean> version = new Got<VersionBean>() {
        };
        VersionApiBiz.getLastVersion(version);
        VersionBean v = await(version).value;
        assertEquals("1.0.0.1", v.getVersionCode());
        assertTrue(v.getUrl().startsWith(LocalConfig.SERVER_URL + "/"));

        String page = new String(fetch(LocalConfig.SERVER_URL_API
                + "richTextViewApiAction!gotoH5View.action?type=5&guid=news-002"), StandardCharsets.UTF_8);
        assertTrue(page.contains("光的奥秘"));
    }

    // ------------------------------------------------------------------ helpers

    private static void assertRefused(int code, String msg, Got<?> got) {
        assertNull(got.value);
        assertEquals(code, got.code);
        assertEquals(msg, got.msg);
    }

    private static String login(String idCard, String password) {
        Got<LoginBean> got = new Got<LoginBean>() {
        };
        UserApiBiz.login(idCard, SecrecyUtils.md5(password), got);
        LoginBean bean = await(got).value;
        assertNotNull("login refused: " + got.msg, bean);
        assertNotNull(bean.getUserguid());
        return bean.getToken();
    }

    private static UserInfoBean myInfo(String token) {
        Got<UserInfoBean> got = new Got<UserInfoBean>() {
        };
        UserApiBiz.getUserInfo(token, got);
        return await(got).value;
    }

    private static BookingLimitBean limit(String token, String date) {
        Got<BookingLimitBean> got = new Got<BookingLimitBean>() {
        };
        BookingApiBiz.searchBookingLimitNumber(token, date, got);
        return await(got).value;
    }

    private static List<BookingBean> myBookings(String token) {
        Got<List<BookingBean>> got = new Got<List<BookingBean>>() {
        };
        BookingApiBiz.getMyBookingList(token, 1, 10, got);
        return await(got).value;
    }

    private static ActivityBean activity(String guid, String token) {
        Got<ActivityBean> got = new Got<ActivityBean>() {
        };
        ActivityApiBiz.getActivityInfo(guid, token, got);
        return await(got).value;
    }

    private static List<ActivityBean> myActivities(String token) {
        Got<List<ActivityBean>> got = new Got<List<ActivityBean>>() {
        };
        ActivityApiBiz.getMyActivityInfoList(token, 1, 10, "", got);
        return await(got).value;
    }

    private static List<String> noticeGuids(String token, int ifIsMine) {
        Got<List<NotificationBean>> got = new Got<List<NotificationBean>>() {
        };
        NotificationApiBiz.getNoticeList(token, 1, 10, ifIsMine, "", got);
        List<String> guids = new ArrayList<>();
        for (NotificationBean n : await(got).value) {
            guids.add(n.getGuid());
        }
        return guids;
    }

    private static QuestionnaireCommitQustion question(String guid, String... options) {
        QuestionnaireCommitQustion q = new QuestionnaireCommitQustion();
        q.setQuestionGuid(guid);
        List<QuestionnaireCommitOption> chosen = new ArrayList<>();
        for (String option : options) {
            QuestionnaireCommitOption o = new QuestionnaireCommitOption();
            o.setGuid(option);
            chosen.add(o);
        }
        q.setOption(chosen);
        return q;
    }

    private static VolunteerBean volunteer(String token) {
        Got<VolunteerBean> got = new Got<VolunteerBean>() {
        };
        VolunteerApiBiz.getVolunteerInfo(token, got);
        return await(got).value;
    }

    private static List<String> exhibitGuids(int floor, String tip, String theme, String name) {
        Got<List<ExhibitsBean>> got = new Got<List<ExhibitsBean>>() {
        };
        ExhibitsApiBiz.getExhibitsList(1, 10, floor, tip, theme, name, got);
        List<String> guids = new ArrayList<>();
        for (ExhibitsBean e : await(got).value) {
            guids.add(e.getGuid());
        }
        return guids;
    }
}
