/*
 * Reloads every clearance notice from DBOperations each time the screen starts and whenever
 * MainActivity asks for a refresh. The notices are shown in a RecyclerView with a drag helper, or
 * an empty message is shown when there are none. The scroll position is saved in onPause and put
 * back after each reload. Search filters the loaded list in memory by title. The PDF menu item
 * hands the whole loaded list to ClearanceNoticeReportAsyncTask, and the plus button opens
 * ClearanceNoticeActivity in add mode.
 */
package com.pellelio.fragment;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellelio.ClearanceNoticeActivity;
import com.pellelio.R;
import com.pellelio.adapter.ClearanceNoticeAdapter;
import com.pellelio.async.ClearanceNoticeReportAsyncTask;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.helper.OnStartDragListener;
import com.pellelio.helper.SimpleItemTouchHelperCallback;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Drawer screen listing every clearance notice. Rows can be filtered by title, and the menu makes
 * a PDF report of all notices. The plus button opens ClearanceNoticeActivity to add one.
 */
public class ClearanceNoticeFragment extends Fragment implements OnStartDragListener, SearchView.OnQueryTextListener {

    /**
     * Refresh tag for MainActivity.refresh. DrawerFragment.refreshFragment matches no other screen
     * on it, so it falls through to refreshClearanceNotice.
     */
    public static final String CLEARANCE_NOTICE = "ClearanceNoticeFragment";
    /**
     * Layout manager state saved in onPause and applied after every reload. It is never cleared,
     * so each reload returns to the position saved at the last pause.
     */
    private Parcelable state;

