/*
 * Runs an action mode for reordering projects: the order-change menu sends UPDATE_ORDER, which
 * also clears the stored project preference, or CANCEL_UPDATE_ORDER to the handler. It keeps no
 * static reference to the mode. Closing the mode always sends CANCEL_UPDATE_ORDER, even after
 * done, so the handler sees done followed by cancel.
 */
package com.pellelio.util;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import com.pellelio.R;
import com.pellelio.fragment.ProjectsFragment;

public class ChangeProjectOrderByActionModeCallBack implements ActionMode.Callback {

    private Handler handler;
    private PreferenceUtility preferenceUtility;
    private Context context;

    public ChangeProjectOrderByActionModeCallBack(Handler handler, Context context) {
        this.context = context;
        this.handler = handler;
        preferenceUtility = new PreferenceUtility();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_order_change, menu);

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
                preferenceUtility.setProjectSharedPreference(null, context);
                mode.finish();
                break;

        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // setNullToActionMode is called on a newly created ProjectsFragment instance.
        ProjectsFragment projectsFragment = new ProjectsFragment();
        projectsFragment.setNullToActionMode();
        handler.sendEmptyMessage(AppConstant.CANCEL_UPDATE_ORDER);
    }
}
