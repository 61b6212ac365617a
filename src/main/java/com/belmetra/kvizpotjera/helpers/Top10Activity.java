/*
 * A full-screen activity that shows tabbed pages built by PagerAdapter for the game type passed in
 * the intent, and binds the tab strip to the pager so that tabs and swipes stay in step.
 */
package com.belmetra.kvizpotjera.helpers;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.belmetra.kvizpotjera.R;
import com.google.android.material.tabs.TabLayout;

public class Top10Activity extends AppCompatActivity {
    ViewPager viewpager;
    TabLayout tabLayout;

    /**
     * Calls LocaleUtils.updateConfig when the activity object is built, before onCreate inflates
     * any layout.
     */
    public Top10Activity(){
        LocaleUtils.updateConfig(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top10_swipe);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viewpager= (ViewPager) findViewById(R.id.pager);
        // The VrstaIgre extra defaults to 1 when the intent does not carry it, and is handed on to
        // the adapter.
        int vrsta=getIntent().getIntExtra("VrstaIgre",1);

        PagerAdapter adapter=new PagerAdapter(getSupportFragmentManager(),vrsta,this);
        viewpager.setAdapter(adapter);
        tabLayout=(TabLayout)findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewpager);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