    /**
     * Set in onAttach, which runs before the view is built, so initView, setAdapter and the
     * intents always find it.
     */
    private Context mContext;
    private TextView mDataNotFound;
    private RecyclerView lvClearanceNotice;
    private FloatingActionButton fab;
    private ClearanceNoticeAdapter clearanceNoticeAdapter;
    private SearchView searchView;
    /**
     * The full list from the last load. The filter always reads this list, never the rows the
     * adapter currently shows.
     */
    private ArrayList<ClearanceNotice> clearanceNoticeArrayList;
    private DBOperations dbOperations;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onPause() {
        if (lvClearanceNotice != null && lvClearanceNotice.getLayoutManager() != null) {
            state = lvClearanceNotice.getLayoutManager().onSaveInstanceState();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Search is collapsed before the reload, so the full list is not shown under an old query.
        collapseSearchView();

        // Runs each time the screen becomes visible, for example after returning from
        // ClearanceNoticeActivity, so added and edited notices show up.
        setAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clearance_notice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this call, onCreateOptionsMenu is never called for this fragment and the search
        // and PDF items do not appear.
        setHasOptionsMenu(true);
        initView(view);
        clickListeners();
    }

    private void initView(View view) {
        // The layout reuses the ids of fragment_snag_list, plus the plus button.
        lvClearanceNotice = view.findViewById(R.id.lvSnagList);
        mDataNotFound = view.findViewById(R.id.tv_add_data);
        fab = view.findViewById(R.id.fab);

        lvClearanceNotice.setLayoutManager(new LinearLayoutManager(mContext));
        lvClearanceNotice.setItemAnimator(new DefaultItemAnimator());

        // initView runs before onStart, so dbOperations exists the first time setAdapter runs.
        dbOperations = new DBOperations(mContext);
        clearanceNoticeArrayList = new ArrayList<>();
        mDataNotFound.setText(getString(R.string.please_click_to_add_clearance_notice));
    }

    private void clickListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabButtonClicked();
            }
        });
    }

    private void setAdapter() {
        // The result can be null or empty; both cases lead to the empty message below.
        clearanceNoticeArrayList = dbOperations.getAllClearanceNotice();

        // The helper of an earlier load is detached, so only one helper listens to the list.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
            mItemTouchHelper = null;
        }

        if (clearanceNoticeArrayList != null && clearanceNoticeArrayList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            // A new adapter is made on each load, and the touch helper below is built for it.
            clearanceNoticeAdapter = new ClearanceNoticeAdapter(mContext, this, clearanceNoticeArrayList, false);
            lvClearanceNotice.setAdapter(clearanceNoticeAdapter);

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(clearanceNoticeAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(lvClearanceNotice);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            // A null adapter makes onQueryTextChange skip filtering while nothing is listed.
            clearanceNoticeAdapter = null;
            lvClearanceNotice.setAdapter(null);
        }

        if (state != null) {
            // Restoring after the new adapter is set applies the saved position to the freshly
            // loaded rows.
            lvClearanceNotice.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    // Search filter and PDF report
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_pdf, menu);

        // Update belongs to the edit screens. Order change is hidden because
        // ClearanceNoticeAdapter cannot save a new order.
        menu.findItem(R.id.m_update).setVisible(false);
        menu.findItem(R.id.m_order_change).setVisible(false);

        MenuItem searchMenuItem = menu.findItem(R.id.m_search);
        // Kept in a field so collapseSearchView and refreshClearanceNotice can reach it later; it
        // is null until the menu has been created.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(ClearanceNoticeFragment.this);
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);

        // search_close_btn is the AppCompat SearchView's close button. Setting this listener
        // replaces what that button does by default.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        if (closeButton != null) {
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

        // Sets the search text's cursor drawable through TextView's private mCursorDrawableRes
        // field. Where that field cannot be found or set, the exception is printed and the default
        // cursor stays.
        try {
            EditText etSearch = searchView.findViewById(R.id.search_src_text);
            if (etSearch != null) {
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
        // Only the PDF item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.m_pdf) {
            generatePdfReport();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The report covers every notice in the list, whatever the search shows. It is written to
     * Reports/clearance_notices.pdf and opened in a PDF viewer.
     */
    private void generatePdfReport() {
        if (clearanceNoticeArrayList != null && clearanceNoticeArrayList.size() > 0) {
            // The task gets the same list object this fragment holds, so the report covers every
            // loaded notice, whatever the current search.
            new ClearanceNoticeReportAsyncTask(mContext, clearanceNoticeArrayList).execute();
        } else {
            Toast.makeText(mContext, R.string.no_clearance_notice_for_report, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void collapseSearchView() {
        // Does nothing until the menu has created the search view.
        if (searchView != null) {
            searchView.setIconified(true);
            searchView.setIconified(true);
        }
    }

    /**
     * Called by DrawerFragment.refreshFragment, through MainActivity.refresh with
     * CLEARANCE_NOTICE.
     */
    public void refreshClearanceNotice() {
        // Nothing to reload while the view does not exist; onStart reloads when it comes back.
        if (lvClearanceNotice == null || !isAdded()) {
            return;
        }
        if (searchView != null) {
            collapseSearchView();
            // isAdded was checked above, so requireActivity has an activity to return.
            AppUtils.hideKeyboard(requireActivity());
        }

        setAdapter();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // There is no helper while the list is empty, and then no drag starts.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Add Clearance Notice Floating Button Clicked.
     */
    private void fabButtonClicked() {
        // Ignores clicks that arrive before the fragment is attached.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, ClearanceNoticeActivity.class);
        // No id is sent, because add mode creates a new notice.
        intent.putExtra(AppConstant.KEY_FROM_FRAGMENT, AppConstant.FRAGMENT_CLEARANCE_NOTICE);
        intent.putExtra(AppConstant.KEY_ACTION, AppConstant.ADD);

        startActivity(intent);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Without an adapter there is nothing to filter, so the text is ignored.
        if (clearanceNoticeAdapter != null) {
            if (clearanceNoticeArrayList != null && clearanceNoticeArrayList.size() > 0) {
                // Filtering always starts from the full list, so deleting characters widens the
                // results again. Empty text matches every notice.
                ArrayList<ClearanceNotice> filteredNotices = filter(clearanceNoticeArrayList, newText);
                clearanceNoticeAdapter.setFilter(filteredNotices);
            }
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; the list is already
        // filtered on each change.
        return false;
    }

    private ArrayList<ClearanceNotice> filter(ArrayList<ClearanceNotice> allNotices, String searchText) {
        // Matching ignores case using the default locale. A notice without a title never matches
        // a non-empty search.
        searchText = searchText.toLowerCase();
        ArrayList<ClearanceNotice> filterNotices = new ArrayList<>();

        // For example, the search "Gate" becomes "gate" and matches a notice titled "Main GATE",
        // but the search "gates" does not match it.
        for (ClearanceNotice notice : allNotices) {
            String title = notice.getTitle() == null ? "" : notice.getTitle().toLowerCase();

            if (title.contains(searchText)) {
                filterNotices.add(notice);
            }
        }

        return filterNotices;
    }
}
