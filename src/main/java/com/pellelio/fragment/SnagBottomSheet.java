/*
 * Presents the action menu for one snag, which arrives as the serialized "snag_pojo" argument and
 * is unpacked into fields in onCreate. Edit and copy both open ClearanceNoticeActivity with the
 * snag and an "action" extra. Delete asks for confirmation and then runs DeleteSnagAsyncTask,
 * which removes the snag's stored image file, soft-deletes the row and tells the host activity to
 * refresh its snag list. The host must be a SnagAndLocationActivity, because onAttach casts to it
 * and refreshSnag calls it. The sheet opens fully expanded and dismisses the fragment once it is
 * swiped hidden.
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
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Snag;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.FileUtils;

import java.io.File;

public class SnagBottomSheet extends BottomSheetDialogFragment {
    /**
     * The fields set in onCreate are copied from the snag; if the argument holds no snag they keep
     * their defaults, so id and projectId stay 0.
     */
    private int id, projectId, locationId, orderby;
    private String title, description, assignto, fix_by_date, image_name1, image_name2, date_raised;
    private Snag snag;
    private SnagAndLocationActivity activity;
    private long result;
    private DBOperations dbOperations;
    private AlertDialog.Builder alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the sheet has to be created with a Bundle
        // holding "snag_pojo".
        snag = (Snag) getArguments().getSerializable("snag_pojo");

        if (snag != null) {
            id = snag.getId();
            title = snag.getTitle();
            description = snag.getDescription();
            assignto = snag.getAssignedTo();
            date_raised = snag.getDateRaised();
            projectId = snag.getProjectId();
            locationId = snag.getLocationId();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a SnagAndLocationActivity makes this cast throw ClassCastException.
        this.activity = (SnagAndLocationActivity) context;
    }

    private void refreshSnag() {
        // Passes the SnagListFragment name to the host so it reloads that list; called from
        // onPostExecute once the delete has finished.
        activity.refresh("SnagListFragment");
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(activity, R.layout.fragment_list_item_bottom_sheet, null);


        TextView tvEdit = contentView.findViewById(R.id.tvEdit);
        TextView tvDelete = contentView.findViewById(R.id.tvDelete);
        TextView tvCopy = contentView.findViewById(R.id.tvCopy);
        TextView tvGeneratePDF = contentView.findViewById(R.id.tvGeneratePDF);
        // The PDF option stays hidden, so its empty listener below is never reached from the
        // screen.
        tvGeneratePDF.setVisibility(View.GONE);

        // on edit click
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(activity, ClearanceNoticeActivity.class);
                // For edit, "id" carries the snag's own id, whereas the copy path below puts the
                // project id under the same key.
                i.putExtra("id", id);

                i.putExtra("action", "edit");
                i.putExtra("fragment", "fragment_snag_list");

                /* Drop the bitmap before passing the snag in the intent */
                snag.setSnagBitmap(null);

                i.putExtra("snag_pojo", snag);
                activity.startActivity(i);

                // This dialog is the bottom sheet passed to setupDialog, so the menu closes once
                // the activity is launched.
                dialog.dismiss();
            }
        });

        // on Delete click
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the button listeners below, dialog refers to the bottom sheet, not to this
                // alert.
                alertDialog = AppUtils.deleteDialog(activity);

                if (alertDialog != null) {
                    alertDialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The task works through activity rather than this fragment, so it
                            // keeps running after the sheet is dismissed on the next line.
                            new DeleteSnagAsyncTask().execute();
                            dialog.dismiss();
                        }
                    });

                    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                alertDialog.show();
                // The sheet closes as soon as the confirmation appears, leaving only the alert on
                // screen.
                dialog.dismiss();
            }
        });

        // copy click
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(activity, ClearanceNoticeActivity.class);

                i.putExtra("action", "copy");
                i.putExtra("fragment", "fragment_snag_list");

                /* Drop the bitmap before passing the snag in the intent */
                snag.setSnagBitmap(null);

                i.putExtra("snag_pojo", snag);
                // Unlike edit, no snag id is sent; the receiving screen gets the source snag
                // together with the project and location it belongs to.
                i.putExtra("id", projectId);
                i.putExtra("location_id", locationId);

                activity.startActivity(i);

                dialog.dismiss();
            }
        });

        // Generate PDF (hidden, no action)
        tvGeneratePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Must run before the layout-params lookup below, because contentView only gets a parent
        // once it is set as the dialog content.
        dialog.setContentView(contentView);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
                // Forces the sheet open to full height when shown, so every option is visible
                // without dragging.
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // The parent is the bottom sheet container, whose CoordinatorLayout params hold the
        // BottomSheetBehavior that receives the hide callback.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // A sheet swiped down to hidden is dismissed as a fragment too, so it does not linger
            // invisible.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };


    private void deleteSnag() {

        ContentValues snagDeleteValues = new ContentValues();

        // SOFT DELETE OPERATION
        snagDeleteValues.put("is_deleted", 1);

        dbOperations = new DBOperations(activity);
        // Runs on the AsyncTask's worker thread; the row keyed by id is flagged through the values
        // above rather than removed, and the returned value is only logged.
        result = dbOperations.deleteSnag(snagDeleteValues, id);

        Log.d("Result", "snag deleted : " + result);

    }

    /**
     * Delete Snag Async Task
     */
    private class DeleteSnagAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Owned by this task: shown in onPreExecute and closed in onPostExecute.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(activity);
            // Not cancelable, so the user cannot close it while the file and the row are being
            // deleted.
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            /* Delete Image From Local Storage */
            FileUtils fileUtils = new FileUtils();

            // Skips the file step when the snag has no image name; otherwise the path is built by
            // AppConstant.getImage with the "snags" argument.
            if(snag != null && !TextUtils.isEmpty(snag.getImageName())) {
                String path = AppConstant.getImage(
                        activity,
                        "snags",
                        snag.getImageName()
                );

                Log.d("TAG" , path);

                File fDelete = new File(path);

                // Only an existing file is handed to FileUtils.deleteFile; a missing file is
                // ignored and the row is still flagged.
                if(fDelete.exists()) {
                    fileUtils.deleteFile(path, activity);
                    Log.d("TAG" , "Image delete  ");
                }
            }

            /* Delete Associated Snag */
            deleteSnag();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread after both deletions; the progress dialog is closed before the
            // list reloads, so the refreshed list is not covered by it.
            if(dialog.isShowing()) {
                dialog.cancel();
            }

            refreshSnag();
        }
    }
}
