/*
 * Lets the user pick how the projects list is sorted. The stored choice, read through
 * PreferenceUtility, decides which of three icons shows as selected. Tapping a row saves its key
 * ("a_to_z", "dateCreated" or "jobNo"), marks that icon, asks MainActivity to refresh
 * "ProjectsFragment" and closes the sheet. onAttach and onCreate must run before setupDialog,
 * since it uses the activity and the preference helper they set.
 */
package com.pellelio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.util.PreferenceUtility;

public class ProjectSortBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Current sort key: read from preferences when the dialog is built and replaced on each click.
     */
    private String prefValue;
    private PreferenceUtility preferenceUtility;

    private MainActivity activity;
    /**
     * The context is cast to MainActivity, so hosting this sheet elsewhere throws
     * ClassCastException; refreshProjectList needs that type.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceUtility = new PreferenceUtility();
    }

    private void refreshProjectList(String tag) {
        activity.refresh(tag);
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_sorting_bottom_sheet, null);

        ImageView ivAToZ = contentView.findViewById(R.id.ivAtoZ);
        ImageView ivDateCreated = contentView.findViewById(R.id.ivDateCreated);
        ImageView ivJobNo = contentView.findViewById(R.id.ivJobNo);

        RelativeLayout rlAToZ = contentView.findViewById(R.id.rlAToZ);
        RelativeLayout rlDateCreated = contentView.findViewById(R.id.rlDateCreated);
        RelativeLayout rlJobNo = contentView.findViewById(R.id.rlJobNo);

        TextView tvProjectReference = contentView.findViewById(R.id.tvJobNo);
        // Text set in code, replacing whatever the layout gives this row.
        tvProjectReference.setText("Job No");

        prefValue = preferenceUtility.getProjectSharedPreference(activity);

        // Keys are compared ignoring case, so a stored "JOBNO" still selects the job number icon.
        // A null preference shows all three as unselected; a non-null value matching no key leaves
        // the icons as the layout defines them.
        if (prefValue != null) {
            if (prefValue.equalsIgnoreCase("a_to_z")) {
                ivAToZ.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
            } else if (prefValue.equalsIgnoreCase("dateCreated")) {
                ivAToZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_selected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
            } else if (prefValue.equalsIgnoreCase("jobNo")) {
                ivAToZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_selected);
            }
        } else {
            ivAToZ.setImageResource(R.mipmap.sort_unselected);
            ivDateCreated.setImageResource(R.mipmap.sort_unselected);
            ivJobNo.setImageResource(R.mipmap.sort_unselected);
        }

        rlAToZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is saved before the refresh is requested, so the list reload is
                // triggered only after the new choice is stored.
                preferenceUtility.setProjectSharedPreference("a_to_z", activity);
                prefValue = "a_to_z";
                ivAToZ.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                refreshProjectList("ProjectsFragment");
                dialog.dismiss();
            }
        });
        rlDateCreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferenceUtility.setProjectSharedPreference("dateCreated", activity);
                prefValue = "dateCreated";
                ivDateCreated.setImageResource(R.mipmap.sort_selected);
                ivAToZ.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                refreshProjectList("ProjectsFragment");
                dialog.dismiss();

            }
        });
        rlJobNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferenceUtility.setProjectSharedPreference("jobNo", activity);
                prefValue = "jobNo";
                ivJobNo.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivAToZ.setImageResource(R.mipmap.sort_unselected);
                refreshProjectList("ProjectsFragment");
                dialog.dismiss();

            }
        });

        // Must come before the parent lookup below, since contentView gets its parent only once it
        // is set as the dialog's content.
        dialog.setContentView(contentView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        // The parent's CoordinatorLayout params carry the BottomSheetBehavior that receives the
        // hide callback.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetCallback);
        }
    }

    /**
     * Dismisses the fragment when the sheet is dragged to the hidden state, so a swipe-away closes
     * it the same way a selection does; sliding is ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

}
