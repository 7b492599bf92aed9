package com.pellelio.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a plain two-button confirmation dialog.
 */
public class SimpleDialog {

    /**
     * Shows a dialog with the given title, message and button texts. Either button closes the
     * dialog and then reports to the listener, which may be null.
     */
    public static void showDialog(Context context, String title, String message, String positiveText,
                                  String negativeText, final IDialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPositiveButtonClick();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onNegativeButtonClick();
                        }
                    }
                })
                .show();
    }
}
