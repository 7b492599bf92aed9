package com.pellelio.util;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.pellelio.R;
import com.pellelio.fragment.SnagListFragment;

/**
 * This ActionModeCallBack class is created to perform some operation on Toolbar(App Bar)
 * to change the snag order.
 */
public class ChangeSnagOrderByActionModeCallBack implements ActionMode.Callback {

    /**
     * Declare handler for communication between threads
     */
    private Handler handler;

    /**
     * Declare context
     */
    private Context context;

    /**
     * Declare preference utility
     */
    private PreferenceUtility preferenceUtility;

    /**
     * Declare ActionMode
     */
    public static ActionMode mActionMode;

    /**
     * @param handler The handler for communication between threads
     * @param context the context
     */
    public ChangeSnagOrderByActionModeCallBack(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        preferenceUtility = new PreferenceUtility();
    }

    /**
     * Called when the action mode is created;
     * startActionMode() was called
     *
     * @param mode The ActionMode that was created
     * @param menu The menu used to populate the action bar
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the mode start; returning false would cancel it.
        mode.getMenuInflater().inflate(R.menu.menu_order_change, menu);
        // Held in a static field so other code can reach the running mode; this class sets it here
        // and clears it in onDestroyActionMode.
        mActionMode = mode;
        return true;
    }

    /**
     * Called when an item is clicked
     *
     * @param mode The current {@link ActionMode}
     * @param item The item that was clicked
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // finish() runs onDestroyActionMode, which sends CANCEL_UPDATE_ORDER again, so
            // cancelling delivers that message twice.
            case R.id.m_cancel_order: //case for the cancel menu

                //Notify the handler that the order change was cancelled
                handler.sendEmptyMessage(AppConstant.CANCEL_UPDATE_ORDER);

                //Finish the current mode
                mode.finish();
                break;

            // The handler gets UPDATE_ORDER, then CANCEL_UPDATE_ORDER from onDestroyActionMode.
            // Messages are queued, so they may be handled after the saved issue order is cleared
            // below.
            case R.id.m_done: // case for the done menu

                //Handler to update ProjectIssue order
                handler.sendEmptyMessage(AppConstant.UPDATE_ORDER);

                //Set the preference to null
                preferenceUtility.setProjectSnagSharedPreference(null, context);

                //Finish the current mode
                mode.finish();
                break;
        }
        // Returns false even for items that were handled.
        return false;
    }

    /**
     * Called when an action mode is about to be exited and
     * destroyed
     *
     * @param mode The current {@link ActionMode}
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {

        //Calling the function to set the actionMode as null
        new SnagListFragment().setNullToActionMode();

        //Notify the handler that the order change was cancelled
        handler.sendEmptyMessage(AppConstant.CANCEL_UPDATE_ORDER);

        //Set ActionMode as null
        mActionMode = null;
    }

    /**
     * Called to refresh an action mode's action bar
     *
     * @param mode The current {@link ActionMode}
     * @param menu The menu used to populate the action bar
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False means the menu needs no update on refresh.
        return false;
    }
}
