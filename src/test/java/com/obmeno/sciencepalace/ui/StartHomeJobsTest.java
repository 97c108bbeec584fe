/*
 * Robolectric tests that drive the app from the screens a user touches: the splash leading to the
 * main screen and its tabs, the home tab's covers and news, the full news list with search and
 * paging, the visit notice with its map, the about-us pages, and the update banner with its
 * download and installer. Every test starts from a TestApp helper (server() or main()), picks up
 * each newly started activity with TestApp.next, and uses TestApp.waitFor for answers that arrive
 * asynchronously. The local idle helper advances the main looper's clock, so timed steps such as
 * the splash delay or a scroll-back run without real waiting. The private helpers read state off
 * MainAct and the home tab's news container for the assertions.
 */
package com.obmeno.sciencepalace.ui;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.service.DownloadService;
import com.obmeno.sciencepalace.ui.home.HomeFrgm;
import com.obmeno.sciencepalace.ui.home.infosofsciencepalace.InfosOfSciencePalaceAct;
import com.obmeno.sciencepalace.ui.my.MyFrgm;
import com.obmeno.sciencepalace.ui.my.setting.SettingAct;
import com.obmeno.sciencepalace.ui.notification.NotificationFrgm;
import com.obmeno.sciencepalace.ui.polularscience.PolularScienceFrgm;
import com.obmeno.sciencepalace.ui.questionnaire.QuestionnaireFrgm;
import com.obmeno.sciencepalace.ui.singlepage.AboutUsAct;
import com.obmeno.sciencepalace.ui.singlepage.NoticeOfVisitAct;
import com.obmeno.sciencepalace.ui.singlepage.SciencePalaceWebViewDetailAct;
import com.obmeno.sciencepalace.ui.singlepage.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obmeno.sciencepalace.TestApp.pull;
import static com.obmeno.sciencepalace.TestApp.pullUp;
import static com.obmeno.sciencepalace.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1-J6: the start, the home tab, museum news, the visit notice, about us and the app update. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeJobsTest {

    /**
     * The five news titles expected on the home tab in this order, both on first load and again
     * after a pull-down reload, compared through newsTitles.
     */
    private static final String[] HOME_NEWS = {"科技馆暑期开放时间调整", "新展区“光的奥秘”正式开放", "科技馆举办青少年科学节",
            "球幕影院上映新片", "志愿者招募启动"};

    @Test
    public void j1SplashOpensMainWhoseFiveTabsShowTheirFragments() {
        TestApp.server();
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        // After 2900 ms of looper time nothing has been started yet; the next 100 ms makes the
        // splash finish, which places the switch between 2.9 s and 3.0 s.
        idle(Duration.ofMillis(2900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        idle(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        MainAct main = TestApp.next(MainAct.class);

        // MainAct opens on the home fragment before any tab is clicked.
        assertTrue(shownFragment(main) instanceof HomeFrgm);
        // Home is placed last, so the loop starts on tabs other than the default one and ends back
        // on home; tabs[i] and fragments[i] must stay paired by index.
        int[] tabs = {R.id.fl_main_tab_polularscience, R.id.fl_main_tab_notifiication, R.id.fl_main_tab_questionnaire,
                R.id.fl_main_tab_my, R.id.fl_main_tab_home};
        Class<?>[] fragments = {PolularScienceFrgm.class, NotificationFrgm.class, QuestionnaireFrgm.class, MyFrgm.class,
                HomeFrgm.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // A zero-length idle runs the fragment transaction the click posted, so shownFragment
            // sees the new tab.
            idle(Duration.ZERO);
            assertEquals(fragments[i], shownFragment(main).getClass());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // The loop ends on home, so the "my" tab clicked just before must have lost its selected
        // state; this checks that selecting a tab clears the previous one.
        assertFalse(main.findViewById(R.id.fl_main_tab_my).isSelected());
    }

    @Test
    public void j2HomeShowsCoversAndNewsAndPullDownReloadsThem() {
        MainAct main = TestApp.main();
        LinearLayout covers = main.findViewById(R.id.ll_recent_activities_content);
        LinearLayout news = main.findViewById(R.id.ll_information_of_sciencepalace_content);
        // Covers and news load on their own; both containers must have rows before they are read.
        TestApp.waitFor(() -> covers.getChildCount() > 0 && news.getChildCount() > 0);

        List<Object> guids = new ArrayList<>();
        for (int i = 0; i < covers.getChildCount(); i++) {
            // Each cover view carries its guid as a tag under the R.string.app_name key; the
            // expected list is five guids in server order.
            guids.add(covers.getChildAt(i).getTag(R.string.app_name));
        }
        assertEquals(Arrays.asList("act-001", "act-002", "act-003", "act-004", "act-005"), guids);
        assertArrayEquals(HOME_NEWS, newsTitles(news));

        PullToRefreshScrollView home = main.findViewById(R.id.sv_home_content);
        View firstRow = news.getChildAt(0);
        View firstCover = covers.getChildAt(0);
        // Dragging the scroll view down by 300 pulls the refresh header open, which is why scrollY
        // is negative while the reload runs.
        pull(home, 300);
        assertTrue(home.getScrollY() < 0);
        // Titles are the same after a reload, so the test waits for new view objects at index 0
        // instead, showing that both containers were rebuilt.
        TestApp.waitFor(() -> news.getChildAt(0) != firstRow && covers.getChildAt(0) != firstCover);
        // After another 500 ms of looper time the header has scrolled back to 0.
        idle(Duration.ofMillis(500));
        assertEquals(0, home.getScrollY());
        assertArrayEquals(HOME_NEWS, newsTitles(news));
        // Still five covers after the reload, so reloaded covers replace the old ones instead of
        // being added to them.
        assertEquals(5, covers.getChildCount());
    }

    /** J2: the app is left before the home tab's answers arrive; they must not reach the gone screen. */
    @Test
    public void j2AnswersAfterLeavingTheHomeTabAreDropped() {
        TestApp.server();
        // No idle of the main looper in between, so the answers can only come after the destroy.
        Robolectric.buildActivity(MainAct.class).create().start().resume().pause().stop().destroy();
        // The wait uses wall-clock time, giving the background answers 1.5 s to land; no assertion
        // follows, so the test only fails if their delivery to the destroyed screen breaks the
        // run.
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void j3NewsListSearchesPagesAndOpensTheArticle() {
        MainAct main = TestApp.main();
        main.findViewById(R.id.tv_more_informations).performClick();
        InfosOfSciencePalaceAct infos = TestApp.next(InfosOfSciencePalaceAct.class);
        PullToRefreshListView list = infos.findViewById(R.id.ptrlv_info_of_sciencepalace);
        ListView rows = list.getRefreshableView();
        // The count includes the pull-to-refresh header row, so 11 means a first page of ten news
        // items.
        TestApp.waitFor(() -> rows.getCount() == 11);

        // A pull-up that fails offline must snap back to scroll 0 without advancing the page, so
        // the next pull-up fetches that same page: 13 is the header plus twelve items.
        TestApp.pullUpOffline(list);
        assertEquals(0, list.getScrollY());
        pullUp(list);
        TestApp.waitFor(() -> rows.getCount() == 13);
        pullUp(list);
        // A third pull-up finds nothing more, shows the toast and leaves the count at 13.
        TestApp.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows.getCount());

        EditText search = infos.findViewById(R.id.edt_info_of_sciencepalace_search);
        search.setText("影院");
        infos.findViewById(R.id.iv_info_of_sciencepalace_search).performClick();
        // Searching "影院" gives one match plus the header row.
        TestApp.waitFor(() -> rows.getCount() == 2);
        search.setText("恐龙");
        infos.findViewById(R.id.iv_info_of_sciencepalace_search).performClick();
        // A search with no match shows the empty view, and only the header row is left.
        TestApp.waitFor(() -> infos.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(1, rows.getCount());
        // A pull-up on an empty result ends at once and scrolls back to 0.
        pullUp(list);
        assertEquals(0, list.getScrollY());
        search.setText("影院");
        infos.findViewById(R.id.iv_info_of_sciencepalace_search).performClick();
        TestApp.waitFor(() -> rows.getCount() == 2);
        // A search with results again hides the empty view.
        assertEquals(View.GONE, infos.findViewById(R.id.ll_no_data).getVisibility());

        // Position 1 is the first item after the header, here the single "影院" match.
        rows.performItemClick(null, 1, 1);
        SciencePalaceWebViewDetailAct article = TestApp.next(SciencePalaceWebViewDetailAct.class);
        assertEquals("球幕影院上映新片", text(article, R.id.tv_title_content));
        // The article page is loaded by the item's guid with type=5.
        assertEquals(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=5&guid=news-004",
                shadowOf((WebView) article.findViewById(R.id.wv_detail)).getLastLoadedUrl());
    }

    @Test
    public void j4VisitNoticeShowsHoursMapMarkerAndSaysNoMapAppIsInstalled() {
        MainAct main = TestApp.main();
        main.findViewById(R.id.ll_notice_of_visit).performClick();
        NoticeOfVisitAct notice = TestApp.next(NoticeOfVisitAct.class);
        TestApp.waitFor(() -> text(notice, R.id.tv_time_content).length() > 0);
        // The hours text is compared exactly, including its leading spaces and line breaks.
        assertEquals(" 周二至周日 9:00-17:00\n 16:30停止入馆\n 周一闭馆（法定节假日除外）", text(notice, R.id.tv_time_content));

        // Exactly one marker is on the map, at the coordinates checked below to within 1e-6
        // degrees.
        List<Marker> markers = ((MapView) notice.findViewById(R.id.map_location)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(41.761566, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(123.43612, markers.get(0).getPosition().longitude, 1e-6);

        // With no map app present in the test environment, the navigation button shows a toast
        // instead of starting another app.
        notice.findViewById(R.id.iv_navigation).performClick();
        assertEquals("抱歉您未安装百度地图|高德地图，不能为您导航。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j5AboutUsLoadsBothPagesAndSwitchesTabs() {
        MainAct main = TestApp.main();
        main.findViewById(R.id.ll_about_us).performClick();
        AboutUsAct about = TestApp.next(AboutUsAct.class);
        WebView aboutPage = about.findViewById(R.id.tv_about_us_content);
        WebView contactPage = about.findViewById(R.id.tv_contact_us_content);
        // Waits only for the contact page's URL, then checks both pages: type=6 for about us and
        // type=7 for contact.
        TestApp.waitFor(() -> shadowOf(contactPage).getLastLoadedUrl() != null);
        assertEquals(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=6",
                shadowOf(aboutPage).getLastLoadedUrl());
        assertEquals(LocalConfig.SERVER_URL_API + "richTextViewApiAction!gotoH5View.action?type=7",
                shadowOf(contactPage).getLastLoadedUrl());

        // Each tab makes its own WebView visible and hides the other, so exactly one page shows at
        // a time.
        about.findViewById(R.id.tv_contact_us).performClick();
        assertEquals(View.VISIBLE, contactPage.getVisibility());
        assertEquals(View.GONE, aboutPage.getVisibility());
        about.findViewById(R.id.tv_about_us).performClick();
        assertEquals(View.VISIBLE, aboutPage.getVisibility());
        assertEquals(View.GONE, contactPage.getVisibility());
    }

    @Test
    public void j6NewerVersionShowsBannerDownloadsAndOpensTheInstaller() {
        MainAct main = TestApp.main();
        View banner = main.findViewById(R.id.rl_download);
        // The banner appears on its own once the version check answers with a newer version.
        TestApp.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("发现新版本：1.0.0.1", text(main, R.id.tv_new_version_title));

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The first tap asks for both storage permissions; denying both must show the failure
        // toast and start no download service.
        main.findViewById(R.id.btn_download).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        int denied = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(asked.requestCode, storage, new int[]{denied, denied});
        assertEquals("检查更新或下载失败", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        assertNull(shadowOf(app).getNextStartedService());

        // Once the permissions are granted, a tap goes straight to the download: the banner hides,
        // one DownloadManager request is enqueued, and DownloadService is started with that
        // request's id under "downloadId".
        shadowOf(app).grantPermissions(storage);
        main.findViewById(R.id.btn_download).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        long id = started.getLongExtra("downloadId", -1);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(LocalConfig.SERVER_URL + "/download/sciencepalace-1.0.0.1.apk"),
                shadowOf(request).getUri());

        // The service is created and started with the same intent, so it is running when the
        // completion broadcast is sent.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        // The request is marked successful and the completion broadcast carries the matching id;
        // the idle lets the receiver run, and it must start the installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle(Duration.ZERO);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent is ACTION_VIEW on the request's destination with the APK MIME type.
        assertEquals(shadowOf(request).getDestination(), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void j6SettingCheckVersionShowsTheBanner() {
        // The same banner is reached from settings: its "check version" row shows it, and it stays
        // hidden until tapped.
        MainAct main = TestApp.main();
        TestApp.login();
        main.findViewById(R.id.fl_main_tab_my).performClick();
        // The idle lets the "my" tab's fragment come up before its settings row is clicked.
        idle(Duration.ZERO);
        main.findViewById(R.id.ll_my_setting).performClick();
        SettingAct setting = TestApp.next(SettingAct.class);
        assertEquals(View.GONE, setting.findViewById(R.id.rl_download).getVisibility());
        setting.findViewById(R.id.ll_check_app_version).performClick();
        TestApp.waitFor(() -> setting.findViewById(R.id.rl_download).getVisibility() == View.VISIBLE);
        assertEquals("发现新版本：1.0.0.1", text(setting, R.id.tv_new_version_title));
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the given time, running whatever was posted for that
        // span; Duration.ZERO runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Returns the single visible fragment of MainAct, or null if none is visible; it fails the
     * test if two are visible at the same time.
     */
    private static Fragment shownFragment(MainAct main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Reads the title text of each row in the news container, in row order, for comparison with
     * HOME_NEWS.
     */
    private static String[] newsTitles(LinearLayout news) {
        String[] titles = new String[news.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) news.getChildAt(i).findViewById(R.id.tv_infosp_title)).getText().toString();
        }
        return titles;
    }
}
