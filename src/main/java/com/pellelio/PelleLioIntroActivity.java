/*
 * Presents a swipeable intro in a ViewPager filled by IntroSliderAdapter, with five dot images
 * below acting as a page indicator. onCreate inflates the layout, applies the orientation lock,
 * looks up the views and wires the pager, then sets up the toolbar and the button. The later steps
 * use fields that initView fills, so that order must hold. Each page change repaints the dots so
 * one shows the selected drawable. Both the start button and the toolbar up arrow finish the
 * activity.
 */
package com.pellelio;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.pellelio.adapter.IntroSliderAdapter;
import com.pellelio.util.PreferenceUtility;

public class PelleLioIntroActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private IntroSliderAdapter adapter;
    private Button btn_started;
    private ViewPager viewPager;
    /**
     * One indicator dot per intro page; the page-change listener in initView handles five pages,
     * indexed 0 to 4.
     */
    private ImageView iv_dot1, iv_dot2, iv_dot3, iv_dot4, iv_dot5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snag_id_intro);
        checkScreenOrientation();
        initView();
        setToolBarTitle();
        clickListeners();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with PreferenceUtility.onAttach before the framework stores
        // it, so resources this activity resolves come from the wrapped context.
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /**
     * lock the screen orientation
     */
    private void checkScreenOrientation() {
        // The portrait_only boolean resource decides the lock, so its value can differ per
        // resource qualifier; when it is false the activity follows the system orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void clickListeners() {
        btn_started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity launched the intro.
                finish();
            }
        });
    }

    private void setToolBarTitle() {
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow is only enabled when an action bar
        // exists; the toolbar is installed either way.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_dot1 = (ImageView) findViewById(R.id.iv_dot1);
        iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
        iv_dot3 = (ImageView) findViewById(R.id.iv_dot3);
        iv_dot4 = (ImageView) findViewById(R.id.iv_dot4);
        iv_dot5 = (ImageView) findViewById(R.id.iv_dot5);
        btn_started = (Button) findViewById(R.id.btn_started);
        // The adapter gets this activity's support fragment manager, so the intro pages are
        // fragments owned by this activity.
        adapter = new IntroSliderAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each case repaints every dot rather than just the two that changed, so the
                // indicator stays right even after a jump of several pages, e.g. from page 0
                // straight to 3. A position outside 0 to 4 matches no case and leaves the dots as
                // they were.
                switch (position) {
                    case 0:
                        iv_dot1.setImageResource(R.drawable.selected_dot);
                        iv_dot2.setImageResource(R.drawable.unslected_dot);
                        iv_dot3.setImageResource(R.drawable.unslected_dot);
                        iv_dot4.setImageResource(R.drawable.unslected_dot);
                        iv_dot5.setImageResource(R.drawable.unslected_dot);
                        break;
                    case 1:
                        iv_dot1.setImageResource(R.drawable.unslected_dot);
                        iv_dot2.setImageResource(R.drawable.selected_dot);
                        iv_dot3.setImageResource(R.drawable.unslected_dot);
                        iv_dot4.setImageResource(R.drawable.unslected_dot);
                        iv_dot5.setImageResource(R.drawable.unslected_dot);
                        break;
                    case 2:
                        iv_dot1.setImageResource(R.drawable.unslected_dot);
                        iv_dot2.setImageResource(R.drawable.unslected_dot);
                        iv_dot3.setImageResource(R.drawable.selected_dot);
                        iv_dot4.setImageResource(R.drawable.unslected_dot);
                        iv_dot5.setImageResource(R.drawable.unslected_dot);
                        break;
                    case 3:
                        iv_dot1.setImageResource(R.drawable.unslected_dot);
                        iv_dot2.setImageResource(R.drawable.unslected_dot);
                        iv_dot3.setImageResource(R.drawable.unslected_dot);
                        iv_dot4.setImageResource(R.drawable.selected_dot);
                        iv_dot5.setImageResource(R.drawable.unslected_dot);
                        break;
                    case 4:
                        iv_dot1.setImageResource(R.drawable.unslected_dot);
                        iv_dot2.setImageResource(R.drawable.unslected_dot);
                        iv_dot3.setImageResource(R.drawable.unslected_dot);
                        iv_dot4.setImageResource(R.drawable.unslected_dot);
                        iv_dot5.setImageResource(R.drawable.selected_dot);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the framework the up navigation was handled here.
        finish();
        return true;
    }


}
