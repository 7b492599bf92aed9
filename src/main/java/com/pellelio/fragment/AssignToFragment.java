/*
 * Lists the assign-to entries loaded from DBOperations, lets the user filter them from a search
 * field in the toolbar, and opens AddRemoveIssuesActivity to add or edit one. The context stored
 * in onAttach and the DBOperations created in setAdapter during onViewCreated are used later by
 * onStart and the refresh methods. Those methods reload the list and swap in a new adapter. An
 * empty or null result hides the list and shows a prompt naming the assign-to label.
 */
package com.pellelio.fragment;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pellelio.AddRemoveIssuesActivity;
import com.pellelio.R;
import com.pellelio.adapter.AssignToListAdapter;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.AssignedTo;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AssignToFragment extends Fragment {

    private ListView lvAssignTo;
    private FloatingActionButton fab;
    private Context mContext;
    private DBOperations dbOperations;
    private ArrayList<AssignedTo> issuesAssignToList;
    private AssignToListAdapter assignToListAdapter;
    private SearchView searchView;
    private TextView mDataNotFound;
    private Parcelable state;
    /**
     * Tag passed to the host's refresh call by the assign-to bottom sheet.
     */
    public static final String ASSIGN_TO = "AssignToFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assign_to, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        initView(view);
        clickListener();
        // Creates dbOperations, which onStart's reload depends on, so this must run before
        // onStart.
        setAdapter();
    }

    private void initView(View view) {
        lvAssignTo=view.findViewById(R.id.lvAssignTo);
        fab=view.findViewById(R.id.fab);
        CustomValues customValues= new CustomValues(getContext());
        String assignTo = customValues.getAssignTo();
        mDataNotFound=view.findViewById(R.id.tv_add_data);
        // Example: a label of Staff yields the prompt string followed by Staff and a period.
        mDataNotFound.setText(getString(R.string.please_click_on_pluse_button_to_add)+assignTo+".");
    }

    private void clickListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(mContext, AddRemoveIssuesActivity.class);
                intent.putExtra("launch_screen","assign_to");
                // Uses request code 101 and sends no current_status extra, unlike edit, which sets
                // it; no id is sent for a new entry.
                startActivityForResult(intent, 101);
            }
        });
        lvAssignTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes issuesAssignToList, the list this fragment last loaded.
                AssignedTo assignedTo = issuesAssignToList.get(position);
                Intent intent = new Intent(getActivity(), AddRemoveIssuesActivity.class);
                intent.putExtra("current_status","edit");
                intent.putExtra("launch_screen","assign_to");
                intent.putExtra("name",assignedTo.getName());
                // The id is turned into a String, matching how the bottom sheet passes id as a
                // string extra.
                intent.putExtra("id",""+assignedTo.getId());
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {
        dbOperations = new DBOperations(mContext);
        issuesAssignToList = dbOperations.getAllAssignedTo();
        // Any non-null list, even an empty one, hides the prompt here; updateAssignedToList in
        // onStart then rechecks with a size test.
        if (issuesAssignToList != null){
            mDataNotFound.setVisibility(View.GONE);
            assignToListAdapter = new AssignToListAdapter(mContext, issuesAssignToList);
            lvAssignTo.setAdapter(assignToListAdapter);
        }else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvAssignTo.setAdapter(null);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaced right away by the reload below; dbOperations already exists because
        // onViewCreated ran setAdapter first.
        issuesAssignToList=new ArrayList<>();
        updateAssignedToList();
    }

    public void refresh(String assignTo){
        // The argument is not used; every call reloads the whole list.
        updateAssignedToList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        SearchManager searchManager =(SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.m_search);
        searchView=(SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (assignToListAdapter != null) {
                    // Filters the current adapter on every keystroke; with no adapter loaded, the
                    // text is ignored but still reported as handled.
                    assignToListAdapter.filter(newText);
                    lvAssignTo.invalidate();
                }
                return true;
            }
        });
        searchView.setIconifiedByDefault(true);
        searchView.setIconified(true);
        ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses the search view back to its icon and hides the keyboard.
                    searchView.setIconified(true);
                    searchView.setIconified(true);
                    AppUtils.hideKeyboard(getActivity());
                }
            });
        }
        EditText search_src_text = (EditText)searchView.findViewById(R.id.search_src_text);
        if (search_src_text != null) {

            try {
                // Sets TextView's private cursor drawable field by reflection to use the app
                // cursor; if the field is absent or not writable, the stack trace is printed and
                // the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(search_src_text, R.drawable.cursor_drawable);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_search){
            Toast.makeText(getContext(), "Search", Toast.LENGTH_SHORT).show();
        }
        // Returns true for every item, so each menu selection counts as handled here.
        return true;
    }

    private void updateAssignedToList() {
        issuesAssignToList = dbOperations.getAllAssignedTo();
        // Example: an empty list of size 0 takes the else branch, shows the prompt and clears the
        // adapter.
        if (issuesAssignToList != null && issuesAssignToList.size()>0) {
            mDataNotFound.setVisibility(View.GONE);
            assignToListAdapter = new AssignToListAdapter(mContext, issuesAssignToList);
            lvAssignTo.setAdapter(assignToListAdapter);
        } else {
            mDataNotFound.setVisibility(View.VISIBLE);
            lvAssignTo.setAdapter(null);
        }
        // Reapplies a held ListView state after the adapter swap, when one is set.
        if(state !=null)
            lvAssignTo.onRestoreInstanceState(state);
    }

    /**
     * Same reload as refresh(String), with no argument.
     */
    public void refreshAssignedTo() {
        updateAssignedToList();
    }
}
