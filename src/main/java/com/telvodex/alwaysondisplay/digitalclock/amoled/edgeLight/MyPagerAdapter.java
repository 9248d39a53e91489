/*
 * Supplies a two-page pager. Position 0 gives a new EdgeFragment titled Edge Light, and position 1
 * gives a new RoundCornerFragment titled Round Corners. Any other position yields null for both
 * the title and the fragment. As a FragmentStatePagerAdapter it calls getItem whenever a page must
 * be rebuilt, and each call here returns a fresh instance.
 */
package com.telvodex.alwaysondisplay.digitalclock.amoled.edgeLight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MyPagerAdapter extends FragmentStatePagerAdapter {

    @Override
    public int getCount() {
        // Must equal the positions handled in getPageTitle(int) and getItem(int), which cover only 0 and 1.
        return 2;
    }

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return "Edge Light";

            case 1:
                return "Round Corners";

        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new EdgeFragment();

            case 1:
                return new RoundCornerFragment();
        }
        return null;
    }


}
