/*
 * Browses and edits one project's tree of locations, one level at a time. setAdapter loads the
 * rows under locationId into a fresh adapter with drag support. Tapping a row pushes the current
 * id on locationIdStack and lists that row's children, and backPressed pops the id and rebuilds
 * the list. The add dialog stores a new child under the current level with the next order number.
 * The options menu offers a search filter, a reorder action mode whose result comes back through
 * handler, and a sort sheet.
 */
package com.pellelio.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.adapter.LocationListAdapter;
import com.pellelio.database.DBOpenHelper;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.helper.ItemClickListener;
import com.pellelio.helper.OnStartDragListener;
import com.pellelio.helper.SendLocationId;
import com.pellelio.helper.SimpleItemTouchHelperCallback;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.ChangeLocationOrderByActionModeCallBack;
import com.pellelio.util.CustomValues;
import com.pellelio.util.PreferenceUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Shows one level of a project's location tree. Tapping a row opens that location's children, and
 * back returns to the parent level. Each level change is reported to the host through
 * sendLocationId.
 */
public class LocationFragment extends BaseFragment implements OnStartDragListener, ItemClickListener, SearchView.OnQueryTextListener, SendLocationId {

    /**
     * Tag that the sort sheet passes to the host's refresh to name this fragment.
     */
    public static final String LOCATION = "LocationFragment";
    private LocationListAdapter locationListAdapter;
    private Location location;
    private DBOperations dbOperations;
    private SQLiteDatabase db;
    private ArrayList<Location> locationArrayList;
    private String projectId;
    private PreferenceUtility preferenceUtility;
    private RecyclerView lvLocation;
    private SnagAndLocationActivity activity;
    /**
     * Ids of the levels above the one shown, with the nearest parent on top. Example: from root 0,
     * tapping id 5 and then id 9 leaves [0, 5] with locationId 9. Two backs pop 5 and then 0, and
     * a third back finds the stack empty.
     */
    private Stack<Integer> locationIdStack;
    private Parcelable state;
    private TextView mDataNotFound;
    private ActionMode mActionMode;
    private SearchView searchView;
    private ItemTouchHelper mItemTouchHelper;
    private CustomValues customValues;
    SendLocationId sendLocationId;
    String strtext;
    /**
     * Reorder flag given to each new adapter; reordering is switched on later through
     * enableOrderBy.
     */
    boolean isOrderByEnable = false;

    /**
     * locationId is the level whose children are listed and starts at 0 for the top level;
     * lastlocationId only carries the outgoing id while onClick pushes it.
     */
    private int locationId = 0, lastlocationId = AppConstant.ROOT_PARENT_ID;
    /**
     * Handed to the reorder action-mode callback in onListItemSelect. UPDATE_ORDER keeps the
     * dragged order through updateSortOrder, CANCEL_UPDATE_ORDER puts the list back through
     * resetLocationListToOriginal, and both then turn dragging off.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == AppConstant.UPDATE_ORDER) {
                locationListAdapter.updateSortOrder();
                locationListAdapter.enableOrderBy(false);
            }

            if (msg.what == AppConstant.CANCEL_UPDATE_ORDER) {
                locationListAdapter.resetLocationListToOriginal();
                locationListAdapter.enableOrderBy(false);
            }
            // Returning true marks every message as handled, including codes that neither branch
            // matches.
            return true;
        }
    });

    public LocationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_location, container, false);

    }

    /**
     * Builds a new adapter and touch helper for the current level on every call. projectId must
     * parse as an int or this throws. On an empty or null result the list is detached and the
     * placeholder shown, while the previous adapter reference is kept. An active search is
     * cleared first, as onStart does, because the new adapter shows every row and onClick reads
     * the tapped row from the rows that the search leaves.
     */
    private void setAdapter() {
        clearSearch();
        locationArrayList = new ArrayList<>();
        locationArrayList = dbOperations.getAllLocationList(Integer.parseInt(projectId), locationId);

        if (locationArrayList != null && locationArrayList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            // The location field, which holds either the last tapped or the last added row, is
            // passed along with the rows.
            locationListAdapter = new LocationListAdapter(activity, LocationFragment.this, locationArrayList, location, isOrderByEnable);
            locationListAdapter.setClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            lvLocation.setLayoutManager(layoutManager);
            lvLocation.setItemAnimator(new DefaultItemAnimator());
            lvLocation.setAdapter(locationListAdapter);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(locationListAdapter);
            // The previous helper is detached before a new one is made; otherwise each rebuild
            // would leave another helper listening to touches on the same RecyclerView.
            if (mItemTouchHelper != null) {
                mItemTouchHelper.attachToRecyclerView(null);
            }
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(lvLocation);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvLocation.setAdapter(null);
        }
    }

    @Override
    public void refresh() {
        // Reloads the current level into the existing adapter instead of rebuilding it as
        // setAdapter does.
        updateLocationList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Collapses any search each time the fragment becomes visible; searchView stays null until
        // the options menu has been created.
        clearSearch();
    }

