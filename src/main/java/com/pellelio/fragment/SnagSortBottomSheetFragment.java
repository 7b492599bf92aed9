/*
 * Shows a bottom sheet where the user picks one of four sort orders for the snag list: A to Z,
 * date created, job number or status. setupDialog inflates the layout and relabels two rows from
 * CustomValues. It then reads the stored choice through PreferenceUtility to mark the matching
 * row's icon. Tapping a row writes its key back to the preference, marks that icon, asks the host
 * SnagAndLocationActivity to refresh the fragment named SnagListFragment, and closes the sheet.
 * onAttach and onCreate must run before setupDialog, because it uses both the activity and
 * preferenceUtility.
 */
package com.pellelio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.util.CustomValues;
import com.pellelio.util.PreferenceUtility;

public class SnagSortBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Host set in onAttach; the cast means this sheet only works on a SnagAndLocationActivity and
     * throws ClassCastException on any other host.
     */
    private SnagAndLocationActivity activity;
    private PreferenceUtility preferenceUtility;
    /**
     * Sort key as read from the preference, null when none has been saved; each row click
     * overwrites it with its own key.
     */
    private String prefValue;

    /**
     * Bottom sheet state change listener.
     * Dismisses the dialog when the sheet is hidden.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            // STATE_HIDDEN is reached when the user swipes the sheet fully down; dismiss then
            // removes the whole dialog fragment, not only the hidden view.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    public SnagSortBottomSheetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SnagAndLocationActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because setupDialog, which runs after onCreate, reads the stored sort key
        // through this object.
        preferenceUtility = new PreferenceUtility();
    }

    /**
     * Refresh fragment
     */
    private void refreshSnag(String fragmentName) {
        // Passes the name unchanged to SnagAndLocationActivity.refresh; all four row clicks pass
        // SnagListFragment.
        activity.refresh(fragmentName);
    }


    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflated with a null parent because the dialog supplies its own container when
        // setContentView is called below.
        View contentView = View.inflate(getContext(), R.layout.snag_sort_layout, null);


        final ImageView ivAtoZ = (ImageView) contentView.findViewById(R.id.ivAtoZ);
        final ImageView ivDateCreated = (ImageView) contentView.findViewById(R.id.ivDateCreated);
        final ImageView ivJobNo = (ImageView) contentView.findViewById(R.id.ivJobNo);
        final ImageView ivStatus = (ImageView) contentView.findViewById(R.id.ivStatus);

        RelativeLayout aToZRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlAToZ);
        RelativeLayout dateCreatedRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlDateCreated);
        RelativeLayout jobNoRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlJobNo);
        RelativeLayout statusRelativeLayout = (RelativeLayout) contentView.findViewById(R.id.rlStatus);

        TextView tvJobNo = (TextView) contentView.findViewById(R.id.tvJobNo);
        TextView tvDateCreated = (TextView) contentView.findViewById(R.id.tvDateCreated);

        final CustomValues customValues = new CustomValues(activity);

        // The job-number and date rows keep their layout text unless CustomValues returns a
        // non-empty label, which then replaces it; TextUtils.isEmpty treats null and empty alike.
        String assignTo = customValues.getAssignTo();
        if (!TextUtils.isEmpty(assignTo)) {
            tvJobNo.setText(assignTo);
        }
        if (!TextUtils.isEmpty(customValues.getDateRaised())) {
            tvDateCreated.setText(customValues.getDateRaised());
        }


        // Read once per dialog setup; the value decides which of the four icons starts as
        // selected.
        prefValue = preferenceUtility.getProjectSnagSharedPreference(activity);

        // Matching is case-insensitive, so a stored JOBNO still selects the job-number row. A
        // non-null value that matches none of the four keys changes no icon and leaves the images
        // from the layout, while a null value marks all four unselected.
        if (prefValue != null) {
            if (prefValue.equalsIgnoreCase("a_to_z")) {
                ivAtoZ.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                ivStatus.setImageResource(R.mipmap.sort_unselected);

            } else if (prefValue.equalsIgnoreCase("dateCreated")) {
                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_selected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                ivStatus.setImageResource(R.mipmap.sort_unselected);

            } else if (prefValue.equalsIgnoreCase("jobNo")) {
                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_selected);
                ivStatus.setImageResource(R.mipmap.sort_unselected);

            } else if (prefValue.equalsIgnoreCase("status")) {
                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                ivStatus.setImageResource(R.mipmap.sort_selected);

            }

        } else {
            ivAtoZ.setImageResource(R.mipmap.sort_unselected);
            ivDateCreated.setImageResource(R.mipmap.sort_unselected);
            ivJobNo.setImageResource(R.mipmap.sort_unselected);
            ivStatus.setImageResource(R.mipmap.sort_unselected);
        }

        // Each of the four row listeners follows the same order: save the key, update prefValue,
        // swap the icons so exactly one is selected, request the refresh, then dismiss.
        aToZRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preferenceUtility.setProjectSnagSharedPreference("a_to_z", activity);
                prefValue = "a_to_z";

                ivAtoZ.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                ivStatus.setImageResource(R.mipmap.sort_unselected);

                refreshSnag("SnagListFragment");
                dialog.dismiss();
            }
        });


        dateCreatedRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preferenceUtility.setProjectSnagSharedPreference("dateCreated", activity);
                prefValue = "dateCreated";

                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_selected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                ivStatus.setImageResource(R.mipmap.sort_unselected);

                refreshSnag("SnagListFragment");
                dialog.dismiss();
            }
        });


        jobNoRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                preferenceUtility.setProjectSnagSharedPreference("jobNo", activity);
                prefValue = "jobNo";

                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_selected);
                ivStatus.setImageResource(R.mipmap.sort_unselected);

                refreshSnag("SnagListFragment");
                dialog.dismiss();
            }
        });

        statusRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceUtility.setProjectSnagSharedPreference("status", activity);
                prefValue = "status";

                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                ivJobNo.setImageResource(R.mipmap.sort_unselected);
                ivStatus.setImageResource(R.mipmap.sort_selected);

                refreshSnag("SnagListFragment");
                dialog.dismiss();
            }
        });


        // Must come before the behavior lookup below: only after setContentView does contentView
        // have the sheet container as its parent, and that container's layout params carry the
        // BottomSheetBehavior.
        dialog.setContentView(contentView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        /** Attach the state callback to the sheet's behavior */
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent())
                        .getLayoutParams();
        // instanceof is also false for null; if the parent has no behavior, or one of another
        // type, the hide callback is not registered.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetCallback);
        }

    }

}
