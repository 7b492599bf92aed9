package com.pellelio.util;

/**
 * Lets a dialog report which of its two buttons was pressed.
 */
public interface IDialogClickListener {

    /**
     * Callback to when the positive button click interface is invoked
     */
    void onPositiveButtonClick();

    /**
     * Callback to when the negative button click interface is invoked
     */
    void onNegativeButtonClick();
}
