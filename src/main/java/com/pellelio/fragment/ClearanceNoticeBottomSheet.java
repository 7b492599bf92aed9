/*
 * Shows the edit, copy and delete actions for one notice, built from the arguments read in
 * onCreate. Edit and copy both go through getNoticeIntent, which sends the same id, fragment tag
 * and notice to ClearanceNoticeActivity and differs only in the action. Delete first asks for
 * confirmation, then a background task removes the notice's image file and marks the row deleted,
 * and on the UI thread it asks MainActivity to refresh the list. The sheet opens fully expanded,
 * and when it is dragged away the fragment is dismissed with it.
 */
package com.pellelio.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.ClearanceNoticeActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.FileUtils;

import java.io.File;

/**
 * Bottom sheet with edit, copy and delete actions for one clearance notice. The host must be a
 * MainActivity, because onAttach casts the context to it.
 */
public class ClearanceNoticeBottomSheet extends BottomSheetDialogFragment {
    /**
     * Database row id of the notice. Edit sends it to ClearanceNoticeActivity and the soft delete
     * uses it to pick the row. It stays 0 when the arguments do not carry it.
     */
    private int id;
    private String action, fromFragment;
    private ClearanceNotice clearanceNotice;
    private MainActivity activity;
    /**
     * Value returned by DBOperations.deleteClearanceNotice; it is only written to the log.
     */
    private long result;
    private DBOperations dbOperations;
    private AlertDialog.Builder alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ClearanceNoticeAdapter fills these arguments; the missing ones fall back to the values
        // that adapter would have given.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getInt("id", 0);
            action = bundle.getString("action", "edit");
            fromFragment = bundle.getString("fragment", AppConstant.FRAGMENT_CLEARANCE_NOTICE);
            // Can be null when the arguments hold no notice; getNoticeIntent and the delete task
            // both check for that.
            clearanceNotice = (ClearanceNotice) bundle.getSerializable("clearance_notice_pojo");
        } else {
            fromFragment = AppConstant.FRAGMENT_CLEARANCE_NOTICE;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held for the fragment's whole life; setupDialog inflates with it, and the button actions
        // and the delete task use it as their context.
        this.activity = (MainActivity) context;
    }

    private void refreshClearanceNotice() {
        // DrawerFragment matches no other screen on this tag, so it reaches refreshClearanceNotice.
        activity.refresh(ClearanceNoticeFragment.CLEARANCE_NOTICE);
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Uses the activity set in onAttach, so this only works once the fragment is attached.
        View contentView = View.inflate(activity, R.layout.fragment_list_item_bottom_sheet, null);

        TextView tvEdit = contentView.findViewById(R.id.tvEdit);
        TextView tvDelete = contentView.findViewById(R.id.tvDelete);
        TextView tvCopy = contentView.findViewById(R.id.tvCopy);
        TextView tvGeneratePDF = contentView.findViewById(R.id.tvGeneratePDF);
        // The PDF report is made for the whole list from the screen's menu, not per notice.
        tvGeneratePDF.setVisibility(View.GONE);

        // on edit click
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClearanceNoticeActivity updates the row whose id is "id".
                activity.startActivity(getNoticeIntent(AppConstant.EDIT));
                dialog.dismiss();
            }
        });

        // on Delete click
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When deleteDialog returns null no confirmation is shown and nothing is deleted,
                // but the sheet below still closes.
                alertDialog = AppUtils.deleteDialog(activity);

                if (alertDialog != null) {
                    alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The task runs after the sheet has closed. It needs only the activity
                            // and this fragment's fields, not the dialog.
                            new DeleteClearanceNoticeAsyncTask().execute();
                            dialogInterface.dismiss();
                        }
                    });

                    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDialog.show();
                }
                // The bottom sheet is closed at once and the confirmation dialog stays up on its
                // own.
                dialog.dismiss();
            }
        });

        // copy click
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copy saves a new notice with its own copy of the photo.
                activity.startActivity(getNoticeIntent(AppConstant.COPY));
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentView);

        // Opening the sheet fully expanded puts every action on screen without a drag. The cast
        // holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // This must come after dialog.setContentView, because that call gives contentView the
        // parent whose layout params hold the sheet behaviour.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    /**
     * The extras ClearanceNoticeActivity reads: "fragment", "action", "id" (int) and the notice.
     */
    private Intent getNoticeIntent(String noticeAction) {
        Intent i = new Intent(activity, ClearanceNoticeActivity.class);
        i.putExtra("id", id);
        i.putExtra("action", noticeAction);
        i.putExtra("fragment", fromFragment);

        /* Drop the bitmap before passing the notice in the intent */
        if (clearanceNotice != null) {
            // This clears the bitmap on the fragment's own notice object, so both edit and copy
            // send it without the image.
            clearanceNotice.setClearanceNoticeBitmap(null);
        }
        i.putExtra("clearance_notice_pojo", clearanceNotice);
        return i;
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // When the sheet is dragged down until hidden, the fragment is dismissed too, so no
            // invisible dialog is left behind.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    private void deleteClearanceNotice() {

        // Only is_deleted is set to 1, so the row stays in the table; the id string is the
        // selection passed to DBOperations.
        ContentValues noticeDeleteValues = new ContentValues();

        // SOFT DELETE OPERATION
        noticeDeleteValues.put("is_deleted", 1);

        dbOperations = new DBOperations(activity);
        // Runs on the background thread of DeleteClearanceNoticeAsyncTask, not on the UI thread.
        result = dbOperations.deleteClearanceNotice(noticeDeleteValues, String.valueOf(id));

        Log.d("Result", "clearance notice deleted : " + result);
    }

    /**
     * Delete Clearance Notice Async Task
     */
    private class DeleteClearanceNoticeAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(activity);
            // Not cancelable, so the user waits until the delete has finished and the refresh has
            // been requested.
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            /* Delete Image From Local Storage: a copied notice has its own image file */
            FileUtils fileUtils = new FileUtils();

            if (clearanceNotice != null && !TextUtils.isEmpty(clearanceNotice.getImageName())) {
                // The image is looked up in the "snags" folder by the notice's image name. The
                // exists check skips deleteFile when the file is already gone.
                String path = AppConstant.getImage(activity, "snags", clearanceNotice.getImageName());

                if (new File(path).exists()) {
                    fileUtils.deleteFile(path, activity);
                }
            }

            // The file is removed first and the row marked afterwards, both in this background
            // call.
            deleteClearanceNotice();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The isShowing check avoids cancelling a dialog that is no longer shown.
            if (dialog.isShowing()) {
                dialog.cancel();
            }

            // Runs on the UI thread once the delete has finished, so the reloaded list no longer
            // holds the notice.
            refreshClearanceNotice();
        }
    }
}
