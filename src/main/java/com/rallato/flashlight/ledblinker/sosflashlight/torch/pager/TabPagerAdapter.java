/*
 * Maps a page index to a newly built fragment for one of four pages, and reports four pages to the
 * pager.
 */
package com.rallato.flashlight.ledblinker.sosflashlight.torch.pager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.DiscoFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.FlashFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.LoveFragment;
import com.rallato.flashlight.ledblinker.sosflashlight.torch.tabs.SlomoFragment;

/**
 * The four colour-light pages, in the order KhColorLight shows them; the page index is what
 * KhColorLDisplay receives in "colorLightDisplay".
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(Context context, FragmentManager fragmentManager) {
        // With this behaviour only the page on screen is resumed, and pages kept beside it stay
        // started, so their resume-time work runs only when they are shown.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. Any index other than 0, 1 or 2, including 3, negatives
        // and values past the count, falls to the default page.
        switch (position) {
            case 0:
                return new DiscoFragment();
            case 1:
                return new FlashFragment();
            case 2:
                return new LoveFragment();
            default:
                return new SlomoFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
