/*
 * Backs a ViewPager2 with one fragment page per tab, the tabs being added by a subclass in addTabs
 * when init is called. Each tab holds the fragment class of its page, created by reflection when
 * the pager asks for it, and a fixed id the pager uses to tell pages apart, so pages keep their
 * state when the set of tabs changes.
 */
package com.melsaro.mobilepoker.ui.common;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a ViewPager2, one tab each, as the subclass adds them.
 */
public abstract class SectionPagerAdapter extends FragmentStateAdapter {

    /**
     * A tab: its title, fixed id, icon, whether the title shows, and the fragment of its page.
     */
    public static class PokerTab<T extends Fragment> {
        private final String title;
        /**
         * Must differ between the tabs of one adapter, since getItemId and containsItem match
         * pages by it.
         */
        private final int id;
        private final int iconId;
        private final boolean titleVisible;
        /**
         * Needs a no-argument constructor that createFragment can call.
         */
        private final Class<T> fragmentClass;

        public PokerTab(String title, int id, int iconId, boolean titleVisible, Class<T> fragmentClass) {
            this.title = title;
            this.id = id;
            this.iconId = iconId;
            this.titleVisible = titleVisible;
            this.fragmentClass = fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public int getIconId() {
            return iconId;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }
    }

    private final List<PokerTab<?>> tabs = new ArrayList<>();

    public SectionPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    protected abstract void addTabs(Context context, List<PokerTab<?>> list, boolean isLandscape, Bundle arguments);

    public void init(Context context, boolean isLandscape, Bundle arguments) {
        // Clearing first lets init run again and replace the tabs instead of adding to them.
        tabs.clear();
        addTabs(context, tabs, isLandscape, arguments);
        // Makes the pager reread the count and ids; pages whose tab id is still present keep their
        // fragment.
        notifyDataSetChanged();
    }

    public PokerTab<?> getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public Fragment createFragment(int position) {
        try {
            // A class without a usable no-argument constructor ends up here, as an
            // IllegalStateException naming the tab position.
            return tabs.get(position).fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the page of tab " + position, e);
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * A page is kept by its tab's id, which stays the same whichever tabs are shown.
     */
    @Override
    public long getItemId(int position) {
        return tabs.get(position).id;
    }

    /**
     * FragmentStateAdapter asks this, alongside getItemId, whether a kept page still belongs to a
     * tab; every tab's id is checked.
     */
    @Override
    public boolean containsItem(long itemId) {
        for (PokerTab<?> tab : tabs) {
            if (tab.id == itemId) {
                return true;
            }
        }
        return false;
    }
}