    private void clearSearch() {
        if (searchView != null) {
            // When text is present, the first setIconified(true) only clears the query, which
            // refilters to all rows through onQueryTextChange; the second call, on the now empty
            // field, collapses the view.
            searchView.setIconified(true);
            searchView.setIconified(true);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SnagAndLocationActivity. This cast sits outside the try, so another
        // host throws here, while a failed SendLocationId cast below is only logged and leaves
        // sendLocationId null.
        activity = (SnagAndLocationActivity) context;
        try {
            sendLocationId = (SendLocationId) getActivity();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // initView must run first because setAdapter needs the RecyclerView, placeholder and
        // DBOperations it creates, and it also needs projectId from getProjectId.
        initView(view);
        getProjectId();
        setAdapter();
        setCustomValue();

    }

    private void setCustomValue() {
        String assignName = customValues.getAssignTo();
        String raised = customValues.getDateRaised();
    }

    public void showCustomDialog() {
        View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        // The positive button gets a null listener here and a real one in onShow. AlertDialog
        // dismisses itself when a button's own listener fires, so replacing the listener after
        // show lets an empty name keep the dialog open with an error.
        final AlertDialog dialog =
                new AlertDialog.Builder(activity)
                        .setView(view)
                        .setTitle(getString(R.string.add) + " " + customValues.getLocation())
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.add), null) //Set to null. We override the onclick
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .create();
        final TextView etLocation = view.findViewById(R.id.etLocation);
        final TextInputLayout inputLocation = view.findViewById(R.id.inputLocation);
        inputLocation.setHint(customValues.getLocation() + " " + getString(R.string.name_without_dot));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // getButton returns null until the dialog is shown, which is why both listeners
                // are set inside onShow.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This local name shadows the location field, so the field is reached
                        // through LocationFragment.this below.
                        String location = etLocation.getText().toString();
                        if (TextUtils.isEmpty(location)) {
                            inputLocation.setError(getString(R.string.enter) + " " + customValues.getLocation() + " " + getString(R.string.name_without_dot));
                        } else {
                            // The model is built before the insert, and setAdapter then reloads
                            // the level so that the new row appears.
                            setValueInLocationModel(location);
                            dbOperations.addLocation(LocationFragment.this.location);
                            AppUtils.closeKeyboard(activity, view);
                            setAdapter();
                            //Dismiss once everything is OK.
                            dialog.dismiss();
                        }
                    }
                });

                button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.closeKeyboard(activity, view);
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    private void getProjectId() {
        // Reads the project id as a string from the arguments. getArguments() is null when no
        // arguments were set, so this line throws in that case, and each later
        // Integer.parseInt(projectId) throws on a value that isn't a whole number.
        projectId = getArguments().getString("id");
    }

    private void initView(View view) {
        lvLocation = view.findViewById(R.id.lvLocation);
        db = DBOpenHelper.getWritableDatabase(activity);
        dbOperations = new DBOperations(activity);
        locationArrayList = new ArrayList<>();
        location = new Location();
        locationIdStack = new Stack<>();
        preferenceUtility = new PreferenceUtility();
        // Supplies the display label for a location, which is used in the add dialog's title, hint
        // and error.
        customValues = new CustomValues(activity);

        mDataNotFound = view.findViewById(R.id.tv_add_data);
        mDataNotFound.setText(R.string.please_click_to_add_location);
    }


    /**
     * The sort preference is cleared after each reload, so the sort sheet next opens with neither
     * option marked. A saved scroll state is reapplied if present. An active search is cleared
     * first, as in setAdapter.
     */
    private void updateLocationList() {
        clearSearch();
        locationArrayList = dbOperations.getAllLocationList(Integer.parseInt(projectId), locationId);
        if (locationArrayList != null && locationArrayList.size() > 0) {
            mDataNotFound.setVisibility(View.GONE);
            locationListAdapter.setLocationData(locationArrayList);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvLocation.setAdapter(null);
        }
        preferenceUtility.setLocationSharedPreference(null, activity);
        if (state != null) {
            lvLocation.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter receives this fragment in its constructor; drags start on the helper
        // attached by the latest setAdapter.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View view, int position) {
        // position counts the rows the adapter shows, which during a search are only the filtered
        // subset, so the same filter is rerun to find the tapped row. Example: with the query
        // "bath" over [Kitchen, Bathroom], position 0 is Bathroom.
        location = filter(locationArrayList, searchView == null ? "" : searchView.getQuery().toString()).get(position);
        lastlocationId = locationId;
        locationId = location.getId();
        // The outgoing level is pushed so that backPressed can return to it.
        locationIdStack.push(lastlocationId);

        // Reports the new level before its rows are loaded; unlike setAdapter, this path reuses
        // the current adapter through setLocationData.
        sendLocationId.sendId(""+ locationId);
        locationArrayList = dbOperations.getAllLocationOrderBy(Integer.parseInt(projectId), locationId);
        if (locationArrayList != null && locationArrayList.size() > 0) {
            locationListAdapter.setLocationData(locationArrayList);
            mDataNotFound.setVisibility(View.GONE);
        } else {
            // When there are no children, the list is detached and the placeholder shown, but the
            // adapter reference is kept for later setLocationData calls.
            lvLocation.setAdapter(null);
            mDataNotFound.setVisibility(View.VISIBLE);
        }


    }

    /**
     * This function returns true if the control needs to be passed further
     * for app to go to onBackPressed of activity,
     * If stack contains some id then we will return false and app stays on same page.
     *
     * @return boolean: Indicate control needs to be passed further to activity
     */
    public boolean backPressed() {
        // locationIdStack is null only before initView has run; in that case false is returned and
        // nothing changes.
        if (locationIdStack != null) {
            if (locationIdStack.size() == 0) {
                return true;
            } else {
                // Flags the back press on the host before the parent level is reported and the
                // list rebuilt.
                activity.setIsBackClicked(true);
                locationId = locationIdStack.pop();
                sendLocationId.sendId(""+ locationId);
                setAdapter();
                return false;
            }
        }

        return false;
    }

    /**
     * Shows the dialog for adding a new location.
     */
    public void fabButtonClicked() {
        showCustomDialog();

    }

    private void setValueInLocationModel(String location) {
        // Replaces the location field with a new model for the current level. Its parent is
        // locationId, so a location added at the top level gets parent 0.
        this.location = new Location();
        this.location.setLocationName(location);
        this.location.setProjectId(Integer.parseInt(projectId));
        this.location.setIsParent(locationId);
        String createdDate = AppUtils.getCurrentDate();
        this.location.setCreatedDate(createdDate);
        this.location.setModifiedDate(createdDate);
        // New rows go after the highest order in this level: a maximum of 4 gives 5, and 0 (an
        // empty level) or anything below it gives 1.
        int maxOrder = dbOperations.getMaxLocationOrder(Integer.parseInt(projectId), locationId);

        if (maxOrder > 0) {
            this.location.setOrderBy(maxOrder + 1);

        } else {
            this.location.setOrderBy(1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu must already hold an m_search item whose action view is an appcompat
        // SearchView; nothing is inflated here, so a missing item throws.
        MenuItem searchItem = menu.findItem(R.id.m_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);


        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same two-step clear-then-collapse as clearSearch, and also hides
                    // the keyboard.
                    searchView.setIconified(true);
                    searchView.setIconified(true);
                    AppUtils.hideKeyboard(getActivity());
                }
            });
        }
        EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);

        if (searchPlate != null) {

            try {
                // Sets TextView's private mCursorDrawableRes field by reflection. Where the
                // platform has no such field or blocks access, the exception is logged and the
                // default cursor stays.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchPlate, R.drawable.cursor_drawable); //Sets the search field's cursor to the app's cursor drawable
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Both order items do the same thing. When rows are present, they start the reorder
            // action mode and let the adapter accept drags; on an empty or null list nothing
            // happens.
            case R.id.m_order_change:
                if (locationArrayList != null && locationArrayList.size() > 0) {
                    if (mActionMode != null) {
                        mActionMode = null;
                        onListItemSelect();
                    } else {
                        onListItemSelect();
                    }
                    locationListAdapter.enableOrderBy(true);
                }

                break;
            case R.id.order_change:
                if (locationArrayList != null && locationArrayList.size() > 0) {
                    if (mActionMode != null) {
                        mActionMode = null;
                        onListItemSelect();
                    } else {
                        onListItemSelect();
                    }
                    locationListAdapter.enableOrderBy(true);
                }

                break;
            // Opens the sort sheet, which stores the chosen key and asks the host to refresh this
            // fragment.
            case R.id.sort_by:
                BottomSheetDialogFragment bottomSheetDialogFragment = new LocationSortBottomSheetFragment();
                bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                break;
        }
        // Every item, handled here or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void onListItemSelect() {
        // Toggles the action mode: it starts one with the reorder callback when none is held, and
        // otherwise finishes the current one.
        if (mActionMode == null) {
            mActionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(new ChangeLocationOrderByActionModeCallBack(handler, activity));
            mActionMode.setTitle(getString(R.string.change_order));
        } else if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Drops the stored action mode so that the next reorder request starts a new one.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit to SearchView's default handling; filtering already
        // follows each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // The adapter is null until a level with rows has been loaded, so earlier typing is
        // ignored. The filter always runs over the full list of the current level, not over the
        // previous result.
        if (locationListAdapter != null) {
            ArrayList<Location> filteredModelList = filter(locationArrayList, newText);
            locationListAdapter.setFilter(filteredModelList);
        }
        return true;
    }

    private ArrayList<Location> filter(ArrayList<Location> models, String query) {
        // Case-insensitive substring match that keeps the input order, and an empty query matches
        // every row. Example: "BATH" becomes "bath", which keeps "Master Bathroom" but not
        // "Kitchen".
        query = query.toLowerCase();
        final ArrayList<Location> filteredModelList = new ArrayList<>();
        for (Location model : models) {
            final String text = model.getLocationName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * This fragment only sends ids through sendLocationId; incoming ones are ignored.
     */
    @Override
    public void sendId(String strText) {

    }
}
