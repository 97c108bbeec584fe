/*
 * A read-only tab description: an icon resource id, a view id, a name resource id and the
 * MxBaseFragment subclass that fills the tab. Each value is fixed in the constructor and only read
 * back through getters.
 */
package com.obmeno.sciencepalace.utils.base;

/**
 * Tab Item
 */

public class MxBaseTabItem {
    private int                             tabIconResID;
    private int                             tabViewID;
    private int                             tabNameResID;
    /**
     * The bound limits tabs to fragments built on MxBaseFragment.
     */
    private Class<? extends MxBaseFragment> tabFragmentClass;

    public MxBaseTabItem(int tabIconResID, int tabViewID, int tabNameResID, Class<? extends MxBaseFragment> tabFragmentClass) {
        this.tabIconResID = tabIconResID;
        this.tabViewID = tabViewID;
        this.tabNameResID = tabNameResID;
        this.tabFragmentClass = tabFragmentClass;
    }

    public int getTabIconResID() {
        return tabIconResID;
    }

    public int getTabViewID() {
        return tabViewID;
    }

    public int getTabNameResID() {
        return tabNameResID;
    }

    public Class<? extends MxBaseFragment> getTabFragmentClass() {
        return tabFragmentClass;
    }


}
