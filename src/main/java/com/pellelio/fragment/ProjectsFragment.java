/*
 * Shows the saved projects in a RecyclerView loaded from the database, with live search filtering,
 * a bottom sheet for sorting and a drag-to-reorder mode driven by a support action mode. Each
 * onStart rebuilds the adapter from the database and restores the scroll position saved in
 * onPause. Reorder mode is started from the menu; the action mode callback reports back through
 * the handler, which either commits the new order or restores the original one. The adapter asks
 * this fragment to start drags through onStartDrag, which hands them to the current
 * ItemTouchHelper.
 */
package com.pellelio.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellelio.AddProjectActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.adapter.ProjectListAdapter;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Project;
import com.pellelio.helper.OnStartDragListener;
import com.pellelio.helper.SimpleItemTouchHelperCallback;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.ChangeProjectOrderByActionModeCallBack;
import com.pellelio.util.PreferenceUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProjectsFragment extends Fragment implements OnStartDragListener {

    public static final String PROJECTS = "ProjectsFragment";
    private SQLiteDatabase db;
    private FloatingActionButton fab;
    private Intent intent;
    private ArrayList<Project> projectArrayList;
    private RecyclerView lvProject;
    private ProjectListAdapter projectListAdapter;
    /**
     * One empty Project created in onCreate and passed to every adapter instance this fragment
     * builds.
     */
    private Project project;
    private TextView mDataNotFound;
    private DBOperations dbOperations;
    private PreferenceUtility preferenceUtility;
    private SearchView searchView;
    private Activity activity;
    private ActionMode mActionMode;
    /**
     * Layout manager state captured in onPause and reapplied after each rebuild in setAdapter, so
     * returning to the screen keeps the scroll position.
     */
    private Parcelable state;
    private Boolean changeOrder = false;
    /**
     * Rebuilt with each new adapter; stays null if no non-empty list has been loaded, so drag
     * handling exists only when there are projects.
     */
    private ItemTouchHelper mItemTouchHelper;

    public ProjectsFragment() {
        // Required empty public constructor
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        project = new Project();
    }

    @Override
    public void onPause() {

        //Used for persist the list position
        if (lvProject.getLayoutManager() != null) {
            // Saved here rather than in onSaveInstanceState so that it also covers leaving for
            // another activity and coming back, which calls onStart and rebuilds the list.
            state = lvProject.getLayoutManager().onSaveInstanceState();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (searchView != null) {
            // The first call may only clear a typed query; the second then collapses the view to
            // its icon, so repeating it leaves the search closed and empty whatever its state was.
            searchView.setIconified(true);
            searchView.setIconified(true);
        }
        // Reorder mode is reset before the rebuild so the new adapter always starts in normal
        // mode.
        isOrderByEnable = false;
        setAdapter();
    }


    private void setAdapter() {
        projectArrayList = new ArrayList<>();
        dbOperations = new DBOperations(activity);

        preferenceUtility = new PreferenceUtility();
        Log.d("Order", "" + preferenceUtility.getProjectSharedPreference(getActivity()));
        // Replaces the empty list created just above; the result may be null, which the check
        // below treats like an empty list and shows the empty-state text.
        projectArrayList = dbOperations.getAllProject();
        if (projectArrayList != null && projectArrayList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            projectListAdapter = new ProjectListAdapter(activity, this,
                    projectArrayList,project, isOrderByEnable);

            LinearLayoutManager manager = new LinearLayoutManager(activity);
            lvProject.setLayoutManager(manager);
            lvProject.setItemAnimator(new DefaultItemAnimator());
            lvProject.setAdapter(projectListAdapter);

            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(projectListAdapter);
            // The old helper is detached first so that only one ItemTouchHelper handles touches on
            // the list after a rebuild.
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(lvProject);

        } else {
            // Clearing the adapter makes sure no stale rows from an earlier load stay visible once
            // the database has no projects.
            lvProject.setAdapter(null);
            mDataNotFound.setVisibility(View.VISIBLE);
        }

        // The saved scroll position is applied only after the adapter is set, so the layout
        // manager has items to position against. A new, empty view has no layout manager yet.
        if (state != null && lvProject.getLayoutManager() != null) {
            //this is used to restore the scrolled position of list.
            lvProject.getLayoutManager().onRestoreInstanceState(state);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_project, container, false);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.m_search).getActionView();
        // Links the search view to the host activity's searchable configuration through the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // The adapter is null until a non-empty list has been loaded, so typing on an
                // empty screen does nothing.
                if (projectListAdapter != null) {

                    projectListAdapter.getFilter().filter(s);
                    lvProject.invalidate();
                }
                // Returning true marks the text change as handled here.
                return true;

            }
        });
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Called twice for the same reason as in onStart: the first call clears the
                    // query and the second collapses the view, after which the keyboard is hidden.
                    searchView.setIconified(true);
                    searchView.setIconified(true);
                    AppUtils.hideKeyboard(getActivity());
                }
            });
        }
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            // Sets the cursor drawable through a private TextView field by reflection; if the
            // field is missing or not accessible, the stack trace is printed and the default
            // cursor stays.
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchEditText, R.drawable.cursor_drawable);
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    /**
     * Passed to each new adapter to choose whether it starts in reorder mode; onStart sets it to
     * false.
     */
    boolean isOrderByEnable = false;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {


        switch (item.getItemId()) {
            case R.id.sort_by:
                BottomSheetDialogFragment dialogFragment = new ProjectSortBottomSheetFragment();
                dialogFragment.show(((MainActivity) activity).getSupportFragmentManager(), dialogFragment.getTag());
                break;
            case R.id.order_change:
                // Reordering is only offered when projects are loaded, which also ensures the
                // adapter is not null.
                if (projectArrayList != null && projectArrayList.size() > 0) {


                    // With changeOrder false the add button is hidden while reordering; the
                    // handler decides its visibility again when the mode ends.
                    if (!changeOrder)
                        fab.setVisibility(View.INVISIBLE);
                    else fab.setVisibility(View.VISIBLE);

                    // Dropping the old reference makes onListItemSelect take its start branch, so
                    // both paths start a fresh action mode.
                    if (mActionMode != null) {
                        mActionMode = null;
                        onListItemSelect();
                    } else {

                            onListItemSelect();

                    }

                    // The adapter is put into reorder mode after the action mode is started; the
                    // handler turns it off again on done or cancel.
                    projectListAdapter.enableOrderBy(true);

                }

                break;
            // Same steps as the order_change item, reached from a different menu entry.
            case R.id.m_order_change:
                if (projectArrayList != null && projectArrayList.size() > 0) {


                    if (!changeOrder)
                        fab.setVisibility(View.INVISIBLE);
                    else fab.setVisibility(View.VISIBLE);

                    if (mActionMode != null) {
                        mActionMode = null;
                        onListItemSelect();
                    } else {

                        onListItemSelect();

                    }

                    projectListAdapter.enableOrderBy(true);

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onListItemSelect() {
        if (mActionMode == null) {
            // The callback receives the handler, through which it sends UPDATE_ORDER or
            // CANCEL_UPDATE_ORDER when the mode ends.
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ChangeProjectOrderByActionModeCallBack(handler, activity));
            mActionMode.setTitle(getString(R.string.change_order));
        } else {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }

    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }


    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which creates the search view and reorder
        // menu entries.
        setHasOptionsMenu(true);
        initView(view);
        clickListeners();
    }

    /**
     * Click Listener
     */
    private void clickListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getContext(), AddProjectActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        lvProject = view.findViewById(R.id.lvProject);

        fab = view.findViewById(R.id.fab);
        // The writable database handle is opened once per view creation, after onAttach has set
        // the activity.
        db = DBOpenHelper.getWritableDatabase(activity);
        projectArrayList = new ArrayList<>();
        mDataNotFound = view.findViewById(R.id.tv_add_data);
        mDataNotFound.setText(R.string.please_click_to_add_project);
    }

    /**
     * Relies on dbOperations and preferenceUtility created in setAdapter, so it must only run
     * after onStart; unlike setAdapter it keeps the existing layout manager and does not restore
     * the saved scroll position.
     */
    private void updateProjectList() {
        projectArrayList = dbOperations.getAllProject();
        if (projectArrayList != null && projectArrayList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            projectListAdapter = new ProjectListAdapter(activity, this,
                    projectArrayList, project, isOrderByEnable);

            lvProject.setAdapter(projectListAdapter);

            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(projectListAdapter);
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(lvProject);

        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvProject.setAdapter(null);
        }


        // Once the list has been reloaded, the stored project preference is cleared to null.
        preferenceUtility.setProjectSharedPreference(null, activity);

    }

    /**
     * Entry point for other components to reload the list from the database.
     */
    public void refreshProject() {
        updateProjectList();
    }

    /**
     * Runs on the main thread and uses the current projectListAdapter, so a reorder must have
     * started on a non-empty list before either message arrives.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {

            if (msg.what == AppConstant.UPDATE_ORDER) {
                projectListAdapter.updateSortOrder();
                projectListAdapter.enableOrderBy(false);
                fab.setVisibility(View.INVISIBLE);
            }
            if (msg.what == AppConstant.CANCEL_UPDATE_ORDER) {
                projectListAdapter.resetProjectListToOriginal();
                projectListAdapter.enableOrderBy(false);
                fab.setVisibility(View.VISIBLE);
            }
            return true;
        }
    });

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // mItemTouchHelper is set only when a non-empty list was loaded; the adapter calls this
        // when a row's drag handle is pressed.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
