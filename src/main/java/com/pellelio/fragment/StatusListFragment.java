/*
 * Lists all status entries from DBOperations in a ListView, with a search box that filters the
 * adapter and a button for adding new entries. onViewCreated binds the views, sets the click
 * listeners and loads the list. onStart reloads it through updateStatusList, which also reapplies
 * the scroll state saved in onPause. The add button starts AddRemoveIssuesActivity with request
 * code 101 and reloads on RESULT_OK, while tapping a row opens the same activity in edit mode.
 * refreshStatus is the public entry point for a reload.
 */
package com.pellelio.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellelio.AddRemoveIssuesActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.adapter.StatusAdapter;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Status;
import com.pellelio.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class StatusListFragment extends Fragment {

    private ListView lvStatus;
    private StatusAdapter statusAdapter;
    private FloatingActionButton fab;
    /**
     * Backs both the adapter and row clicks; replaced on every reload, so positions index the
     * latest load.
     */
    private ArrayList<Status> statusList;
    private MainActivity context;
    private Status status;
    private DBOperations dbOperations;
    private SearchView searchView;
    private Activity activity;
    private TextView mDataNotFound;
    /**
     * List view state captured in onPause and restored after each reload, so the scroll position
     * survives leaving and returning.
     */
    private Parcelable state;
    /**
     * Public name that StatusBottomSheet also passes to MainActivity.refresh.
     */
    public static final String STATUS_TITLE = "StatusListFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_status_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        clickListener();
        setAdapter();
    }

    private void initView(View v) {
        lvStatus = (ListView) v.findViewById(R.id.lvStatus);
        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        mDataNotFound = (TextView) v.findViewById(R.id.tv_add_data);
        mDataNotFound.setText("Please click on plus button to add status.");
    }

    private void clickListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addStatusIntent = new Intent(activity, AddRemoveIssuesActivity.class);
                addStatusIntent.putExtra("launch_screen", "status");
                // Request code 101 is matched in onActivityResult, which reloads only when the
                // activity returns RESULT_OK.
                startActivityForResult(addStatusIntent, 101);

            }
        });

        lvStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Status status = statusList.get(position);
                Intent labelIntent = new Intent(activity, AddRemoveIssuesActivity.class);
                labelIntent.putExtra("current_status", "edit");
                labelIntent.putExtra("launch_screen", "status");
                labelIntent.putExtra("name", status.getName());
                // The id travels as a string, built by concatenating it with an empty string.
                labelIntent.putExtra("id", "" + status.getId());
                startActivity(labelIntent);
            }

        });


    }

    private void setAdapter() {

        // dbOperations is created here, in onViewCreated, and reused by updateStatusList; onStart
        // comes later in the lifecycle, so its reload finds the field set.
        dbOperations = new DBOperations(activity);
        statusList = dbOperations.getAllStatus();
        // Only null counts as no data here, so an empty list still gets an adapter and hides the
        // message; updateStatusList, which runs again in onStart, also treats size zero as empty.
        if (statusList != null) {
            mDataNotFound.setVisibility(View.GONE);
            statusAdapter = new StatusAdapter(activity, statusList);
            lvStatus.setAdapter(statusAdapter);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvStatus.setAdapter(null);
        }

    }
    @Override
    public void onPause() {
        if(lvStatus!=null)
        {
            // Captures the list's scroll state while the view still exists.
            state = lvStatus.onSaveInstanceState();
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(searchView!=null)
        {
            // Calling setIconified(true) twice means the first call clears any query text and the
            // second collapses the search view, so each return starts unfiltered.
            searchView.setIconified(true);
            searchView.setIconified(true);
        }
        statusList = new ArrayList<>();

        status = new Status();
        // Reloads from the database each time the fragment starts, which also picks up edits made
        // in rows opened with startActivity, since those return no result.
        updateStatusList();


    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items the activity or other fragments added, so the menu holds only
        // what menu_search inflates.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.m_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                if (statusAdapter != null) {
                    // Each text change is passed to the adapter's filter, and invalidate asks the
                    // list to redraw.
                    statusAdapter.filter(newText);
                    lvStatus.invalidate();

                }
                return true;
            }
        });
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // collapse keyboard and clear search text field
                    searchView.setIconified(true);
                    searchView.setIconified(true);
                    AppUtils.hideKeyboard(getActivity());
                }
            });


        }

        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchPlate != null) {
            try {
                // Use a custom cursor drawable for the search field
                Field mCursorDrawableRes = TextView.class
                        .getDeclaredField("mCursorDrawableRes");
                // setAccessible is needed because the field is private; if the running platform's
                // TextView has no such field, getDeclaredField throws NoSuchFieldException, which
                // is caught, and the default cursor remains.
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(
                        searchPlate,
                        R.drawable.cursor_drawable);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a cancelled add, leave the list as it is here.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            updateStatusList();
        }
    }

    private void updateStatusList() {
        statusList = dbOperations.getAllStatus();
        // A null or empty result shows the add-data message and detaches the adapter from the
        // list.
        if (statusList != null && statusList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            statusAdapter = new StatusAdapter(activity, statusList);
            lvStatus.setAdapter(statusAdapter);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvStatus.setAdapter(null);
        }
        // Restored after the new adapter is set, so the saved position applies to the fresh rows;
        // the value is null until the first onPause.
        if(state!=null)
        {
            lvStatus.onRestoreInstanceState(state);
        }
    }

    public void refreshStatus() {
        // Public so callers outside the fragment can trigger the same reload that onStart
        // performs.
        updateStatusList();
    }

}
