/*
 * Builds the navigation drawer: each row click swaps a screen into the main frame through
 * FragmentUtils, sets the MainActivity toolbar title and closes the drawer. The host must be
 * MainActivity; onAttach stores it, onCreateView hands it to FragmentUtils, and the click handlers
 * use it for the toolbar and drawer. Most screens are created once and kept in fields, so later
 * clicks and refreshFragment reach the same instance, while ReportFragment is built anew on every
 * click. Labels built from the user's custom terms come from CustomValues and are applied again in
 * onResume.
 */
package com.pellelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.WebViewActivity;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;

public class DrawerFragment extends Fragment implements View.OnClickListener {
    private View view;
    private RelativeLayout rlProjectsAndSnags, rlReports, rlClearance, rlAssignedTo, rlIssuesTitle, rlStatus, rlCommonDefects, rlSettings, rlOtherApps, rlFeedback, rlHelpAndSupport, rlVersion;
    private ImageLoader imageLoader;
    private TextView tvVersion, tvLogIssues, tvProjectAndSnags, tvIssueTitle, tvAssignedTo, tvIssuesTitle, tvIssuesDescription, tvAssignTo;
    private ImageView ivProjectsAndSnags, ivReports, ivClearance, ivStatus, ivAssignedTo, ivCommonDefects, ivSettings, ivHelpAndSupport, ivOtherApps, ivFeedback, ivVersion, ivHeaderBG;
    /**
     * Custom terms read by setCustomValues and reused for toolbar titles in onClick.
     */
    private String plural, assignTo, single;
    private MainActivity context;
    /**
     * Created in onCreateView from the attached MainActivity; every screen change in this drawer
     * goes through it.
     */
    private FragmentUtils fragmentUtils;
    /**
     * Cached screens stay null until first opened from the drawer, except projectsFragment, which
     * onViewCreated fills; refreshFragment calls methods on these fields directly.
     */
    private ProjectsFragment projectsFragment;
    private ReportFragment reportFragment;
    private StatusListFragment statusListFragment;
    private AssignToFragment assignToFragment;
    private SettingsFragment settingsFragment;
    private ClearanceNoticeFragment clearanceNoticeFragment;
    private CommonDefectFragment commonDefectFragment;
    private IssuesTitleFragment issuesTitleFragment;
    private SnagListFragment snagListFragment;
    private HelpFragment helpFragment;
    private OtherAppsFragment otherAppsFragment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a MainActivity host; any other activity throws ClassCastException on
        // attach.
        context = (MainActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView, so context already holds the host when FragmentUtils
        // is built.
        fragmentUtils = new FragmentUtils(context);
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Opens the projects screen as the first content as soon as the drawer view exists.
        loadProjectFragment();
        setCustomValues();
        setAppVersion();
    }

    private void setCustomValues() {
        // Called again from onResume, so the labels track the current custom terms.
        CustomValues customValue = new CustomValues(context);
        plural = customValue.getIssueTitlePlural();
        assignTo = customValue.getAssignTo();
        // For example, with plural "Snags" this row reads the projects_and string, a space, then
        // "Snags".
        tvProjectAndSnags.setText(getResources().getString(R.string.projects_and) + " " + plural);
        tvAssignedTo.setText(assignTo);
        // With the same plural the issue-title row reads "Snags", a space, then the title string.
        tvIssueTitle.setText(plural + " " + getResources().getString(R.string.title));
    }

