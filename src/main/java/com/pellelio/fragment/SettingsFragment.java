/*
 * Settings menu screen: each row starts a settings activity, opens a web page in WebViewActivity,
 * calls an AppUtils action or opens the language picker. All rows share one click handler that
 * switches on the clicked view's id. Choosing a language in LanguageDialog comes back through
 * selectedLanguage, which applies the locale and stores the language code under "language_pref",
 * the same key changeLanguage reads to preselect the current choice. The host must be
 * MainActivity, because onAttach casts to it.
 */
package com.pellelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pellelio.CustomizationActivity;
import com.pellelio.DateSettingActivity;
import com.pellelio.GeneralSettingsActivity;
import com.pellelio.MainActivity;
import com.pellelio.OtherAppsActivity;
import com.pellelio.R;
import com.pellelio.ReportSettingsActivity;
import com.pellelio.WebViewActivity;
import com.pellelio.language.ILangSelectListner;
import com.pellelio.language.LanguageDialog;
import com.pellelio.util.AppUtils;
import com.pellelio.util.MyPref;
import com.pellelio.util.PreferenceUtility;

import java.util.Arrays;

public class SettingsFragment extends Fragment implements View.OnClickListener, ILangSelectListner {

    /**
     * Language code read from preferences just before the dialog opens.
     */
    private String oldLang;

    public SettingsFragment() {
        // Required empty public constructor
    }


    private Intent intent;
    private Activity context;
    private RelativeLayout rlDateSetting;
    private RelativeLayout rlCustomization;
    private RelativeLayout rlHelp;
    private RelativeLayout rlGeneral;
    private RelativeLayout rlReports;
    private RelativeLayout rlRateUs;
    private RelativeLayout rlSendFeedback;
    private RelativeLayout rlIntroToPelleLio;
    private RelativeLayout rlVisitWebsite;
    private RelativeLayout rllanguage;
    private RelativeLayout rlFAQ;
    private RelativeLayout rlWhatsNew;
    private RelativeLayout rlOtherApps;
    private TextView tvWhatsNew;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        tvWhatsNew = view.findViewById(R.id.tvWhatsNew);
        // Shows the "what's new" label followed by a space and the app version reported by
        // AppUtils.
        tvWhatsNew.setText(getString(R.string.whats_new)+" "+AppUtils.getAppVersion());

        rlGeneral = view.findViewById(R.id.rlGeneral);
        rlReports = view.findViewById(R.id.rlReports);
        rlDateSetting = view.findViewById(R.id.rlDateSetting);
        rlCustomization = view.findViewById(R.id.rlCustomization);
        rlHelp = view.findViewById(R.id.rlHelp);
        rlOtherApps = view.findViewById(R.id.rlOtherApps);
        rlWhatsNew = view.findViewById(R.id.rlWhatsNew);
        rlRateUs = view.findViewById(R.id.rlRateUs);
        rlIntroToPelleLio = view.findViewById(R.id.rlIntroToPelleLio);
        rlFAQ = view.findViewById(R.id.rlRateUs);
        rlSendFeedback = view.findViewById(R.id.rlSendFeedback);
        rlVisitWebsite = view.findViewById(R.id.rlVisitWebsite);
        rllanguage = view.findViewById(R.id.rlLanguage);

        rlGeneral.setOnClickListener(this);
        rlCustomization.setOnClickListener(this);
        rlDateSetting.setOnClickListener(this);
        rlReports.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlOtherApps.setOnClickListener(this);
        rlWhatsNew.setOnClickListener(this);
        rlRateUs.setOnClickListener(this);
        rlIntroToPelleLio.setOnClickListener(this);
        rlFAQ.setOnClickListener(this);
        rlSendFeedback.setOnClickListener(this);
        rlVisitWebsite.setOnClickListener(this);
        rllanguage.setOnClickListener(this);

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Casting to MainActivity makes attaching to any other host fail with a
        // ClassCastException.
        this.context = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {

        // Rows with web content pass the page address as the "url" extra and the screen heading as
        // the "title" extra to WebViewActivity.
        switch (v.getId()) {
            case R.id.rlOtherApps:
                startActivity(new Intent(context,OtherAppsActivity.class));
                break;
            case R.id.rlCustomization:
                intent = new Intent(context, CustomizationActivity.class);
                startActivity(intent);
                break;
            case R.id.rlDateSetting:
                intent = new Intent(context, DateSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rlWhatsNew:

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url","http://app-site.example/what-new.html");
                intent.putExtra("title",getResources().getString(R.string.whats_new));
                startActivity(intent);
                break;
            case R.id.rlVisitWebsite:

                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url","http://app-site.example");
                intent.putExtra("title",getResources().getString(R.string.title_our_website));
                startActivity(intent);
                break;
            case R.id.rlSendFeedback:
                // Feedback is handled by AppUtils.generateDbFile with the host activity, not by a
                // separate screen.
                AppUtils.generateDbFile(context);
                break;
            case R.id.rlHelp:

                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://app-site.example/help.html");
                intent.putExtra("title", getResources().getString(R.string.title_help_support));
                startActivity(intent);
                break;
            case R.id.rlIntroToPelleLio:


                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "https://www.youtube.com/embed/KUHBxF2fp_Y");
                intent.putExtra("title", "App Intro");
                startActivity(intent);
                break;

            case R.id.rlRateUs:
                AppUtils.rateUs(context);
                break;
            case R.id.rlReports:
                intent = new Intent(context, ReportSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.rlGeneral:
                intent = new Intent(context, GeneralSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.rlLanguage:
                changeLanguage();
                break;
        }
    }

    /**
     * The languages and lang_code resource arrays are passed together to the dialog; the selected
     * index is looked up in the code array.
     */
    private void changeLanguage() {
        String[] langArray = getResources().getStringArray(R.array.languages);
        String[] langCode = getResources().getStringArray(R.array.lang_code);
        oldLang = MyPref.getInstance(getActivity()).readPrefs("language_pref");
        // indexOf returns -1 when no language has been stored or the stored code is not in
        // lang_code; for codes {"en","fr"} and a stored "fr" the position is 1.
        int position = Arrays.asList(langCode).indexOf(oldLang);
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        LanguageDialog languageDialog = new LanguageDialog(false);
        languageDialog.setListner(this);
        Bundle arg = new Bundle();
        arg.putStringArray("LANGUAGES", langArray);
        arg.putStringArray("LANGUAGES_CODE", langCode);
        // SELECTED tells the dialog which entry to mark, or -1 when the stored code was not found.
        arg.putInt("SELECTED", position);
        languageDialog.setArguments(arg);
        languageDialog.show(fm, "LanguageDialog");
    }


    @Override
    public void selectedLanguage(String language) {
        // The locale is applied first and the code is then saved under the same key changeLanguage
        // reads, so the next time the dialog opens it preselects this language.
        PreferenceUtility.setLocale(getActivity(),language);
        MyPref.getInstance(getActivity()).writePrefs("language_pref", language);
    }
}
