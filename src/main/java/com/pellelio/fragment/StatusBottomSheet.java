/*
 * Offers edit, delete and copy actions for one status entry in a bottom sheet hosted by
 * MainActivity. The entry's id and name come from the fragment arguments in onCreate. Edit and
 * copy pass them to AddRemoveIssuesActivity as intent extras. Delete asks for confirmation,
 * updates the row through DBOperations and asks MainActivity to reload the status list. The sheet
 * opens fully expanded, hides its PDF row, and dismisses itself when swiped hidden.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.AddRemoveIssuesActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Status;
import com.pellelio.util.AppUtils;

public class StatusBottomSheet extends BottomSheetDialogFragment {

    private DBOperations dbOperations;
    private Status status;
    /**
     * Value returned by DBOperations.deleteStatus, used only in the log line.
     */
    private long result;
    /**
     * Read from the arguments bundle in onCreate and reused by every action.
     */
    private String  id,name;
    private MainActivity activity;
    /**
     * Builder returned by AppUtils.deleteDialog, rebuilt on each delete tap.
     */
    private AlertDialog.Builder alertDialog;

    public StatusBottomSheet() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments carrying id and name must be set before the fragment is created; with no
        // bundle this line throws NullPointerException, and a missing key leaves the field null.
        id = bundle.getString("id");
        name = bundle.getString("name");

    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast limits hosts to MainActivity, whose refresh method refreshStatus calls.
        activity = (MainActivity) context;
    }

    /**
     * Refresh fragment
     */
    private void refreshStatus() {
        // Passes StatusListFragment's own STATUS_TITLE constant to MainActivity.refresh.
        activity.refresh(StatusListFragment.STATUS_TITLE);
    }

    /**
     * Bottom sheet state change listener.
     * Dismisses the dialog when the sheet is hidden.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new
            BottomSheetBehavior.
                    BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {

                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            };

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.fragment_list_item_bottom_sheet, null);
        TextView tvEdit = (TextView) contentView.findViewById(R.id.tvEdit);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tvDelete);
        TextView tvCopy = (TextView) contentView.findViewById(R.id.tvCopy);
        TextView tvGeneratePdf=(TextView) contentView.findViewById(R.id.tvGeneratePDF);
        // GONE removes the PDF row and the space it would take in the sheet.
        tvGeneratePdf.setVisibility(View.GONE);


        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itemIntent = new Intent(getActivity(), AddRemoveIssuesActivity.class);
                // Edit sends both name and id, whereas copy below sends only the name with
                // current_status set to copy.
                itemIntent.putExtra("current_status", "edit");
                itemIntent.putExtra("launch_screen", "status");
                itemIntent.putExtra("name", name);
                itemIntent.putExtra("id", id);
                startActivity(itemIntent);
                dialog.dismiss();
            }


        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is shown while this sheet is dismissed right after it;
                // the update and refresh happen only if the user presses the positive button.
                alertDialog = AppUtils.deleteDialog(activity);
                if (alertDialog != null) {
                    alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is updated first and the list refresh is requested only
                            // afterwards.
                            deleteStatus();
                            refreshStatus();
                            dialog.dismiss();
                        }
                    });

                    alertDialog.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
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
                Intent itemIntent = new Intent(getActivity(), AddRemoveIssuesActivity.class);
                itemIntent.putExtra("current_status", "copy");
                itemIntent.putExtra("launch_screen", "status");
                itemIntent.putExtra("name", name);
                startActivity(itemIntent);
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the Material sheet container; forcing STATE_EXPANDED
                // shows every row at once instead of stopping at the peek height.
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                FrameLayout frameLayout = (FrameLayout)
                        bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(frameLayout).setState(BottomSheetBehavior
                        .STATE_EXPANDED);

            }
        });
        // Read after setContentView, once contentView sits inside the sheet container whose layout
        // params hold the behavior.
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) ((View) contentView.getParent())
                        .getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    private void deleteStatus() {
        ContentValues cv = new ContentValues();
        // The ContentValues carry just is_deleted set to 1, and the row is chosen by id.
        cv.put("is_deleted", 1);
        // A new DBOperations is created on each delete, with the host activity as context.
        dbOperations = new DBOperations(activity);
        result = dbOperations.deleteStatus(cv, id);
        Log.d("Result", "status deleted : " + result);
    }


}
