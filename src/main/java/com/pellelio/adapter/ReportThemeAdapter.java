/*
 * Feeds a ViewPager with one page per report theme, showing the theme's drawable image, its name,
 * and a tick that is visible only on the selected theme. A click on a page sets that theme's flag
 * to selected and clears every other flag in the shared list. It then tells the
 * ThemeSelectListener and calls notifyDataSetChanged. Because getItemPosition answers
 * POSITION_NONE, the pager rebuilds its pages so the tick moves, and getSelectedTheme reads the
 * same flags back.
 */
package com.pellelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.R;
import com.pellelio.database.pojo.ReportTheme;

import java.util.ArrayList;

public class ReportThemeAdapter extends PagerAdapter {
    private ImageLoader imageLoader;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This list is shared with the caller and edited in place; the selected flags on these objects
     * are the only record of which theme is chosen.
     */
    private ArrayList<ReportTheme> reportThemes;
    private ThemeSelectListener mListener;

    public ReportThemeAdapter(Context context, ArrayList<ReportTheme> reportThemes, ThemeSelectListener listener) {
        this.context = context;
        this.reportThemes = reportThemes;
        this.mListener = listener;
        imageLoader = ImageLoader.getInstance();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.reportThemes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with the view returned from instantiateItem, and the cast
        // requires the layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.child_theme_layout, container, false);
        ImageView ivTheme = (ImageView) itemView.findViewById(R.id.ivTheme);
        ImageView ivThemeSelect = (ImageView) itemView.findViewById(R.id.ivThemeSelect);
        RelativeLayout rlTheme = (RelativeLayout) itemView.findViewById(R.id.rlTheme);
        TextView tvThemeName = (TextView) itemView.findViewById(R.id.tvThemeName);

        ReportTheme reportTheme = reportThemes.get(position);
        String imgDrawable = "drawable://" + reportTheme.getImageId();
        imageLoader.displayImage(imgDrawable, ivTheme);
        tvThemeName.setText(reportTheme.getThemeName());
        if (reportTheme.isThemeSelected())
            ivThemeSelect.setVisibility(View.VISIBLE);
        else
            ivThemeSelect.setVisibility(View.GONE);

        rlTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop visits every theme, setting true on the clicked one and false on the
                // rest. The listener is called on every pass with the clicked position, so with
                // three themes it is called three times.
                for (int i = 0; i < reportThemes.size(); i++) {
                    if (i == position) {
                        ReportTheme reportTheme = reportThemes.get(i);
                        reportTheme.setThemeSelected(true);
                        reportThemes.set(i, reportTheme);
                        mListener.onClickAtOKButton(position);
                    } else {
                        ReportTheme reportTheme = reportThemes.get(i);
                        reportTheme.setThemeSelected(false);
                        reportThemes.set(i, reportTheme);
                        mListener.onClickAtOKButton(position);
                    }
                }
                notifyDataSetChanged();
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    public ReportTheme getSelectedTheme() {
        ReportTheme reportTheme = null;
        // The loop does not stop at a match, so if several flags were true the last one wins; null
        // means no theme is selected.
        for (int i = 0; i < reportThemes.size(); i++) {
            ReportTheme reportThemeLocal = reportThemes.get(i);
            if (reportThemeLocal.isThemeSelected()) {
                reportTheme = reportThemeLocal;
            }
        }
        return reportTheme;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // which redraws the ticks after a click.
        return POSITION_NONE;
    }

    public interface ThemeSelectListener {
        void onClickAtOKButton(int position);
    }
}
