/*
 * Supplies Top10MonthlyActivity's pager with one Top10FragmentGlobal per tab, each configured only
 * through its argument bundle. VrstaIgre picks the kind, and the Mjesecna and Rezultati flags
 * choose this month's list or last month's results. getItem, getCount and getPageTitle agree on
 * three positions, 0 to 2; position 2 is reached through the default branches.
 */
package com.belmetra.kvizpotjera.helpers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belmetra.kvizpotjera.R;
import com.belmetra.kvizpotjera.fragments.Top10FragmentGlobal;

/**
 * Top10MonthlyActivity's three tabs: this month's wins (Pobjede<month>) and chasers
 * (BioTragac<month>), the lists StaticMethods.incrementPobjede and incrementTragac write, and
 * last month's results.
 */
public class MonthlyPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    public MonthlyPagerAdapter(FragmentManager fm, Context context) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed, and the
        // neighbouring tabs the pager keeps alive stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The bundle is built when the pager first asks for a position, so the month is the one
        // current at that moment.
        Bundle bundle = new Bundle();
        // The results tab reads last month from Mjesec, so every tab gets this month.
        bundle.putInt("Mjesec", StaticMethods.getMjesec());
        switch (position) {
            case 0:
                bundle.putInt("VrstaIgre", 2);
                bundle.putBoolean("Mjesecna", true);
                bundle.putBoolean("Rezultati", false);
                break;
            case 1:
                bundle.putInt("VrstaIgre", 3);
                bundle.putBoolean("Mjesecna", true);
                bundle.putBoolean("Rezultati", false);
                break;
            // Position 2 uses kind 2, the same as tab 0, but with Mjesecna false and Rezultati
            // true. The pair of flags, not VrstaIgre, is what sets the results tab apart from the
            // wins tab.
            default:
                bundle.putInt("VrstaIgre", 2);
                bundle.putBoolean("Mjesecna", false);
                bundle.putBoolean("Rezultati", true);
                break;
        }
        Top10FragmentGlobal fragment = new Top10FragmentGlobal();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.rang_list_wins);
            case 1:
                return context.getResources().getString(R.string.rang_list_chaser);
            default:
                return context.getResources().getString(R.string.rang_list_last_month);
        }
    }
}
