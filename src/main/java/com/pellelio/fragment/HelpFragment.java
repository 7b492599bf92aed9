/*
 * Help screen that shows the app version and offers help and rating buttons. The help button opens
 * WebViewActivity on a help page with a translated title, and the rate button delegates to
 * AppUtils.rateUs with this fragment's context. The feedback button is registered with the same
 * listener but has no case in onClick, so tapping it does nothing.
 */
package com.pellelio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.R;
import com.pellelio.WebViewActivity;
import com.pellelio.util.AppUtils;

public class HelpFragment extends Fragment implements View.OnClickListener {
    private Button btnHelpSupport,btnSubmitFeedback,btnRatePelleLio;
    private TextView tvVersion;
    private RelativeLayout rlMainHelp;
    private ImageLoader imageLoader;
    /**
     * Reused for each help launch; a new Intent is assigned before every start.
     */
    private Intent intent;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setAppVersion();
    }

    private void setAppVersion() {
        String appVersion= AppUtils.getAppVersion();
        // Shows the version label, a space, then the app version, without the parentheses the
        // drawer uses.
        tvVersion.setText(getResources().getString(R.string.version)+" "+appVersion);
    }

    private void initView(View view) {
        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        btnHelpSupport = (Button) view.findViewById(R.id.btnHelpSupport);
        btnSubmitFeedback = (Button) view.findViewById(R.id.btnSubmitFeedback);
        btnRatePelleLio = (Button) view.findViewById(R.id.btnRatePelleLio);
        rlMainHelp=(RelativeLayout)view.findViewById(R.id.rlMainHelp);
        btnHelpSupport.setOnClickListener(this);
        btnSubmitFeedback.setOnClickListener(this);
        btnRatePelleLio.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the help and rate buttons have cases; clicks from other registered views fall
        // through unhandled.
        switch (view.getId()){
            case R.id.btnHelpSupport:
                intent = new Intent(getContext(), WebViewActivity.class);
                // The title extra carries the translated help and support string alongside the
                // page address.
                intent.putExtra("url","http://help-site.example");
                intent.putExtra("title",getResources().getString(R.string.title_help_support));
                startActivity(intent);
                break;
            case R.id.btnRatePelleLio:
                AppUtils.rateUs(getContext());
                break;

        }
    }
}
