/*
 * Robolectric tests drive the popular science, notification and questionnaire screens the way a
 * user reaches them, mostly from MainAct's tabs. They poll with TestApp.waitFor until the server's
 * answers reach the views. A tab fragment is found by the simple name of its class after the main
 * looper is idled, and list rows are rendered through the adapter instead of being read from
 * laid-out views. A web page is checked by fetching the URL its WebView was last asked to load.
 * Preconditions such as an earlier questionnaire answer are put on the server through
 * QuestionnaireApiBiz before the screens are opened.
 */
package com.obmeno.sciencepalace.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.TestApp.Got;
import com.obmeno.sciencepalace.api.biz.QuestionnaireApiBiz;
import com.obmeno.sciencepalace.ui.my.notification.MyNotificationAct;
import com.obmeno.sciencepalace.ui.my.questionnaire.MyQuestionnaireAct;
import com.obmeno.sciencepalace.ui.polularscience.PolularScienceDetailAct;
import com.obmeno.sciencepalace.ui.polularscience.PolularScienceSearchAct;
import com.obmeno.sciencepalace.ui.singlepage.LoginAct;
import com.obmeno.sciencepalace.ui.singlepage.QuestionnaireDetailAct;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static com.obmeno.sciencepalace.TestApp.fetch;
import static com.obmeno.sciencepalace.TestApp.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J27-J32: popular science, notifications, a pushed notice and questionnaires, from their start
 * as a user starts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * J27: the tab lists, a pull up that fails offline is asked again, a pull up appends page 2, the next finds
     * none, a pull up on an empty search ends, a search filters, a row opens the detail.
     */
    @Test
    public void popularScienceListSearchNextPageAndDetail() throws IOException {
        MainAct main = TestApp.main();
        // The tab click swaps in the fragment; tabView idles the main looper first so the
        // fragment's view exists.
        main.findViewById(R.id.fl_main_tab_polularscience).performClick();
        View tab = tabView(main, "PolularScienceFrgm");
        PullToRefreshListView list = tab.findViewById(R.id.ptrlv_polularscience);
        // Ten rows is the first page.
        TestApp.waitFor(() -> rows(list, R.id.tv_polularscience_title).size() == 10);
        assertEquals("为什么天空是蓝色的", rows(list, R.id.tv_polularscience_title).get(0));

        // The offline pull up fails. The next online pull up must still fetch page 2, whose two
        // titles land at data indexes 10 and 11.
        TestApp.pullUpOffline(list);
        pullUp(list);
        TestApp.waitFor(() -> rows(list, R.id.tv_polularscience_title).size() == 12);
        assertEquals(Arrays.asList("植物为什么是绿色的", "电池里储存的是什么"),
                rows(list, R.id.tv_polularscience_title).subList(10, 12));
        // A third pull up finds nothing more: a toast appears and the count stays 12.
        pullUp(list);
        TestApp.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list, R.id.tv_polularscience_title).size());

        // search() types into the tab's search field and clicks its icon. This tab uses the
        // notification search ids.
        search(tab, "无此词条");
        TestApp.waitFor(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // A pull up on the empty result must end at once, leaving scroll offset 0.
        pullUp(list);
        assertEquals(0, list.getScrollY());
        ((EditText) tab.findViewById(R.id.edt_notification_search)).setText("闪电");
        tab.findViewById(R.id.iv_notification_search).performClick();
        // The search replaces the list with its single match.
        TestApp.waitFor(() -> rows(list, R.id.tv_polularscience_title).equals(Arrays.asList("闪电是怎样形成的")));

        // List position 1 is the first data row after the header.
        tap(list, 1);
        PolularScienceDetailAct detail = TestApp.next(PolularScienceDetailAct.class);
        assertEquals("闪电是怎样形成的", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup tips = detail.findViewById(R.id.flow_tips);
        // The detail lays its tags into a flow view, and child 1 holds this article's tag.
        assertEquals("天气", ((TextView) tips.getChildAt(1)).getText().toString());
        // The content view is a WebView; page() fetches the URL it loaded, and the body must hold
        // the article's text.
        assertTrue(page(detail.findViewById(R.id.tv_content)).contains("击穿空气形成闪电"));
    }

    /** J27: the search screen records the keyword in the history and hands it back; the history row does too. */
    @Test
    public void popularScienceSearchRecordsAndReturnsTheKeyword() {
        // The search screen is built on its own, so only the server is set up.
        TestApp.server();
        PolularScienceSearchAct search = Robolectric.buildActivity(PolularScienceSearchAct.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_home_search)).setText("磁");
        search.findViewById(R.id.tv_search).performClick();
        // The search click ends the screen with result code 261 and hands the keyword back in the
        // "keyword" extra.
        assertEquals(261, shadowOf(search).getResultCode());
        assertEquals("磁", shadowOf(search).getResultIntent().getStringExtra("keyword"));

        // A second instance reads the history the first one wrote, and the keyword just searched
        // is its top row.
        PolularScienceSearchAct again = Robolectric.buildActivity(PolularScienceSearchAct.class).setup().get();
        ViewGroup history = again.findViewById(R.id.ll_search_history);
        View row = history.getChildAt(0);
        assertEquals("磁", ((TextView) row.findViewById(R.id.tv_tip_name)).getText().toString());
        // A click on the history row hands the same keyword back.
        row.performClick();
        assertEquals("磁", shadowOf(again).getResultIntent().getStringExtra("keyword"));
    }

    /** J28: the notifications tab lists the public notices, searches (a pull up on no result ends), and a row opens the notice page. */
    @Test
    public void notificationsTabSearchAndNoticePage() throws IOException {
        MainAct main = TestApp.main();
        main.findViewById(R.id.fl_main_tab_notifiication).performClick();
        View tab = tabView(main, "NotificationFrgm");
        PullToRefreshListView list = tab.findViewById(R.id.ptrlv_notification);
        // Logged out, the tab lists only the three public notices.
        TestApp.waitFor(() -> rows(list, R.id.tv_notification_title).equals(
                Arrays.asList("本周一闭馆维护通知", "停车场临时调整通知", "观众参观文明守则")));

        // A search with no match shows the no-data view, and a pull up on it must end at once.
        search(tab, "无此通知");
        TestApp.waitFor(() -> tab.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        pullUp(list);
        assertEquals(0, list.getScrollY());
        ((EditText) tab.findViewById(R.id.edt_notification_search)).setText("停车");
        tab.findViewById(R.id.iv_notification_search).performClick();
        TestApp.waitFor(() -> rows(list, R.id.tv_notification_title).equals(Arrays.asList("停车场临时调整通知")));

        // Position 1 is the single match; the notice opens in the web view screen.
        tap(list, 1);
        SciencePalaceWebViewDetailAct notice = TestApp.next(SciencePalaceWebViewDetailAct.class);
        assertNotice(notice, "停车场临时调整通知", "请观众前往西侧停车场停车");
    }

    /** J29: my notifications hold my own notice too; a row reads it; a long press deletes it on the server. */
    @Test
    public void myNotificationsReadAndDelete() throws IOException {
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.fl_main_tab_my).performClick();
        // Idling the looper lays out the My tab before its notification row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        tabView(main, "MyFrgm").findViewById(R.id.ll_my_notification).performClick();
        MyNotificationAct mine = TestApp.next(MyNotificationAct.class);
        PullToRefreshListView list = mine.findViewById(R.id.ptrlv_notification);
        // Logged in, there are four rows: the three public notices plus the user's own notice,
        // which is at data index 1.
        TestApp.waitFor(() -> rows(list, R.id.tv_notification_title).size() == 4);
        assertEquals("您的讲座座位已保留", rows(list, R.id.tv_notification_title).get(1));

        // List position 2 is data index 1, because the header sits at position 0.
        tap(list, 2);
        assertNotice(TestApp.next(SciencePalaceWebViewDetailAct.class), "您的讲座座位已保留", "报告厅签到");

        ListView lv = list.getRefreshableView();
        // The long press goes straight to the listener. The row view is found by subtracting the
        // first visible position, since a ListView's children are only its laid-out rows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2 - lv.getFirstVisiblePosition()), 2, 2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定要删除此条通知吗？",
                ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
        // Confirm deletes on the server, and the list drops to 3 rows.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        TestApp.waitFor(() -> rows(list, R.id.tv_notification_title).size() == 3);

        // A new MyNotificationAct loads again, which shows that the delete was kept on the server:
        // only the public notices remain.
        MyNotificationAct reopened = Robolectric.buildActivity(MyNotificationAct.class).setup().get();
        PullToRefreshListView after = reopened.findViewById(R.id.ptrlv_notification);
        TestApp.waitFor(() -> rows(after, R.id.tv_notification_title).equals(
                Arrays.asList("本周一闭馆维护通知", "停车场临时调整通知", "观众参观文明守则")));
    }

    /** J29, J32: a pull-up on an empty list (a search with no match; no answers yet) ends. */
    @Test
    public void myNotificationsAndQuestionnairesPullUpOnAnEmptyListEnds() {
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.fl_main_tab_my).performClick();
        // The My tab's view is kept, because its questionnaire row is clicked after the
        // notifications screen.
        View my = tabView(main, "MyFrgm");
        my.findViewById(R.id.ll_my_notification).performClick();
        MyNotificationAct mine = TestApp.next(MyNotificationAct.class);
        PullToRefreshListView list = mine.findViewById(R.id.ptrlv_notification);
        TestApp.waitFor(() -> rows(list, R.id.tv_notification_title).size() == 4);
        ((EditText) mine.findViewById(R.id.edt_notification_search)).setText("无此通知");
        mine.findViewById(R.id.iv_notification_search).performClick();
        TestApp.waitFor(() -> mine.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        pullUp(list);
        // A pull up on the empty search result must end at once, with scroll offset 0.
        assertEquals(0, list.getScrollY());

        // Nothing has been answered yet, so my questionnaires is empty too.
        my.findViewById(R.id.ll_my_questionnaire).performClick();
        MyQuestionnaireAct answered = TestApp.next(MyQuestionnaireAct.class);
        TestApp.waitFor(() -> answered.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        PullToRefreshListView none = answered.findViewById(R.id.ptrlv_questionnaire);
        pullUp(none);
        assertEquals(0, none.getScrollY());
    }

    /** J30: opening a pushed notice brings MainAct, through the app's push receiver, to the notice page. */
    @Test
    public void pushedNoticeOpensTheNoticePage() throws IOException {
        TestApp.server();
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        // The JSON extras name notice-001 with type 1; idling the looper lets the open reach the
        // receiver.
        JPushInterface.openNotification(RuntimeEnvironment.getApplication(), "{\"guid\":\"notice-001\",\"type\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), pushed.getComponent().getClassName());
        // The receiver starts MainAct from a non-activity context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pushed.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The intent goes to the running MainAct as a new intent, and that must open the notice
        // page.
        main.newIntent(pushed);

        SciencePalaceWebViewDetailAct notice = TestApp.next(SciencePalaceWebViewDetailAct.class);
        assertNotice(notice, "本周一闭馆维护通知", "周二正常开放");
    }

    /**
     * J31: the questionnaire tab, opened offline, ends a pull up on its empty list; online it asks a logged-out user to log in; answered (an unchosen question
     * keeps its message), confirmed and submitted, the item shows as done.
     */
    @Test
    public void answerAQuestionnaire() {
        TestApp.server();
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        // With the network off, the tab's first load fails and leaves its list empty. A pull up on
        // that list must end with scroll 0.
        TestApp.network(false);
        main.findViewById(R.id.fl_main_tab_questionnaire).performClick();
        PullToRefreshListView list = tabView(main, "QuestionnaireFrgm").findViewById(R.id.ptrlv_questionnaire);
        pullUp(list);
        assertEquals(0, list.getScrollY());
        TestApp.network(true);
        // Back online, TestApp.pull with 300 refreshes the list to two rows.
        TestApp.pull(list, 300);
        TestApp.waitFor(() -> rows(list, R.id.tv_questionnaire_title).size() == 2);
        // Logged out, a row tap opens login instead of the questionnaire.
        tap(list, 1);
        TestApp.next(LoginAct.class);
        TestApp.login();
        // Pause and resume make the tab reload after login. Row 1 then shows the new badge because
        // it is unanswered.
        controller.pause().resume();
        TestApp.waitFor(() -> rows(list, R.id.tv_questionnaire_title).size() == 2);
        assertEquals(View.VISIBLE, newBadge(list, 1));

        tap(list, 1);
        QuestionnaireDetailAct detail = TestApp.next(QuestionnaireDetailAct.class);
        // Three options mean the first question has loaded.
        TestApp.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.ll_options)).getChildCount() == 3);
        assertEquals("03/01: 您是第几次来科技馆参观？",
                ((TextView) detail.findViewById(R.id.tv_question_title)).getText().toString());
        // Next with nothing chosen shows the toast and stays on the question.
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        // Answers: option 0, then options 1 and 3 on the second question, then option 0 on the
        // last. Submit then opens a confirm popup.
        choose(detail, 0);
        detail.findViewById(R.id.btn_next).performClick();
        choose(detail, 1, 3);
        detail.findViewById(R.id.btn_next).performClick();
        choose(detail, 0);
        detail.findViewById(R.id.btn_commnit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The detail finishes once the submit has gone through.
        TestApp.waitFor(detail::isFinishing);

        // Another resume reloads the tab, and row 1's badge must now be GONE.
        controller.pause().resume();
        TestApp.waitFor(() -> rows(list, R.id.tv_questionnaire_title).size() == 2 && newBadge(list, 1) == View.GONE);
    }

    /** J27, J28, J31: the tabs' lists that arrive after MainAct has closed change nothing and crash nothing. */
    @Test
    public void tabListsArrivingAfterMainClosed() {
        TestApp.server();
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        ViewGroup covers = main.findViewById(R.id.ll_recent_activities_content);
        ViewGroup news = main.findViewById(R.id.ll_information_of_sciencepalace_content);
        // Waiting for home covers and news lets the home tab's loads finish first.
        TestApp.waitFor(() -> covers.getChildCount() > 0 && news.getChildCount() > 0);
        // Each tab is shown and its fragment transaction run at once, so every fragment has asked
        // for its list before the close.
        for (int tab : new int[]{R.id.fl_main_tab_polularscience, R.id.fl_main_tab_notifiication, R.id.fl_main_tab_questionnaire}) {
            main.findViewById(tab).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        // MainAct goes through pause, stop and destroy while those lists may still be on their
        // way.
        controller.pause().stop().destroy();
        // One second of wall time lets late answers arrive at the closed screens. A crash there
        // fails the test.
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** J32: the answered item, and my questionnaires, open the answers read-only with the chosen options ticked. */
    @Test
    public void reviewMyAnswers() {
        MainAct main = TestApp.main();
        TestApp.login();
        // answered before (J31 covers answering): qn-002, options 1 and 3, then 2
        Got<String> sent = new Got<String>() {
        };
        // The stored answer has two questions: q1 with options o1 and o3, and q2 with o2. These
        // are the ticks assertTicked expects.
        QuestionnaireApiBiz.addUserAnswer(TestApp.stored("token"), "{\"questionNaireGuid\":\"qn-002\",\"questions\":["
                + "{\"questionGuid\":\"qn-002-q1\",\"option\":[{\"guid\":\"qn-002-q1-o1\"},{\"guid\":\"qn-002-q1-o3\"}]},"
                + "{\"questionGuid\":\"qn-002-q2\",\"option\":[{\"guid\":\"qn-002-q2-o2\"}]}]}", sent);
        TestApp.answer(sent);

        main.findViewById(R.id.fl_main_tab_questionnaire).performClick();
        PullToRefreshListView list = tabView(main, "QuestionnaireFrgm").findViewById(R.id.ptrlv_questionnaire);
        TestApp.waitFor(() -> rows(list, R.id.tv_questionnaire_title).size() == 2);
        // Row 2 is the answered questionnaire, and its new badge is hidden.
        assertEquals(View.GONE, newBadge(list, 2));
        tap(list, 2);
        assertTicked(TestApp.next(QuestionnaireDetailAct.class));

        main.findViewById(R.id.fl_main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabView(main, "MyFrgm").findViewById(R.id.ll_my_questionnaire).performClick();
        MyQuestionnaireAct mine = TestApp.next(MyQuestionnaireAct.class);
        PullToRefreshListView answered = mine.findViewById(R.id.ptrlv_questionnaire);
        // My questionnaires lists only the answered one.
        TestApp.waitFor(() -> rows(answered, R.id.tv_questionnaire_title).equals(Arrays.asList("科普活动需求调查")));
        tap(answered, 1);
        assertTicked(TestApp.next(QuestionnaireDetailAct.class));
    }

    /** Read-only qn-002 as answered in reviewMyAnswers; a tap changes nothing. */
    private static void assertTicked(QuestionnaireDetailAct detail) {
        ViewGroup options = detail.findViewById(R.id.ll_options);
        // Three options mean the first question has loaded.
        TestApp.waitFor(() -> options.getChildCount() == 3);
        assertEquals("02/01: 您希望参加哪类活动？（可多选）",
                ((TextView) detail.findViewById(R.id.tv_question_title)).getText().toString());
        // The answers are read-only, so tapping option 1 must not tick it.
        options.getChildAt(1).performClick();
        // First question: o1 and o3 are ticked (true, false, true). After next, o2 of two options
        // (false, true).
        assertEquals(Arrays.asList(true, false, true), ticks(detail));
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals(Arrays.asList(false, true), ticks(detail));
    }

    private static List<Boolean> ticks(QuestionnaireDetailAct detail) {
        ViewGroup options = detail.findViewById(R.id.ll_options);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            ImageView checked = options.getChildAt(i).findViewById(R.id.iv_checked);
            // A tick is read from the resource id the drawable was created from, which
            // Robolectric's drawable shadow records.
            out.add(shadowOf(checked.getDrawable()).getCreatedFromResId() == R.drawable.checkbox_yes);
        }
        return out;
    }

    private static void search(View tab, String words) {
        ((EditText) tab.findViewById(R.id.edt_notification_search)).setText(words);
        // The search fields share the notification ids in each screen these tests search.
        tab.findViewById(R.id.iv_notification_search).performClick();
    }

    private static void choose(QuestionnaireDetailAct detail, int... options) {
        ViewGroup group = detail.findViewById(R.id.ll_options);
        for (int option : options) {
            // Each index is a child of the options group, clicked in the given order, so a
            // multi-choice question gets several ticks.
            group.getChildAt(option).performClick();
        }
    }

    private static void assertNotice(SciencePalaceWebViewDetailAct notice, String title, String text) throws IOException {
        // The notice title loads from the server, so the check polls. The header is the fixed
        // notification string, and the web page must hold the text.
        TestApp.waitFor(() -> title.equals(((TextView) notice.findViewById(R.id.tv_title_content)).getText().toString()));
        assertEquals(notice.getString(R.string.notification), ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(page(notice.findViewById(R.id.wv_detail)).contains(text));
    }

    /** The root view of the main tab's fragment of that class. */
    private static View tabView(MainAct main, String fragment) {
        // Idling runs pending fragment transactions. An AssertionError is thrown when no
        // fragment's class has that simple name.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(fragment)) {
                return f.getView();
            }
        }
        throw new AssertionError("no fragment " + fragment);
    }

    /** The text of the given view in each data row, as the list's adapter renders it. */
    private static List<String> rows(PullToRefreshListView list, int textId) {
        ListView lv = list.getRefreshableView();
        // The header makes the ListView wrap the adapter in a HeaderViewListAdapter. The wrapped
        // adapter's index 0 is the first data row, whereas tap and newBadge use list positions
        // counted from the header.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Visibility of the "new" badge of a questionnaire row (position 1 is the first row). */
    private static int newBadge(PullToRefreshListView list, int position) {
        ListView lv = list.getRefreshableView();
        // getView with a null convertView renders the row fresh, so the badge is read even for
        // rows off the screen.
        return lv.getAdapter().getView(position, null, lv).findViewById(R.id.iv_new).getVisibility();
    }

    /** A tap on the row at the list position (1 is the first row). */
    private static void tap(PullToRefreshListView list, int position) {
        ListView lv = list.getRefreshableView();
        // The row view, position and id all take the same list position, including the header
        // offset.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** The page the web view was last asked to load, fetched from the server. */
    private static String page(WebView view) throws IOException {
        // The body fetched from the WebView's last loaded URL is decoded as UTF-8 so the Chinese
        // text can be matched.
        return new String(fetch(shadowOf(view).getLastLoadedUrl()), StandardCharsets.UTF_8);
    }
}
