/*
 * A fragment that inflates the top-10 friends layout, sizes its heading to the 25dp value in raw
 * pixels, and shows a banner ad when the boolean resource reklame is true. The game type is held
 * in a static field set through setVrstaIgre, shared by every instance.
 */
package com.belmetra.kvizpotjera.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belmetra.kvizpotjera.R;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

public class Top10FragmentFriends extends Fragment {
    /**
     * Static, so a value set through setVrstaIgre applies to every instance and survives fragment
     * recreation.
     */
    private static int vrstaIgre = 0;

    public Top10FragmentFriends() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_top10_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so getView is usable here; any exception, such as from a
        // missing view or context, is discarded and the ad is skipped.
        try {
            ((TextView) getView().findViewById(R.id.textView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getContext()));
            if(getContext().getResources().getBoolean(R.bool.reklame)) {
                initializeAds();
            }
        } catch (Exception e) {
            // Exception occured
        }
    }

    public void initializeAds() {
        try {
            // Any exception from showing the banner is discarded.
            StaticMethods.showBannerAd(getActivity());
        }
        catch (Exception e) {

        }
    }

    public static void setVrstaIgre(int i) {
        vrstaIgre = i;
    }
}
