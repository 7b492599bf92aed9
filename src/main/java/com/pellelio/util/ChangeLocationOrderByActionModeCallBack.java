/*
 * Runs an action mode for reordering locations: it shows the order-change menu and turns the
 * user's choice into Handler messages. Done sends UPDATE_ORDER and clears the stored location
 * preference; cancel sends CANCEL_UPDATE_ORDER. Every close of the mode, including after done,
 * sends CANCEL_UPDATE_ORDER again and clears the static mActionMode, so the handler receives a
 * cancel right after an update.
 */
package com.pellelio.util;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.pellelio.R;
import com.pellelio.fragment.LocationFragment;

public class ChangeLocationOrderByActionModeCallBack implements ActionMode.Callback {

    /**
     * Static, so other code can reach the open mode; it is set on create and cleared on destroy.
     */
    public static ActionMode mActionMode;
    private Handler handler;
    private PreferenceUtility preferenceUtility;
    private Context context;

    public ChangeLocationOrderByActionModeCallBack(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        preferenceUtility = new PreferenceUtility();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_order_change, menu);
        mActionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu needs no change after it is inflated.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {
            case R.id.m_cancel_order:
                handler.sendEmptyMessage(AppConstant.CANCEL_UPDATE_ORDER);
                mode.finish();
                break;

            case R.id.m_done:
                // Sent before finish, so it is queued ahead of the cancel that onDestroyActionMode
                // sends.
                handler.sendEmptyMessage(AppConstant.UPDATE_ORDER);
                preferenceUtility.setLocationSharedPreference(null, context);
                mode.finish();
                break;

        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // setNullToActionMode is called on a newly created LocationFragment instance.
        LocationFragment locationFragment = new LocationFragment();
        locationFragment.setNullToActionMode();
        handler.sendEmptyMessage(AppConstant.CANCEL_UPDATE_ORDER);
        mActionMode = null;
    }
}
