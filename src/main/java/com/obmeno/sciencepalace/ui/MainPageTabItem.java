/*
 * Supplies the fixed list of bottom tabs for MainAct: home, popular science, notification,
 * questionnaire and my, in that order. Each item pairs an icon selector, the tab view ID, the name
 * string and the fragment class to create.
 */
package com.obmeno.sciencepalace.ui;

import com.obmeno.sciencepalace.R;
import com.obmeno.sciencepalace.ui.home.HomeFrgm;
import com.obmeno.sciencepalace.ui.my.MyFrgm;
import com.obmeno.sciencepalace.ui.notification.NotificationFrgm;
import com.obmeno.sciencepalace.ui.polularscience.PolularScienceFrgm;
import com.obmeno.sciencepalace.ui.questionnaire.QuestionnaireFrgm;
import com.obmeno.sciencepalace.utils.base.MxBaseTabItem;

import java.util.ArrayList;
import java.util.List;

class MainPageTabItem {

    /**
     * Returns a new list on every call. MainAct relies on this order because it shows index 0
     * first and its click handler maps the name string IDs to page numbers 0 to 4 in the same
     * order.
     */
    public static List<MxBaseTabItem> getMainBottomTabItems() {
        List<MxBaseTabItem> tabItems = new ArrayList<>();
        tabItems.add(new MxBaseTabItem(R.drawable.main_bottom_tab_icon_home_selector, R.id.fl_main_tab_home,
                R.string.home, HomeFrgm.class));
        tabItems.add(new MxBaseTabItem(R.drawable.main_bottom_tab_icon_popularscience_selector, R.id.fl_main_tab_polularscience,
            R.string.polular_science, PolularScienceFrgm.class));
        tabItems.add(new MxBaseTabItem(R.drawable.main_bottom_tab_icon_notification_selector, R.id.fl_main_tab_notifiication,
            R.string.notification, NotificationFrgm.class));
        tabItems.add(new MxBaseTabItem(R.drawable.main_bottom_tab_icon_questionnaire_selector, R.id.fl_main_tab_questionnaire,
            R.string.questionnaire, QuestionnaireFrgm.class));
        tabItems.add(new MxBaseTabItem(R.drawable.main_bottom_tab_icon_my_selector, R.id.fl_main_tab_my,
            R.string.my, MyFrgm.class));
        return tabItems;
    }
}
