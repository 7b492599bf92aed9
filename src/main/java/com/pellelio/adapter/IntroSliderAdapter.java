/*
 * Supplies the five intro pages to a pager, creating a new fragment whenever a position is
 * requested. getCount fixes the page count at 5, so positions run 0 to 4. getItem maps 0 to 3 to
 * the first four intro fragments, and any other position falls through to the fifth.
 */
package com.pellelio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pellelio.fragment.IntroFiveFragment;
import com.pellelio.fragment.IntroFourFragment;
import com.pellelio.fragment.IntroOneFragment;
import com.pellelio.fragment.IntroThreeFragment;
import com.pellelio.fragment.IntroTwoFragment;

public class IntroSliderAdapter extends FragmentPagerAdapter {

    public IntroSliderAdapter (FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem (int pos) {

        if(pos == 0) {
            return new IntroOneFragment();
        }
        else if(pos == 1) {
            return new IntroTwoFragment();
        }
        else if(pos == 2){
            return new IntroThreeFragment();
        }
        else if(pos == 3) {
            return new IntroFourFragment();
        }
        else
            return new IntroFiveFragment();
    }

    @Override
    public int getCount() {
        return 5;
    }
}
