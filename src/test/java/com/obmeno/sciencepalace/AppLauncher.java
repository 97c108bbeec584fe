/*
 * Runs the app end to end to look at the home tab. It starts SplashAct and lets its delay pass on
 * the main looper, then builds the MainAct that SplashAct asked for. Once the server's answers
 * arrive, it prints what the home tab's two lists hold.
 */
package com.obmeno.sciencepalace;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmeno.sciencepalace.ui.MainAct;
import com.obmeno.sciencepalace.ui.singlepage.SplashAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the stand-in server, SplashAct under Robolectric, the 3 s splash, then prints what
 * MainAct's home tab shows. Run it with {@code mvn -B -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // server() has to come first, because it sets the server address property the app reads
        // and also resets the data and Glide.
        System.out.println("Stand-in server at " + TestApp.server().url());
        Robolectric.buildActivity(SplashAct.class).setup();
        // idleFor moves the looper clock ahead 3 s and runs what falls due, including SplashAct
        // starting MainAct. TestApp.next fails unless MainAct was the last screen started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainAct main = TestApp.next(MainAct.class);
        LinearLayout covers = main.findViewById(R.id.ll_recent_activities_content);
        LinearLayout news = main.findViewById(R.id.ll_information_of_sciencepalace_content);
        // Both lists fill only after OkHttp answers on its own threads, so both are waited for; if
        // one stays empty, the wait times out after 10 s.
        TestApp.waitFor(() -> covers.getChildCount() > 0 && news.getChildCount() > 0);

        System.out.println("Home tab, recent activities (" + covers.getChildCount() + " covers):");
        for (int i = 0; i < covers.getChildCount(); i++) {
            // Each cover view's tag under the R.string.app_name key is printed as it is.
            System.out.println("  " + covers.getChildAt(i).getTag(R.string.app_name));
        }
        System.out.println("Home tab, museum news:");
        for (int i = 0; i < news.getChildCount(); i++) {
            View row = news.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_infosp_title)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tv_infosp_date)).getText());
        }
    }
}
