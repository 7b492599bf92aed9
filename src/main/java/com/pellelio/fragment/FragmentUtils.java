/*
 * Wraps the host activity's support FragmentManager to show one fragment at a time in
 * R.id.mainFrame and records the class name of the last fragment shown.
 */
package com.pellelio.fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pellelio.R;

/**
 * Fragment class for navigation
 */

public class FragmentUtils {

    private AppCompatActivity context;
    /**
     * Fully qualified class name of the last fragment passed to addFragment, or null until the
     * first one; setCurrentFragment can overwrite it.
     */
    private String currentFragment = null;

    public FragmentUtils(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * To replace fragment to the existing fragment
     */

    public void addFragment(Fragment fragment) {
        // A null fragment is ignored and leaves currentFragment unchanged.
        if (fragment != null) {
            currentFragment = getFragmentName(fragment);
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.mainFrame, fragment);
            // commit() only schedules the swap, so getaddFragment can still return the previous
            // fragment until the transaction runs.
            fragmentTransaction.commit();
        }
    }

    /**
     * Returns whatever fragment the given container holds now, e.g. R.id.mainFrame for the
     * drawer's refresh check.
     */
    public Fragment getaddFragment(int containerId){
        return context.getSupportFragmentManager().findFragmentById(containerId);
    }
    private String getFragmentName(Fragment fragment){
        return fragment != null ?fragment.getClass().getName():null;
    }

    public String getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(String currentFragment) {
        this.currentFragment = currentFragment;
    }
}
