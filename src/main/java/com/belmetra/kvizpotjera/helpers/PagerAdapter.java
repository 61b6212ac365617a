/*
 * Supplies Top10Activity's pager with two tabs for the kind given at construction. Position 0 is a
 * Top10FragmentGlobal with both the Mjesecna and Rezultati flags false. Any other position is a
 * Top10FragmentFriends. getCount keeps the pager to these two positions, and getPageTitle uses the
 * same split.
 */
package com.belmetra.kvizpotjera.helpers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belmetra.kvizpotjera.R;
import com.belmetra.kvizpotjera.fragments.Top10FragmentFriends;
import com.belmetra.kvizpotjera.fragments.Top10FragmentGlobal;

/**
 * Top10Activity's two tabs: the all-time Top 10 of one kind (1 = points, 2 = wins, 3 = chaser)
 * and the friends list of the same kind.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private final int vrstaIgre;
    private final Context context;

    public PagerAdapter(FragmentManager fm, int vrstaIgre, Context context) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.vrstaIgre = vrstaIgre;
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("VrstaIgre", vrstaIgre);
            bundle.putBoolean("Mjesecna", false);
            bundle.putBoolean("Rezultati", false);
            // Mjesec is passed even though this list is not monthly, so the bundle has the same
            // keys as the ones MonthlyPagerAdapter builds.
            bundle.putInt("Mjesec", StaticMethods.getMjesec());
            Top10FragmentGlobal fragment = new Top10FragmentGlobal();
            fragment.setArguments(bundle);
            return fragment;
        } else {
            // The friends fragment takes no bundle. It gets its kind through this static setter
            // instead, so the call has to come before the fragment is created on the next line.
            Top10FragmentFriends.setVrstaIgre(vrstaIgre);
            return new Top10FragmentFriends();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return context.getResources().getString(R.string.rang_list_best_10);
        else
            return context.getResources().getString(R.string.rang_list_friends);
    }
}