    private void initView(View view) {
        rlProjectsAndSnags = (RelativeLayout) view.findViewById(R.id.rlProjectsAndSnags);
        rlReports = (RelativeLayout) view.findViewById(R.id.rlReports);
        rlClearance = (RelativeLayout) view.findViewById(R.id.rlClearance);
        rlAssignedTo = (RelativeLayout) view.findViewById(R.id.rlAssignedTo);
        rlIssuesTitle = (RelativeLayout) view.findViewById(R.id.rlIssuesTitle);
        rlStatus = (RelativeLayout) view.findViewById(R.id.rlStatus);
        rlCommonDefects = (RelativeLayout) view.findViewById(R.id.rlCommonDefects);
        rlSettings = (RelativeLayout) view.findViewById(R.id.rlSettings);
        rlOtherApps = (RelativeLayout) view.findViewById(R.id.rlOtherApps);
        rlFeedback = (RelativeLayout) view.findViewById(R.id.rlFeedback);
        rlHelpAndSupport = (RelativeLayout) view.findViewById(R.id.rlHelpAndSupport);
        rlVersion = (RelativeLayout) view.findViewById(R.id.rlVersion);
        ivProjectsAndSnags = (ImageView) view.findViewById(R.id.ivProjectsAndSnags);
        ivReports = (ImageView) view.findViewById(R.id.ivReports);
        ivClearance = (ImageView) view.findViewById(R.id.ivClearance);
        ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
        ivAssignedTo = (ImageView) view.findViewById(R.id.ivAssignedTo);
        ivCommonDefects = (ImageView) view.findViewById(R.id.ivCommonDefects);
        ivSettings = (ImageView) view.findViewById(R.id.ivSettings);
        ivHelpAndSupport = (ImageView) view.findViewById(R.id.ivHelpAndSupport);
        ivOtherApps = (ImageView) view.findViewById(R.id.ivOtherApps);
        ivFeedback = (ImageView) view.findViewById(R.id.ivFeedback);
        ivVersion = (ImageView) view.findViewById(R.id.ivVersion);
        ivHeaderBG = (ImageView) view.findViewById(R.id.ivHeaderBG);
        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        tvLogIssues = (TextView) view.findViewById(R.id.tvLogIssues);
        tvProjectAndSnags = (TextView) view.findViewById(R.id.tvProjectAndSnags);
        tvIssueTitle = (TextView) view.findViewById(R.id.tvIssueTitle);
        tvAssignedTo = (TextView) view.findViewById(R.id.tvAssignedTo);
        // Every row shares this fragment's onClick; rlVersion has no case there, so tapping it
        // does nothing.
        rlProjectsAndSnags.setOnClickListener(this);
        rlReports.setOnClickListener(this);
        rlClearance.setOnClickListener(this);
        rlAssignedTo.setOnClickListener(this);
        rlIssuesTitle.setOnClickListener(this);
        rlStatus.setOnClickListener(this);
        rlCommonDefects.setOnClickListener(this);
        rlSettings.setOnClickListener(this);
        rlOtherApps.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlHelpAndSupport.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
    }

    private void loadProjectFragment() {
        projectsFragment = new ProjectsFragment();
        // Kept in projectsFragment so the drawer row and refreshFragment("ProjectsFragment") reuse
        // this same instance.
        fragmentUtils.addFragment(projectsFragment);
    }

    private void setAppVersion() {
        String appVersion = AppUtils.getAppVersion();
        // Shows the version label, a space, then the app version in parentheses.
        tvVersion.setText(getString(R.string.version) + " (" + appVersion + ")");
    }

