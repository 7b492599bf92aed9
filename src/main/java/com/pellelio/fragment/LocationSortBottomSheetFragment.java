/*
 * Bottom sheet for choosing how locations are sorted, offering A to Z or date created, with the
 * job-number row hidden. setupDialog marks the stored choice. A tap saves the new key through
 * PreferenceUtility, asks the host activity to refresh LocationFragment by its LOCATION tag, and
 * closes the sheet. A BottomSheetCallback dismisses the fragment when the sheet is dragged hidden.
 * LocationFragment.updateLocationList clears the stored key after reloading, after which the sheet
 * opens with neither option marked.
 */
package com.pellelio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.util.PreferenceUtility;

public class LocationSortBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Set by the cast in onAttach and used for refresh, so the sheet must be shown from a
     * SnagAndLocationActivity.
     */
    private SnagAndLocationActivity activity;
    private PreferenceUtility preferenceUtility;
    private String prefValue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SnagAndLocationActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists before setupDialog reads the stored sort key.
        preferenceUtility = new PreferenceUtility();
    }

    private void refreshLocation(String fragmentName) {
        activity.refresh(fragmentName);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.fragment_sorting_bottom_sheet, null);
        ImageView ivAtoZ = contentView.findViewById(R.id.ivAtoZ);
        ImageView ivDateCreated = contentView.findViewById(R.id.ivDateCreated);
        ImageView ivJobNo = contentView.findViewById(R.id.ivJobNo);
        RelativeLayout rlAToZ = contentView.findViewById(R.id.rlAToZ);
        RelativeLayout rlDateCreated = contentView.findViewById(R.id.rlDateCreated);
        RelativeLayout rlJobNo = contentView.findViewById(R.id.rlJobNo);

        rlJobNo.setVisibility(View.GONE);

        // A null key marks both options unselected. The compare ignores case, and any value other
        // than the two keys leaves the icons as the layout draws them.
        prefValue = preferenceUtility.getLocationSharedPreference(activity);
        if (prefValue != null) {
            if (prefValue.equalsIgnoreCase("a_to_z")) {
                ivAtoZ.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);

            } else if (prefValue.equalsIgnoreCase("dateCreated")) {
                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                ivDateCreated.setImageResource(R.mipmap.sort_selected);
            }
        } else {
            ivAtoZ.setImageResource(R.mipmap.sort_unselected);
            ivDateCreated.setImageResource(R.mipmap.sort_unselected);
        }
        rlAToZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This key must match the "a_to_z" compared above; it is stored before
                // refreshLocation runs.
                preferenceUtility.setLocationSharedPreference("a_to_z", activity);
                prefValue = "a_to_z";
                ivAtoZ.setImageResource(R.mipmap.sort_selected);
                ivDateCreated.setImageResource(R.mipmap.sort_unselected);
                refreshLocation(LocationFragment.LOCATION);
                dialog.dismiss();
            }
        });

        rlDateCreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceUtility.setLocationSharedPreference("dateCreated", activity);
                prefValue = "dateCreated";
                ivDateCreated.setImageResource(R.mipmap.sort_selected);
                ivAtoZ.setImageResource(R.mipmap.sort_unselected);
                // The refresh runs before dismiss, while the sheet is still attached to its host.
                refreshLocation(LocationFragment.LOCATION);
                dialog.dismiss();
            }
        });


        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


            }
        });
        // Set the BottomSheetCallback for the dialog in order to detect the closed event
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetCallback);
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // Dragging the sheet fully down hides it without closing the dialog fragment, so
            // dismiss() is called here.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }


        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };


}
