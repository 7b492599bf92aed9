/*
 * Shows the snags of one project and location in a RecyclerView, loading them through
 * DBOperations.getAllSnag and rebuilding the adapter whenever the view is created, the fragment
 * starts or refreshSnag is called. projectId comes from the "id" argument and locationId from
 * receivedLocationId; both pick the rows shown and travel with the add intent. The search box
 * filters the loaded list by title, while drag reordering runs through an ItemTouchHelper and a
 * support action mode whose result comes back through handler to save or undo the new order.
 * onPause saves the scroll position, which is restored after the next reload.
 */
package com.pellelio.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pellelio.ClearanceNoticeActivity;
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.adapter.SnagListAdapter;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Snag;
import com.pellelio.helper.OnStartDragListener;
import com.pellelio.helper.SimpleItemTouchHelperCallback;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.ChangeSnagOrderByActionModeCallBack;
import com.pellelio.util.PreferenceUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SnagListFragment extends Fragment implements OnStartDragListener, SearchView.OnQueryTextListener {

    public static final String SNAG_LIST_FRAGMENT = "SnagListFragment";
    /**
     * Layout-manager state saved in onPause and applied after each reload, so the list keeps its
     * scroll position.
     */
    private Parcelable state;

    private Context mContext;
    private TextView mDataNotFound;
    private RecyclerView lvSnagList;
    private SnagListAdapter snagListAdapter;
    private SQLiteDatabase db;
    private Intent intent;
    private int projectId, locationId;
    private SearchView searchView;
    private ArrayList<Snag> snagArrayList;
    private DBOperations dbOperations;
    private Snag snag;
    private PreferenceUtility preferenceUtility;
    private ActionMode mActionMode;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        if (lvSnagList.getLayoutManager() != null) {
            // A layout manager exists only once the list has been shown with data, since
            // setAdapter sets one only in that branch.
            state = lvSnagList.getLayoutManager().onSaveInstanceState();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(searchView != null) {
            searchView.setIconified(true);
            // Two calls are needed because the first clears any query text and the second
            // collapses the search view.
            searchView.setIconified(true);
        }

        // Reloads from the database on every start, so changes made in ClearanceNoticeActivity
        // show up when the user returns.
        setAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_snag_list , container, false);
    }

    /**
     * Replaces everything on each call: a fresh query, a new adapter and layout manager, and a new
     * ItemTouchHelper bound to that adapter.
     */
    private void setAdapter() {
        snagArrayList = new ArrayList<>();

        dbOperations = new DBOperations(mContext);

        snagArrayList = dbOperations.getAllSnag(locationId, projectId);

        // A null or empty result shows the add-snag hint and clears the adapter, so rows from a
        // previous load do not remain.
        if (snagArrayList != null && snagArrayList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            snagListAdapter = new SnagListAdapter(mContext, this, snagArrayList, snag);

            // set layout manager
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
            lvSnagList.setLayoutManager(layoutManager);
            lvSnagList.setItemAnimator(new DefaultItemAnimator());
            lvSnagList.setAdapter(snagListAdapter);

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(snagListAdapter);
            if (mItemTouchHelper != null) {
                // The previous helper is detached first, so only the one wired to the current
                // adapter handles drags.
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(lvSnagList);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvSnagList.setAdapter(null);
        }

        preferenceUtility.setProjectSnagSharedPreference(null, mContext);

        if (state != null) {
            // Applied after the new layout manager is set, so the restored position refers to the
            // freshly loaded rows.
            lvSnagList.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Search filter
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchMenuItem = menu.findItem(R.id.m_search);
        // searchView stays null until the menu is created, which is why onStart and refreshSnag
        // check it first.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(SnagListFragment.this);
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
            // The close button collapses the search and hides the keyboard instead of only
            // clearing the text.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // Close SearchView and hide the keyboard
                searchView.setIconified(true);
                searchView.setIconified(true);
                AppUtils.hideKeyboard(getActivity());
                }
            });
        }


        try {
            // Sets the cursor resource through TextView's private mCursorDrawableRes field; if the
            // field is absent or inaccessible, the exception is printed and the default cursor
            // stays.
            EditText etSearch = searchView.findViewById(R.id.search_src_text);
            if(etSearch != null) {
                // Set the search field's cursor drawable via reflection
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(etSearch, R.drawable.cursor_drawable);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()){
            case R.id.order_change:
                // Reordering is only offered when the list has rows; order_change and
                // m_order_change behave the same.
                if (snagArrayList != null && snagArrayList.size() > 0) {
                    if (mActionMode != null) {
                        // Clearing mActionMode first makes onListItemSelect start a new action
                        // mode rather than finish an existing one.
                        mActionMode = null;
                        onListItemSelect();
                    } else {
                        onListItemSelect();
                    }
                    snagListAdapter.enableOrderBy(true);
                }
                break;
                case R.id.sort_by:
                {
                    BottomSheetDialogFragment bottomSheetDialogFragment = new SnagSortBottomSheetFragment();
                    // Uses the host activity's fragment manager, so mContext must be a
                    // SnagAndLocationActivity here.
                    bottomSheetDialogFragment.show(((SnagAndLocationActivity)mContext).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                }
                break;
            case R.id.m_order_change:
                if (snagArrayList != null && snagArrayList.size() > 0) {
                    if (mActionMode != null) {
                        mActionMode = null;
                        onListItemSelect();
                    } else {
                        onListItemSelect();
                    }
                    snagListAdapter.enableOrderBy(true);
                }
                break;
        }



        return super.onOptionsItemSelected(item);
    }

    private void onListItemSelect() {
        snagListAdapter.toggleSelection(0);
        if (mActionMode == null) {
            // The callback receives handler, whose handleMessage below acts on UPDATE_ORDER and
            // CANCEL_UPDATE_ORDER.
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ChangeSnagOrderByActionModeCallBack(handler, mContext));
            mActionMode.setTitle(getString(R.string.change_order));
        } else if (mActionMode != null) {
            // If an action mode is already running, the same call ends it instead.
            mActionMode.finish();
        }
    }

    /**
     * Drops the stored action mode reference, so the next onListItemSelect starts a new mode
     * instead of finishing this one.
     */
    public void setNullToActionMode () {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needed so onCreateOptionsMenu runs and the search and ordering items appear.
        setHasOptionsMenu(true);
        mDataNotFound = view.findViewById(R.id.tv_add_data);
        // Order matters: initView sets lvSnagList, preferenceUtility and the hint text used by
        // setAdapter, and getProjectId supplies the projectId the query needs.
        initView(view);
        getProjectId();
        setAdapter();
    }

    private void getProjectId() {
        Bundle bundle = getArguments();
        // The argument is read as a String; a missing bundle or a non-numeric value throws here.
        projectId = Integer.parseInt(bundle.getString("id"));
    }

    private void initView(View view) {
        lvSnagList = view.findViewById(R.id.lvSnagList);

        db = DBOpenHelper.getWritableDatabase(mContext);
        snagArrayList = new ArrayList<>();
        preferenceUtility = new PreferenceUtility();
        mDataNotFound.setText(getString(R.string.please_click_to_add_snag));
    }

    public void refreshSnag() {
        if(searchView != null) {
            searchView.setIconified(true);
            searchView.setIconified(true);
            AppUtils.hideKeyboard(requireActivity());
        }

        setAdapter();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter, which receives this fragment as its drag listener, to start
        // dragging the touched row.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Add Snag Floating Button Clicked.
     */
    public void fabButtonClicked() {
        // Returns silently when the fragment is not attached, since the intent needs a context.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, ClearanceNoticeActivity.class);
        intent.putExtra("fragment", "fragment_snag_list");
        intent.putExtra("action", "add");

        // The add screen receives the same project and location this list is showing.
        intent.putExtra("id", projectId);
        intent.putExtra("location_id", locationId);

        startActivity(intent);
    }

    public void receivedLocationId(String locationId) {
        // Parsed from a String, so a non-numeric value throws; until this is called locationId
        // stays 0, and the new value only takes effect at the next setAdapter.
        this.locationId = Integer.parseInt(locationId);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering always starts from snagArrayList, the full loaded list, so deleting characters
        // widens the results again; returning true marks the change as handled.
        if (snagListAdapter != null) {
            if (snagArrayList != null && snagArrayList.size() > 0) {
                ArrayList<Snag> filteredSnags = filter(snagArrayList, newText);
                snagListAdapter.setFilter(filteredSnags);
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering happens only
        // on text changes.
        return false;
    }


    /**
     * Case-insensitive substring match on the title: with "crack", a snag titled "Wall Crack" is
     * kept and one titled "Leak" is dropped; an empty query keeps every snag.
     */
    private ArrayList<Snag> filter(ArrayList<Snag> allSnags, String searchText) {
        searchText = searchText.toLowerCase();
        ArrayList<Snag> filterSnags = new ArrayList<>();

        for (Snag snag : allSnags) {
            String get_title = snag.getTitle().toLowerCase();

            if (get_title.contains(searchText)) {
                filterSnags.add(snag);
            }
        }

        return filterSnags;
    }


    /**
     * Handles the reorder action mode's result: UPDATE_ORDER calls updateSortOrder,
     * CANCEL_UPDATE_ORDER restores the list as it was, and both turn reorder mode off in the
     * adapter.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == AppConstant.UPDATE_ORDER) {
                snagListAdapter.updateSortOrder();
                snagListAdapter.enableOrderBy(false);
            }
            if (msg.what == AppConstant.CANCEL_UPDATE_ORDER) {
                snagListAdapter.resetSnagListToOriginal();
                snagListAdapter.enableOrderBy(false);
            }
            return true;
        }
    });
}