    private void setImageWithImageLoader() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("drawable://2131623987", ivProjectsAndSnags);
        imageLoader.displayImage("drawable://2131623990", ivReports);
        imageLoader.displayImage("drawable://2131623947", ivClearance);
        imageLoader.displayImage("drawable://2131624011", ivStatus);
        imageLoader.displayImage("drawable://2131623943", ivAssignedTo);
        imageLoader.displayImage("drawable://2131623948", ivCommonDefects);
        imageLoader.displayImage("drawable://2131623994", ivSettings);
        imageLoader.displayImage("drawable://2131623969", ivHelpAndSupport);
        imageLoader.displayImage("drawable://2131623980", ivOtherApps);
        imageLoader.displayImage("drawable://2131623966", ivFeedback);
        imageLoader.displayImage("drawable://2131624014", ivVersion);
        imageLoader.displayImage("drawable://2131623956", ivHeaderBG);
    }

    @Override
    public void onClick(View view) {
        // Each navigating case reuses or lazily creates its cached screen, hands it to
        // FragmentUtils, sets the toolbar title and closes the drawer.
        switch (view.getId()) {
            case R.id.rlProjectsAndSnags:
                if (projectsFragment == null) {
                    projectsFragment = new ProjectsFragment();
                }
                fragmentUtils.addFragment(projectsFragment);
                // The title repeats the label setCustomValues built for this row, so it follows
                // the current plural term.
                context.setToolbarTitle(getResources().getString(R.string.projects_and) + " " + plural);
                context.closeDrawerLayout();
                break;

            case R.id.rlReports:
                // A new ReportFragment each time; reportFragment is never filled, so reports get
                // no refresh route.
                fragmentUtils.addFragment(new ReportFragment());
                context.setToolbarTitle(getResources().getString(R.string.title_reports));
                context.closeDrawerLayout();
                break;

            case R.id.rlClearance:
                if (clearanceNoticeFragment == null) {
                    clearanceNoticeFragment = new ClearanceNoticeFragment();
                }
                fragmentUtils.addFragment(clearanceNoticeFragment);
                context.setToolbarTitle(getResources().getString(R.string.title_clearance_notice));
                context.closeDrawerLayout();
                break;
            case R.id.rlAssignedTo:
                if (assignToFragment == null) {
                    assignToFragment = new AssignToFragment();
                }
                fragmentUtils.addFragment(assignToFragment);
                // The assignee label from CustomValues is used as is for the title.
                context.setToolbarTitle(assignTo);
                context.closeDrawerLayout();
                break;
            case R.id.rlIssuesTitle:
                if (issuesTitleFragment == null) {
                    issuesTitleFragment = new IssuesTitleFragment();
                }
                fragmentUtils.addFragment(issuesTitleFragment);
                context.setToolbarTitle(plural + " " + getResources().getString(R.string.title));
                context.closeDrawerLayout();
                break;
            case R.id.rlStatus:
                if (statusListFragment == null) {
                    statusListFragment = new StatusListFragment();
                }
                fragmentUtils.addFragment(statusListFragment);
                context.setToolbarTitle(getResources().getString(R.string.title_status));
                context.closeDrawerLayout();
                break;
            case R.id.rlCommonDefects:
                if (commonDefectFragment == null) {
                    commonDefectFragment = new CommonDefectFragment();
                }
                fragmentUtils.addFragment(commonDefectFragment);
                context.setToolbarTitle(getResources().getString(R.string.title_common_defects));
                context.closeDrawerLayout();
                break;
            case R.id.rlSettings:
                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                }
                fragmentUtils.addFragment(settingsFragment);
                context.setToolbarTitle(getResources().getString(R.string.title_settings));
                context.closeDrawerLayout();
                break;
            case R.id.rlOtherApps:
                // Here the drawer closes before the swap; both branches below add the same cached
                // instance.
                context.closeDrawerLayout();
                if (otherAppsFragment == null) {
                    otherAppsFragment = new OtherAppsFragment();
                    fragmentUtils.addFragment(otherAppsFragment);
                } else {
                    fragmentUtils.addFragment(otherAppsFragment);

                }
                context.setToolbarTitle(getResources().getString(R.string.title_other_apps));
                break;
            case R.id.rlFeedback:
                // Replaces the process-wide VM policy with a builder default that enables no
                // checks, before AppUtils.generateDbFile runs with this fragment's context.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                AppUtils.generateDbFile(getContext());
                context.closeDrawerLayout();
                break;
            case R.id.rlHelpAndSupport:
                context.closeDrawerLayout();
                // Help opens WebViewActivity, passing the page address and the translated help
                // title as extras.
                Intent intent=new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url","http://help-site.example/help.html");
                intent.putExtra("title",getResources().getString(R.string.title_help_support));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the custom terms on every resume so the row labels and the plural and assignTo
        // values used for titles match the stored values.
        setCustomValues();
    }

    /**
     * Routes a refresh by fragment name, ignoring case. value must not be null. Each named target
     * except SnagListFragment must have been opened from the drawer first, because its cached
     * field is null until then; SnagListFragment is refreshed only while the main frame shows it.
     * Any name not matched goes to the clearance notice fragment.
     */
    public void refreshFragment(String value) {
        if (value.equalsIgnoreCase("StatusListFragment")) {
            statusListFragment.refreshStatus();
        } else if (value.equalsIgnoreCase("AssignToFragment")) {
            assignToFragment.refreshAssignedTo();
        } else if (value.equalsIgnoreCase(CommonDefectFragment.COMMON_DEFECTS)) {
            commonDefectFragment.refreshCommonDefect();
        } else if (value.equalsIgnoreCase("IssuesTitleFragment")) {
            issuesTitleFragment.refreshIssuesTitle();
        } else if (value.equalsIgnoreCase("SnagListFragment")) {
            // Only the instance the main frame shows is refreshed; the drawer opens none itself.
            if (fragmentUtils.getaddFragment(R.id.mainFrame) instanceof SnagListFragment) {
                // Takes the fragment the main frame holds right now, so the refresh reaches the
                // visible instance rather than a cached one.
                snagListFragment = (SnagListFragment) fragmentUtils.getaddFragment(R.id.mainFrame);
                snagListFragment.refreshSnag();
            }
        } else if (value.equalsIgnoreCase("ProjectsFragment")) {
            projectsFragment.refreshProject();
        } else {
            clearanceNoticeFragment.refreshClearanceNotice();
        }
    }
}
