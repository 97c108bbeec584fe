/*
 * Robolectric tests that drive the exhibit list, the two search screens, code scanning, exhibit
 * detail, the theater tabs and movie detail through view clicks, then check what the views show. A
 * test either starts from TestApp.main() and walks screen to screen with TestApp.next, or builds
 * one activity from an Intent carrying a guid. Loads run off the test thread, so each check waits
 * with TestApp.waitFor or untilLoaded, which advance the main looper. Video is never really
 * prepared: tests set a length on the ShadowVideoView and fire its prepared listener themselves
 * through prepared(). Audio lengths are registered with ShadowMediaPlayer before the tap that
 * plays them.
 */
package com.obmeno.sciencepalace.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obmeno.sciencepalace.LocalConfig;
import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.TestApp;
import com.obmeno.sciencepalace.ui.home.HomeSearchAct;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsAct;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsDetailAct;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsExpandDetailAct;
import com.obmeno.sciencepalace.ui.home.introductionofexhibits.IntroductionOfExhibitsSearchAct;
import com.obmeno.sciencepalace.ui.home.sepcialeffecttheater.SpecialEffectTheaterAct;
import com.obmeno.sciencepalace.ui.home.sepcialeffecttheater.SpecialEffectTheaterDetailAct;
import com.obmeno.sciencepalace.ui.singlepage.ScanQRCodeAct;
import com.obmeno.sciencepalace.ui.singlepage.ShowImageAct;
import com.obmeno.sciencepalace.ui.singlepage.ShowMovieAct;
import com.obmeno.sciencepalace.utils.base.MxBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.obmeno.sciencepalace.TestApp.popup;
import static com.obmeno.sciencepalace.TestApp.pull;
import static com.obmeno.sciencepalace.TestApp.returnTo;
import static com.obmeno.sciencepalace.TestApp.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J12-J17: exhibits, search, code scan, exhibit detail, theater, movie detail. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitTheaterJobsTest {

    @Test
    public void j12BrowseExhibitsByPageFloorAndTag() {
        // exhibits() has already waited for the first page and checked it holds 10 rows, so rows 0
        // to 9 are page one and row 9 is the last row.
        IntroductionOfExhibitsAct list = exhibits(TestApp.main());
        PullToRefreshGridView grid = list.findViewById(R.id.ptrgv_exhibits);
        // Scrolled to the last row, a pull up appends page 2; the next one asks for page 3, past the end.
        grid.getRefreshableView().setSelection(9);
        // Advancing the clock by a second lets the selection take effect before the pull, so the
        // grid counts as scrolled to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(grid, -300);
        // Twelve rows means page two added exactly two, which then sit at indexes 10 and 11.
        TestApp.waitFor(() -> names(grid).size() == 12);
        assertEquals(asList("DNA双螺旋模型", "肺的呼吸"), names(grid).subList(10, 12));
        grid.getRefreshableView().setSelection(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(grid, -300);
        // The toast is the only sign that no page was added; the count check after it confirms the
        // grid still holds 12 rows.
        TestApp.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, names(grid).size());

        // Choosing tv_two in the floor popup reloads the list behind the loading dialog.
        // untilLoaded waits for that dialog to close, not for a row count.
        list.findViewById(R.id.tv_floors).performClick();
        popup().findViewById(R.id.tv_two).performClick();
        untilLoaded(list);
        assertEquals(asList("光的折射", "静电球", "电磁感应发电", "三棱镜分光"), names(grid));
        // The header keeps the chosen floor, so the filter stays visible after the popup closes.
        assertEquals("楼层:二层", text(list, R.id.tv_floors));

        list.findViewById(R.id.tv_tips).performClick();
        ViewGroup tags = popup().findViewById(R.id.ll_tips_content);
        // The tag popup puts 全部 first, so child 2 is the third entry, 多媒体. The header check below
        // confirms this.
        assertEquals(asList("全部", "互动体验", "多媒体", "动手实验"), texts(tags, R.id.tv_tip));
        tags.getChildAt(2).findViewById(R.id.tv_tip).performClick();
        TestApp.waitFor(() -> names(grid).equals(asList("电磁感应发电")));
        assertEquals("标签:多媒体", text(list, R.id.tv_tips));
    }

    @Test
    public void j13KeywordTagHistoryAndThemeFilterTheList() {
        MainAct main = TestApp.main();
        main.findViewById(R.id.rl_search).performClick();
        HomeSearchAct search = TestApp.next(HomeSearchAct.class);
        ((EditText) search.findViewById(R.id.edt_home_search)).setText("电");
        search.findViewById(R.id.tv_search).performClick();
        // The home search screen finishes itself once it hands the keyword on, so the list is the
        // next activity.
        assertTrue(search.isFinishing());
        IntroductionOfExhibitsAct list = TestApp.next(IntroductionOfExhibitsAct.class);
        PullToRefreshGridView grid = list.findViewById(R.id.ptrgv_exhibits);
        TestApp.waitFor(() -> names(grid).equals(asList("静电球", "电磁感应发电")));

        // innerSearch returns only after its three theme chips have loaded, so the tag chips are
        // ready to tap.
        IntroductionOfExhibitsSearchAct inner = innerSearch(list);
        chip(inner.findViewById(R.id.flow_exhibits_tips), "互动体验").performClick();
        // returnTo brings the list back from the inner search screen, and the list then reloads
        // with the chosen tag.
        returnTo(list, inner);
        TestApp.waitFor(() -> names(grid).equals(asList("滚球轨道", "光的折射", "DNA双螺旋模型")));
        assertEquals("标签:互动体验", text(list, R.id.tv_tips));

        inner = innerSearch(list);
        ViewGroup history = inner.findViewById(R.id.ll_search_history);
        // The keyword searched earlier in this test is the only history entry, so child 0 is the
        // row for 电.
        assertEquals(asList("电"), texts(history, R.id.tv_tip_name));
        // Tapping the history row runs that keyword again, which brings back the same two rows as
        // the first search.
        history.getChildAt(0).performClick();
        returnTo(list, inner);
        TestApp.waitFor(() -> names(grid).equals(asList("静电球", "电磁感应发电")));

        main.findViewById(R.id.rl_search).performClick();
        HomeSearchAct again = TestApp.next(HomeSearchAct.class);
        ViewGroup themes = again.findViewById(R.id.flow_exhibits_theme);
        // Themes load on their own request, so the chips are counted before one of them is tapped.
        TestApp.waitFor(() -> themes.getChildCount() == 3);
        chip(themes, "生命与健康").performClick();
        // Tapping a theme chip opens a new list right away, with no search button in between.
        PullToRefreshGridView byTheme = TestApp.next(IntroductionOfExhibitsAct.class).findViewById(R.id.ptrgv_exhibits);
        TestApp.waitFor(() -> names(byTheme).equals(asList("人体骨骼", "心脏的跳动", "DNA双螺旋模型", "肺的呼吸")));
    }

    /** J12/J13: a later page that failed comes on the next pull up; a pull up on an empty search result ends. */
    @Test
    public void j12FailedPageComesAgainAndAnEmptyListEndsThePull() {
        MainAct main = TestApp.main();
        PullToRefreshGridView grid = exhibits(main).findViewById(R.id.ptrgv_exhibits);
        // With the network off, the page-two request fails, and the only result is the connection
        // toast.
        TestApp.network(false);
        pullUp(grid, 9);
        TestApp.waitFor(() -> "无法连接到网络，请检查网络配置！".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.network(true);
        // From the first test, page three lies past the end and adds nothing. Reaching 12 rows
        // again therefore shows that page two itself was requested again after the failure.
        pullUp(grid, 9);
        TestApp.waitFor(() -> names(grid).size() == 12);

        main.findViewById(R.id.rl_search).performClick();
        HomeSearchAct search = TestApp.next(HomeSearchAct.class);
        ((EditText) search.findViewById(R.id.edt_home_search)).setText("恐龙");
        search.findViewById(R.id.tv_search).performClick();
        IntroductionOfExhibitsAct none = TestApp.next(IntroductionOfExhibitsAct.class);
        untilLoaded(none);
        PullToRefreshGridView empty = none.findViewById(R.id.ptrgv_exhibits);
        pull(empty, -300);
        // A pull view left open at its footer stays scrolled. A scrollY of 0 shows the pull ended
        // on the empty list.
        assertEquals(0, empty.getScrollY());
    }

    @Test
    public void j14ScanningAnExhibitCodeOpensItsDetail() throws Exception {
        MainAct main = TestApp.main();
        // The camera permission and the QR photo must be in place before the scan screen opens.
        cameraSees("EX2002");
        main.findViewById(R.id.iv_home_scan).performClick();
        ScanQRCodeAct scan = TestApp.next(ScanQRCodeAct.class);
        // Running the queued main-thread work lets the scan screen handle the code. After that it
        // is finishing and the detail screen is next.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scan.isFinishing());
        IntroductionOfExhibitsDetailAct detail = TestApp.next(IntroductionOfExhibitsDetailAct.class);
        TestApp.waitFor(() -> "静电球".equals(text(detail, R.id.tv_exhibits_name)));
        // The code EX2002 leads to 静电球, which is checked both by its name and by its position
        // text.
        assertEquals("展品位置：二层电学展区", text(detail, R.id.tv_exhibits_position));
    }

    @Test
    public void j15ExhibitDetailTabsPlayVideoAndAudio() {
        IntroductionOfExhibitsAct list = exhibits(TestApp.main());
        PullToRefreshGridView grid = list.findViewById(R.id.ptrgv_exhibits);
        // The row is found by name, so the test does not depend on where 傅科摆 falls in the grid.
        int row = names(grid).indexOf("傅科摆");
        // performItemClick takes no row view here; the position and the id are both the row index.
        grid.getRefreshableView().performItemClick(null, row, row);
        IntroductionOfExhibitsDetailAct detail = TestApp.next(IntroductionOfExhibitsDetailAct.class);
        TestApp.waitFor(() -> "傅科摆".equals(text(detail, R.id.tv_exhibits_name)));
        assertEquals("展品楼层：一层", text(detail, R.id.tv_exhibits_floor));
        assertEquals("展品标签：模型展示", text(detail, R.id.tv_exhibits_tip));
        assertEquals("展品主题：力学与运动", text(detail, R.id.tv_exhibits_theme));
        // The description web view loads an H5 page on the API server with type=1 and this
        // exhibit's guid.
        assertTrue(loaded(detail, R.id.tv_exhibits_content).endsWith("gotoH5View.action?type=1&guid=ex-101"));

        detail.findViewById(R.id.ll_knowledge).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_knowledge_content).getVisibility());
        // The knowledge tab shows its own panel and loads the same guid with type=9.
        assertTrue(loaded(detail, R.id.ll_knowledge_content).endsWith("gotoH5View.action?type=9&guid=ex-101"));

        // The expanded knowledge item is built straight from its extras: a title, HTML content, an
        // image path and a guid.
        Intent expand = new Intent(RuntimeEnvironment.getApplication(), IntroductionOfExhibitsExpandDetailAct.class)
                .putExtra("title", "摆动平面为什么会转动")
                .putExtra("content", "<p>摆锤保持原来的摆动平面。</p>")
                .putExtra("url", "/images/exhibits/ex-101-k1.png")
                .putExtra("guid", "ex-101-k1");
        Activity item = Robolectric.buildActivity(IntroductionOfExhibitsExpandDetailAct.class, expand).setup().get();
        assertEquals("摆动平面为什么会转动", text(item, R.id.tv_title));
        // The p tags do not appear in the shown text. trim drops whitespace around the single
        // paragraph.
        assertEquals("摆锤保持原来的摆动平面。", text(item, R.id.tv_content).trim());

        detail.findViewById(R.id.ll_movie).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_movie_content).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_no_data).getVisibility());
        // Both lengths are shown before anything plays. 02:05 belongs to the video and 01:35 to
        // the audio, matching the lengths used below.
        assertEquals("02:05", text(detail, R.id.tv_movie_length));
        assertEquals("01:35", text(detail, R.id.tv_movie_length1));

        VideoView video = detail.findViewById(R.id.vv_movie);
        detail.findViewById(R.id.iv_movie_pic).performClick();
        // The video URI is SERVER_URL followed by the media path; it is not built from
        // SERVER_URL_API.
        assertEquals(LocalConfig.SERVER_URL + "/media/exhibits/ex-101-v1.mp4", shadowOf(video).getVideoURIString());
        prepared(video, 125600);
        // A length of 125600 ms is 125.6 s, and it shows as 02:05. So the fraction of a second is
        // dropped: 125 s is 2 min 5 s.
        assertEquals("02:05", text(detail, R.id.tv_video_end_time));
        assertTrue(video.isPlaying());

        String audio = LocalConfig.SERVER_URL + "/media/exhibits/ex-101-a1.mp3";
        // The audio's length is registered before its tap so the shadow player can prepare it.
        // 95000 ms is 95 s, which is 01:35.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(95000, 0));
        detail.findViewById(R.id.iv_movie_pic1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the audio leaves the video stopped, so the two never play together.
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals("01:35", text(detail, R.id.tv_audio_end_time));
        // The audio progress spinner is hidden once the player is prepared.
        assertEquals(View.GONE, detail.findViewById(R.id.pb_audio).getVisibility());
        detail.findViewById(R.id.tv_audio_close).performClick();
    }

    @Test
    public void j16TheaterTabsShowTheirFilmsCinemaAndBanner() {
        SpecialEffectTheaterAct theater = theater(TestApp.main());
        ImageView banner = theater.findViewById(R.id.iv_top_img);
        TestApp.waitFor(() -> banner.getDrawable() != null);
        // The 梦幻 tab is shown first, and theater() has already waited for its two rows.
        assertEquals(asList("小水滴的旅行", "种子的力量"), texts(theater.findViewById(R.id.ll_marchen_theater_content), R.id.tv_movie_name));
        assertCinema(theater, "二层梦幻影院", "11:00、14:30", "20元/人");

        // Each tab fetches its own films, so the dome rows are awaited after its tab is tapped.
        theater.findViewById(R.id.rl_dome_theater).performClick();
        ViewGroup dome = theater.findViewById(R.id.ll_dome_theater_content);
        TestApp.waitFor(() -> dome.getChildCount() == 2);
        assertEquals(asList("遨游太阳系", "极光之旅"), texts(dome, R.id.tv_movie_name));
        assertCinema(theater, "三层球幕影院", "10:30、14:00、16:00", "40元/人");
        // Switching tabs hides the previous tab's container.
        assertEquals(View.GONE, theater.findViewById(R.id.ll_marchen_theater_content).getVisibility());

        theater.findViewById(R.id.rl_dddd_theater).performClick();
        ViewGroup dddd = theater.findViewById(R.id.ll_dddd_theater_content);
        TestApp.waitFor(() -> dddd.getChildCount() == 2);
        assertEquals(asList("海底探险", "恐龙时代"), texts(dddd, R.id.tv_movie_name));
        // The cinema fields follow the tab in front, so they now show the 4D cinema.
        assertCinema(theater, "一层东侧4D影院", "10:00、13:30、15:30", "30元/人");
    }

    @Test
    public void j17MovieDetailTrailerAndPicturesEvenInFullScreen() {
        SpecialEffectTheaterAct theater = theater(TestApp.main());
        ((ViewGroup) theater.findViewById(R.id.ll_marchen_theater_content)).getChildAt(0).performClick();
        SpecialEffectTheaterDetailAct detail = TestApp.next(SpecialEffectTheaterDetailAct.class);
        TestApp.waitFor(() -> "小水滴的旅行".equals(text(detail, R.id.tv_movie_name)));
        assertEquals("观影时长：18分钟", text(detail, R.id.tv_movie_long));
        // The movie description loads an H5 page with type=2 and the movie's guid.
        assertTrue(loaded(detail, R.id.tv_movie_content).endsWith("gotoH5View.action?type=2&guid=movie-301"));
        ViewGroup strip = detail.findViewById(R.id.ll_movie_pic_list);
        // Child 0 of the strip is the trailer, which has iv_movie_pic. The other two children are
        // pictures.
        assertEquals(3, strip.getChildCount());

        VideoView video = detail.findViewById(R.id.vv_movie);
        strip.getChildAt(0).findViewById(R.id.iv_movie_pic).performClick();
        assertEquals(LocalConfig.SERVER_URL + "/media/movies/movie-301-trailer.mp4", shadowOf(video).getVideoURIString());
        prepared(video, 65000);
        // A length of 65000 ms is 65 s, which shows as 01:05.
        assertEquals("01:05", text(detail, R.id.tv_video_end_time));
        assertTrue(video.isPlaying());

        // Full screen turns the screen to landscape; a picture tap there turns it back and shows the picture.
        detail.findViewById(R.id.iv_full_screen).performClick();
        // The runtime is switched to landscape to match the state a device reaches after the
        // full-screen request.
        RuntimeEnvironment.setQualifiers("+land");
        // In full screen the title bar is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_theater_detail_title).getVisibility());
        // Child 2 of the strip is the second picture.
        strip.getChildAt(2).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_theater_detail_title).getVisibility());
        RelativeLayout.LayoutParams panel = (RelativeLayout.LayoutParams) detail.findViewById(R.id.rl_video).getLayoutParams();
        // After returning to portrait, the video panel is anchored below the title bar again.
        // getRules()[BELOW] holds the anchor's id.
        assertEquals(R.id.ll_theater_detail_title, panel.getRules()[RelativeLayout.BELOW]);
        // The trailer is paused once the pictures open.
        assertFalse(video.isPlaying());
        ShowImageAct pictures = TestApp.next(ShowImageAct.class);
        ViewPager pager = pictures.findViewById(R.id.vp_showimgs);
        assertEquals(2, pager.getAdapter().getCount());
        // The three strip children minus the trailer leave 2 pictures. Tapping child 2 therefore
        // opens the pager at picture index 1.
        assertEquals(1, pager.getCurrentItem());

        String url = LocalConfig.SERVER_URL + "/media/movies/movie-302-trailer.mp4";
        Intent movie = new Intent(RuntimeEnvironment.getApplication(), ShowMovieAct.class).putExtra("url", url);
        // ShowMovieAct reads the url extra and starts playing during setup, without any tap.
        VideoView player = Robolectric.buildActivity(ShowMovieAct.class, movie).setup().get().findViewById(R.id.vv_movie);
        assertEquals(url, shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());
    }

    @Test
    public void harmlessMistakesKeepTheirMessages() throws Exception {
        MainAct main = TestApp.main();
        main.findViewById(R.id.rl_search).performClick();
        HomeSearchAct search = TestApp.next(HomeSearchAct.class);
        ((EditText) search.findViewById(R.id.edt_home_search)).setText("  ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // The screen stays open so another keyword can be entered.
        assertFalse(search.isFinishing());

        IntroductionOfExhibitsAct list = exhibits(main);
        IntroductionOfExhibitsSearchAct inner = innerSearch(list);
        // The home search has just shown the same toast text, so toasts are cleared. Otherwise the
        // check below could pass on the old one.
        ShadowToast.reset();
        // The inner search is tapped with its field left empty.
        inner.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertFalse(inner.isFinishing());

        // A code that matches no exhibit.
        cameraSees("EX9999");
        list.findViewById(R.id.iv_scan).performClick();
        TestApp.next(ScanQRCodeAct.class);
        shadowOf(Looper.getMainLooper()).idle();
        IntroductionOfExhibitsDetailAct detail = TestApp.next(IntroductionOfExhibitsDetailAct.class);
        TestApp.waitFor(() -> "未找到该展品".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing is found, the detail screen stays open with an empty name.
        assertEquals("", text(detail, R.id.tv_exhibits_name));
        detail.findViewById(R.id.ll_movie).performClick();
        // The movie tab of an unknown exhibit shows the no-data view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void j15PausedAudioPlaysAgainOnItsTapAndCloses() throws Exception {
        // As a device's player does, it refuses a new source unless it is idle.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The same audio and 95000 ms length as in j15ExhibitDetailTabsPlayVideoAndAudio.
        String audio = LocalConfig.SERVER_URL + "/media/exhibits/ex-101-a1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(95000, 0));
        // exhibitDetail starts the server itself and returns once 傅科摆 is shown.
        IntroductionOfExhibitsDetailAct detail = exhibitDetail().get();
        detail.findViewById(R.id.ll_movie).performClick();
        detail.findViewById(R.id.iv_movie_pic1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.iv_audio_pause).performClick();
        // The second tap on the same audio after pausing. The checks after it show that the panel
        // stays open and the player comes back ready, even though the player checks its state
        // strictly.
        detail.findViewById(R.id.iv_movie_pic1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_audio).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pb_audio).getVisibility());
        Thread.sleep(600); // the progress poller posts the time it shows
        // The panel is closed while the progress poller is running, and the idle after it runs
        // whatever the close posted.
        detail.findViewById(R.id.tv_audio_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j15VideoPausedByTheUserStaysPausedOnReturn() {
        ActivityController<IntroductionOfExhibitsDetailAct> screen = exhibitDetail();
        IntroductionOfExhibitsDetailAct detail = screen.get();
        detail.findViewById(R.id.ll_movie).performClick();
        detail.findViewById(R.id.iv_movie_pic).performClick();
        VideoView video = detail.findViewById(R.id.vv_movie);
        prepared(video, 125600);
        // A full stop-and-restart of the screen while playing leaves the video playing.
        screen.pause().stop().restart().resume();
        assertTrue(video.isPlaying());
        detail.findViewById(R.id.iv_pause).performClick();
        // After the user's own pause, the same round trip leaves the video paused. The screen
        // keeps the user's pause apart from a pause caused by the lifecycle.
        screen.pause().stop().restart().resume();
        assertFalse(video.isPlaying());
        screen.pause().stop().destroy(); // and nothing of the screen stays scheduled
        // Ten seconds of clock run every delayed task. A next task time of ZERO then means the
        // queue is empty, so no poller is still reposting itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void j16RowsOfATabStillLoadingStayInThatTab() {
        SpecialEffectTheaterAct theater = theater(TestApp.main());
        theater.findViewById(R.id.rl_dome_theater).performClick();
        theater.findViewById(R.id.rl_marchen_theater).performClick(); // back before the dome's rows came
        ViewGroup marchen = theater.findViewById(R.id.ll_marchen_theater_content);
        ViewGroup dome = theater.findViewById(R.id.ll_dome_theater_content);
        // The total of 4 is 2 rows per tab. The checks below show that each tab's rows landed in
        // its own container even though the tab changed before the dome's rows arrived.
        TestApp.waitFor(() -> marchen.getChildCount() + dome.getChildCount() == 4);
        assertEquals(asList("小水滴的旅行", "种子的力量"), texts(marchen, R.id.tv_movie_name));
        assertEquals(asList("遨游太阳系", "极光之旅"), texts(dome, R.id.tv_movie_name));
        // The cinema fields belong to the tab in front, which is 梦幻 again.
        assertCinema(theater, "二层梦幻影院", "11:00、14:30", "20元/人");
    }

    @Test
    public void j17TrailerTappedAgainStartsAtItsBeginningAndAPausedOneStaysPaused() {
        // As in exhibitDetail, the server is set up before the screen is built straight from an
        // Intent.
        TestApp.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialEffectTheaterDetailAct.class).putExtra("guid", "movie-301");
        ActivityController<SpecialEffectTheaterDetailAct> screen = Robolectric.buildActivity(SpecialEffectTheaterDetailAct.class, intent).setup();
        SpecialEffectTheaterDetailAct detail = screen.get();
        ViewGroup strip = detail.findViewById(R.id.ll_movie_pic_list);
        // The strip fills after the movie's data arrives.
        TestApp.waitFor(() -> strip.getChildCount() == 3);
        View trailer = strip.getChildAt(0).findViewById(R.id.iv_movie_pic);
        VideoView video = detail.findViewById(R.id.vv_movie);
        SeekBar bar = detail.findViewById(R.id.sb_video_process);
        trailer.performClick();
        prepared(video, 65000);
        video.seekTo(20000); // 20 s into the trailer, the screen is left and resumed there
        // Waiting for the seek bar to reach 20000 makes sure the screen has taken in the seek
        // before it is left.
        TestApp.waitFor(() -> bar.getProgress() == 20000);
        screen.pause().stop().restart().resume();
        // The resumed screen returns to the same 20000 ms position.
        assertEquals(20000, video.getCurrentPosition());
        trailer.performClick();
        prepared(video, 65000);
        // A new tap on the trailer starts it again from 0, not from the saved position.
        assertEquals(0, video.getCurrentPosition());
        detail.findViewById(R.id.iv_pause).performClick();
        screen.pause().stop().restart().resume();
        // A trailer paused by the user stays paused across the round trip, just as the exhibit
        // video does.
        assertFalse(video.isPlaying());
    }

    // ------------------------------------------------------------------ steps

    private static IntroductionOfExhibitsAct exhibits(MainAct main) {
        // Opens the list from home, waits for the loading dialog to close, and requires a full
        // first page of 10 rows.
        main.findViewById(R.id.ll_introduction_of_exhibits).performClick();
        IntroductionOfExhibitsAct list = TestApp.next(IntroductionOfExhibitsAct.class);
        PullToRefreshGridView grid = list.findViewById(R.id.ptrgv_exhibits);
        untilLoaded(list);
        assertEquals(10, names(grid).size());
        return list;
    }

    private static SpecialEffectTheaterAct theater(MainAct main) {
        main.findViewById(R.id.ll_special_effect_theater).performClick();
        SpecialEffectTheaterAct theater = TestApp.next(SpecialEffectTheaterAct.class);
        ViewGroup marchen = theater.findViewById(R.id.ll_marchen_theater_content);
        // The 梦幻 tab loads first. Its two rows mark the screen as ready.
        TestApp.waitFor(() -> marchen.getChildCount() == 2);
        return theater;
    }

    /** The detail of the exhibit 傅科摆, started as its grid row starts it, with its data shown. */
    private static ActivityController<IntroductionOfExhibitsDetailAct> exhibitDetail() {
        TestApp.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroductionOfExhibitsDetailAct.class).putExtra("guid", "ex-101");
        ActivityController<IntroductionOfExhibitsDetailAct> screen = Robolectric.buildActivity(IntroductionOfExhibitsDetailAct.class, intent).setup();
        // The detail is ready once its name shows 傅科摆.
        TestApp.waitFor(() -> "傅科摆".equals(text(screen.get(), R.id.tv_exhibits_name)));
        return screen;
    }

    /** Scrolled to the given row, a pull of 300px up past the end of the grid. */
    private static void pullUp(PullToRefreshGridView grid, int row) {
        grid.getRefreshableView().setSelection(row);
        // Advancing the clock a second lets the selection take effect before the grid is pulled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(grid, -300);
    }

    /** Lets time pass until the screen's loading dialog is gone, as a user waits for it. */
    private static void untilLoaded(MxBaseActivity screen) {
        TestApp.waitFor(() -> {
            // Each check moves the clock 100 ms so delayed work can run, and waitFor repeats the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !screen.getmWattingWidget().isShowing();
        });
    }

    /** The exhibit list's search screen, with its tags and themes loaded. */
    private static IntroductionOfExhibitsSearchAct innerSearch(IntroductionOfExhibitsAct list) {
        list.findViewById(R.id.iv_search).performClick();
        IntroductionOfExhibitsSearchAct inner = TestApp.next(IntroductionOfExhibitsSearchAct.class);
        ViewGroup themes = inner.findViewById(R.id.flow_exhibits_theme);
        // Three theme chips mean the screen's data has arrived.
        TestApp.waitFor(() -> themes.getChildCount() == 3);
        return inner;
    }

    /** Puts a photo of a QR code holding text where the scanner's camera looks, and lets it use the camera. */
    private static void cameraSees(String text) throws WriterException, IOException {
        // The camera permission is granted so the scan screen can use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Encodes the text as a 200 by 200 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each set bit becomes a black pixel and each clear bit a white one.
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The public DCIM folder may not exist under Robolectric. mkdirs creates it, and the
        // assertion fails if neither works.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // The file name includes the text, so different codes never overwrite each other.
        File photo = new File(dir, "IMG_" + text + ".png");
        ImageIO.write(image, "png", photo);
        // Setting the time 60000 ms ahead, one minute, makes this photo newer than any photo
        // written earlier in the run.
        assertTrue(photo.setLastModified(System.currentTimeMillis() + 60000));
    }

    /** The host's video player has its media ready: the view reports its length and tells the screen. */
    private static void prepared(VideoView video, int duration) {
        ShadowVideoView shadow = shadowOf(video);
        shadow.setDuration(duration);
        // The duration is set first because the screen reads it when prepared. The listener gets
        // null in place of a MediaPlayer.
        shadow.getOnPreparedListener().onPrepared(null);
    }

    /**
     * Returns the first direct child whose text equals name. Every child is cast to TextView, and
     * an AssertionError names the missing chip.
     */
    private static View chip(ViewGroup chips, String name) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (name.equals(((TextView) chips.getChildAt(i)).getText().toString())) {
                return chips.getChildAt(i);
            }
        }
        throw new AssertionError("no chip " + name);
    }

    // ------------------------------------------------------------------ what the user sees

    /** Names in the exhibit grid, as its rows show them. */
    private static List<String> names(PullToRefreshGridView ptr) {
        GridView grid = ptr.getRefreshableView();
        ListAdapter adapter = grid.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built from the adapter with no recycled view. So every row is read,
            // including rows that are not laid out on screen.
            out.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_exhibits_name)).getText().toString());
        }
        return out;
    }

    private static List<String> texts(ViewGroup rows, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Reads the view with the given id from each direct child, in child order. Every child
            // must hold a TextView with that id.
            out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static String loaded(Activity activity, int id) {
        // Gives the last URL the web view was asked to load. The assertion message is the URL
        // itself, so a failure shows what was loaded.
        String url = shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(LocalConfig.SERVER_URL_API));
        return url;
    }

    private static void assertCinema(Activity theater, String location, String open, String price) {
        // The three fields describe the cinema of the tab currently in front.
        assertEquals(location, text(theater, R.id.tv_theater_location));
        assertEquals(open, text(theater, R.id.tv_open_time));
        assertEquals(price, text(theater, R.id.tv_ticket_price));
    }
}
