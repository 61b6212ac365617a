/*
 * Shows a full-screen, tabbed screen whose pages come from MonthlyPagerAdapter: onCreate inflates
 * the layout, attaches the adapter to the ViewPager, then binds the TabLayout to that pager so
 * tabs and pages switch together. The locale is applied in an instance initializer, so it runs
 * during construction, before onCreate.
 */
package com.belmetra.kvizpotjera.helpers;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belmetra.kvizpotjera.R;
import com.google.android.material.tabs.TabLayout;

public class Top10MonthlyActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewpager;

    // Apply the app's chosen locale as soon as the activity is constructed
    {
        LocaleUtils.updateConfig(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top10_swipe);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);



        viewpager = (ViewPager) findViewById(R.id.pager);
        MonthlyPagerAdapter adapter = new MonthlyPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewpager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // This is called after setAdapter, so the tabs are built from the adapter that is already
        // attached to the pager.
        tabLayout.setupWithViewPager(viewpager);

    }



    @Override
    protected void onResume(){
        super.onResume();


    }


}
