package com.pellelio.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.AddRemoveIssuesActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.util.AppUtils;

/**
 * Options sheet for one common defect: edit, copy or delete. The PDF action is hidden because it
 * does not apply to these entries.
 */
public class CommonDefectBottomSheet extends BottomSheetDialogFragment {

    private String name;
    protected String id;
    protected MainActivity activity;
    private AlertDialog.Builder alertDialog;
    private DBOperations dbOperations;
    private long result;

    /**
     * Both callbacks are empty; the sheet behaviour is attached in setupDialog and nothing reacts
     * to drag or state changes.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with "id" and "name"; a missing bundle throws here.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        name = bundle.getString("name");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity, or this cast throws ClassCastException.
        this.activity = (MainActivity) activity;
    }

    /**
     * Asks the activity to reload the list tagged with CommonDefectFragment.COMMON_DEFECTS.
     */
    protected void refreshCommonDefect() {
        activity.refresh(CommonDefectFragment.COMMON_DEFECTS);
    }

    /**
     * The list AddRemoveIssuesActivity edits, as its "launch_screen" extra.
     */
    protected String launchScreen() {
        return "common_defect";
    }


    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final View contentView = View.inflate(getContext(), R.layout.fragment_list_item_bottom_sheet, null);
        TextView tvEdit=contentView.findViewById(R.id.tvEdit);
        TextView tvDelete=contentView.findViewById(R.id.tvDelete);
        TextView tvCopy=contentView.findViewById(R.id.tvCopy);
        TextView tvGeneratePDF=contentView.findViewById(R.id.tvGeneratePDF);
        tvGeneratePDF.setVisibility(View.GONE);

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddRemoveIssuesActivity.class);
                intent.putExtra("current_status", "edit");
                intent.putExtra("launch_screen", launchScreen());
                intent.putExtra("name", name);
                intent.putExtra("id", id);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog = AppUtils.deleteDialog(activity);
                if (alertDialog != null) {
                    alertDialog.setPositiveButton(R.string.delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Delete runs before the refresh so the reloaded list no
                                    // longer shows the entry.
                                    deleteCommonDefect();
                                    refreshCommonDefect();
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                alertDialog.show();
                dialog.dismiss();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddRemoveIssuesActivity.class);
                // Copy passes only the name, not the id, so the new entry starts from that name
                // and is saved separately.
                intent.putExtra("current_status", "copy");
                intent.putExtra("launch_screen", launchScreen());
                intent.putExtra("name", name);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        // Must run before reading contentView.getParent() below, since the view has no parent
        // until it is placed in the dialog.
        dialog.setContentView(contentView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The design_bottom_sheet container is looked up once the dialog is shown, then
                // forced fully expanded so every option is visible without dragging.
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) d;
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * Passes is_deleted = 1 as the values to write for this id; the returned count is only logged.
     */
    protected void deleteCommonDefect() {
        ContentValues cv = new ContentValues();
        cv.put("is_deleted", 1);
        dbOperations = new DBOperations(activity);
        result = dbOperations.deleteCommonDefect(cv, id);
        Log.d("Result", "Common defect deleted : " + result);
    }


}
