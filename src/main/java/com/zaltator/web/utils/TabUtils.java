/*
 * Keeps one fragment per tab of a TabHost and switches between them by show and hide, never by
 * replace. The fragment manager and mFragments both hold each fragment under the tab's tag. addTab
 * commits the fragment before it registers the spec with the TabHost. The TabHost then calls back
 * onTabChanged, which shows the matching tag and notifies the listener. Tabs must go through
 * addTab, or onTabChanged has no fragment for them.
 */
package com.zaltator.web.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts one fragment behind each tab of a TabHost: all are added to the container at once and a
 * tab change hides the others and shows its own.
 */
public class TabUtils implements TabHost.OnTabChangeListener {

    public interface OnTabChangeListener {
        void tabChange(String tabId);
    }

    private final FragmentActivity mActivity;
    private final TabHost mTabHost;
    private final int mContainerId;
    private final OnTabChangeListener mTabChangeListener;
    /**
     * Tag to fragment in add order, so onTabChanged visits every added fragment.
     */
    private final Map<String, Fragment> mFragments = new LinkedHashMap<>();

    public TabUtils(FragmentActivity activity, TabHost tabHost, int containerId, OnTabChangeListener listener) {
        mActivity = activity;
        mTabHost = tabHost;
        mContainerId = containerId;
        mTabChangeListener = listener;
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * The first tab added is the current one; the others start hidden.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class<? extends Fragment> clss, Bundle args) {
        // TabHost needs content per tab. An empty view is given because the fragments in the
        // container are what is seen.
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(mActivity);
            }
        });
        String tag = tabSpec.getTag();
        Fragment fragment = Fragment.instantiate(mActivity, clss.getName(), args);
        mFragments.put(tag, fragment);
        FragmentTransaction ft = getFragmentManager().beginTransaction().add(mContainerId, fragment, tag);
        // getCurrentTab is -1 until the TabHost gets its first tab. So only the first fragment
        // stays visible, and each later one is hidden, its tab arriving after tab 0 is current.
        if (mTabHost.getCurrentTab() >= 0) {
            ft.hide(fragment);
        }
        // Committed now, before mTabHost.addTab. For the first tab that call makes it current and
        // fires onTabChanged, which must find the fragment already added.
        ft.commitNow();
        mTabHost.addTab(tabSpec);
    }

    public Fragment getFragmentByTag(String tag) {
        return mFragments.get(tag);
    }

    @Override
    public void onTabChanged(String tabId) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Every fragment gets show or hide in one transaction, so only the matching tag is
        // visible. An unknown tabId hides all of them.
        for (Map.Entry<String, Fragment> entry : mFragments.entrySet()) {
            if (entry.getKey().equals(tabId)) {
                ft.show(entry.getValue());
            } else {
                ft.hide(entry.getValue());
            }
        }
        // Committed before the listener runs, so the listener sees the new visibility.
        ft.commitNow();
        if (mTabChangeListener != null) {
            mTabChangeListener.tabChange(tabId);
        }
    }

    private FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }
}
