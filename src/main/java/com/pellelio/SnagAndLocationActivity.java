/*
 * Hosts two tabs for one project, a location browser and an issue list, and keeps the toolbar
 * title and a breadcrumb trail in step with the location being browsed. The launching intent
 * supplies the project id and issue count, and a high count can trigger a rate prompt.
 * LocationFragment reports a chosen location through sendId, which stores the id, passes it to
 * SnagListFragment, refreshes that list and rebuilds the title and breadcrumb. The floating
 * button, back key and refresh callbacks go to whichever fragment they concern, and back only
 * leaves the activity when LocationFragment agrees.
 */
package com.pellelio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pellelio.adapter.TabAdapter;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.fragment.LocationFragment;
import com.pellelio.fragment.SnagListFragment;
import com.pellelio.helper.OnRefreshListener;
import com.pellelio.helper.SendLocationId;
import com.pellelio.util.AppUtils;
import com.pellelio.util.ChangeLocationOrderByActionModeCallBack;
import com.pellelio.util.ChangeSnagOrderByActionModeCallBack;
import com.pellelio.util.CustomValues;
import com.pellelio.util.PreferenceUtility;

import java.util.ArrayList;

public class SnagAndLocationActivity extends AppCompatActivity implements SendLocationId, OnRefreshListener {
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private String currentFragment;
    private TabLayout tabLayout;
    private LocationFragment locationFragment;
    private SnagListFragment snagListFragment;
    private TextView tvBreadCrumb;
    /**
     * Label shown as the first breadcrumb entry, and the whole trail whenever the selected
     * location has no name.
     */
    private String root = "Root";
    /**
     * Location names from the top level down to the current one, starting with root;
     * setToolbarTitle adds and removes entries.
     */
    private ArrayList<String> mBreadCrumbList = new ArrayList<String>();
    /**
     * currentFragmentPosition mirrors the selected tab: 0 for locations, anything else for the
     * issue list.
     */
    private int projectId, currentFragmentPosition;
    private Intent intent;
    /**
     * Id of the location being browsed; only sendId assigns it, so it stays 0 until the first
     * selection arrives.
     */
    private int locationId;
    private DBOperations dbOperations;
    private Location location;
    private CustomValues customValues;
    private PreferenceUtility preferenceUtility;
    private int projectSnagCount = 0;
    /**
     * Set through setIsBackClicked and read by the next setToolbarTitle, which resets it; when
     * true, that call removes a breadcrumb entry instead of adding one.
     */
    private boolean mIsBackClicke;
    /**
     * Name of the location shown by the previous setToolbarTitle call, which is the entry removed
     * when the user steps back.
     */
    private String mPreviousLocationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snag_and_location);
        checkScreenOrientation();
        // initView must run first: valueFromIntent uses preferenceUtility, and setupViewPager and
        // setToolbarTitle use the fragments, customValues and dbOperations it creates.
        initView();
        valueFromIntent();
        setupViewPager(viewPager);
        setToolbarTitle();
        clickListeners();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    public void setIsBackClicked(boolean isBackClicked) {
        this.mIsBackClicke = isBackClicked;
    }

    /**
     * lock the screen orientation
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void valueFromIntent() {
        Intent intent = getIntent();
        projectId = intent.getIntExtra("id", 0);
        projectSnagCount = intent.getIntExtra("project_issue_count", 0);
        // Example: an intent with project_issue_count 12 shows the dialog when the stored
        // preference allows it; a count of 9 never does.
        if (projectSnagCount >= 10 && preferenceUtility.isShowRateUs(this)) {
            showRateUsDialog();
        }
    }

    private void showRateUsDialog() {
        View convertView = (View) LayoutInflater.from(this).inflate(R.layout.rate_us_layout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(convertView);
        TextView rateNow = (TextView) convertView.findViewById(R.id.tvRateNow);
        TextView notNow = (TextView) convertView.findViewById(R.id.tvNotNow);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the rate-now path writes false to the rate-us preference; not-now just
                // cancels and leaves the stored value as it was.
                preferenceUtility.setRateUs(false, SnagAndLocationActivity.this);
                AppUtils.rateUs(SnagAndLocationActivity.this);
            }
        });
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    private void setToolbarTitle() {
        // On the location tab the title is the selected location's name, or the generic location
        // label when the lookup returns empty, as it does at the top level.
        if (currentFragmentPosition == 0) {
            String locationName = dbOperations.getLocationName(locationId);
            if (!TextUtils.isEmpty(locationName)) {
                toolbar.setTitle(locationName);
            } else {
                toolbar.setTitle(customValues.getLocation());
            }
        } else {
            toolbar.setTitle(customValues.getIssueTitlePlural() + " " + getString(R.string.list));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String locationName = dbOperations.getLocationName(locationId);
        if (!TextUtils.isEmpty(locationName)) {
            // Going forward appends the new name; going back removes the name shown last. For
            // example, [Root, Block A, Floor 1] becomes [Root, Block A] when the user backs up
            // from Floor 1 to Block A. ArrayList.remove drops only the first equal entry.
            if (!mIsBackClicke) {
                mBreadCrumbList.add(locationName);
            } else if (mIsBackClicke) {
                mBreadCrumbList.remove(mPreviousLocationName);
            }

        } else {
            // An empty name marks the top level, so the trail is reset to root alone instead of
            // being edited.
            mBreadCrumbList.clear();
            mBreadCrumbList.add(root);
        }
        String totalBreadCrumb = TextUtils.join(" > ", mBreadCrumbList);
        // A single entry is shown as root plus a trailing separator, rather than the plain joined
        // text "Root".
        if (mBreadCrumbList != null && mBreadCrumbList.size() == 1) {
            tvBreadCrumb.setText(root + " > ");
        } else {
            tvBreadCrumb.setText(totalBreadCrumb);
        }
        mPreviousLocationName = locationName;
        // The back flag lasts for one call only, so callers must set it again before each back
        // step.
        mIsBackClicke = false;
    }

    private void clickListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemPosition = viewPager.getCurrentItem();
                // The tab is picked by its title. The first tab's title is exactly
                // customValues.getLocation(), so that tab goes to LocationFragment and every other
                // tab goes to the issue list.
                currentFragment = (String) viewPager.getAdapter().getPageTitle(itemPosition);
                if (currentFragment.equalsIgnoreCase(customValues.getLocation())) {
                    locationFragment.fabButtonClicked();
                } else {
                    snagListFragment.fabButtonClicked();
                }
            }
        });
    }

    private void initView() {
        preferenceUtility = new PreferenceUtility();
        mBreadCrumbList.add(root);
        locationFragment = new LocationFragment();
        snagListFragment = new SnagListFragment();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tvBreadCrumb = (TextView) findViewById(R.id.tvBreadCrumb);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        dbOperations = new DBOperations(this);
        customValues = new CustomValues(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // Both fragments share one Bundle that holds the project id and location id as strings;
        // locationId is still 0 at this point.
        bundle.putString("id", String.valueOf(projectId));
        bundle.putString("location_id", String.valueOf(locationId));
        locationFragment.setArguments(bundle);
        snagListFragment.setArguments(bundle);

        adapter.addFragment(locationFragment, customValues.getLocation());
        adapter.addFragment(snagListFragment, customValues.getIssueTitlePlural() + " " + getString(R.string.list));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentFragmentPosition = position;
                    // Unlike setToolbarTitle, a positive id whose name lookup comes back empty
                    // leaves the previous title in place.
                    if (locationId > 0) {
                        String locationName = dbOperations.getLocationName(locationId);
                        if (!TextUtils.isEmpty(locationName)) {
                            toolbar.setTitle(locationName);
                        }
                    } else {
                        toolbar.setTitle(customValues.getLocation());
                    }
                    // Switching tabs ends the reorder action mode of the other tab, held in a
                    // static field of its callback class, so a mode started on one list does not
                    // stay open over the other.
                    if (ChangeSnagOrderByActionModeCallBack.mActionMode != null) {
                        ChangeSnagOrderByActionModeCallBack.mActionMode.finish();
                    }
                } else {
                    currentFragmentPosition = position;
                    toolbar.setTitle(customValues.getIssueTitlePlural() + " " + getString(R.string.list));

                    if (ChangeLocationOrderByActionModeCallBack.mActionMode != null) {
                        ChangeLocationOrderByActionModeCallBack.mActionMode.finish();
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        // LocationFragment decides: false keeps the activity open, true lets the default back
        // handling run.
        if (locationFragment.backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void sendId(String id) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id. The id is stored
        // before setToolbarTitle runs so that the title and breadcrumb read the new location.
        locationId = Integer.parseInt(id);
        snagListFragment.receivedLocationId(id);
        snagListFragment.refreshSnag();
        setToolbarTitle();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refresh(String currentFragment) {
        // Matches the class-name string without regard to case; any other value refreshes the
        // location list.
        if (currentFragment.equalsIgnoreCase("SnagListFragment")) {
            snagListFragment.refreshSnag();
        } else
            locationFragment.refresh();
    }
}
