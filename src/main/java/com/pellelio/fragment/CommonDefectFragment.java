/*
 * Shows the common defects stored in the database as a searchable list, with a floating button to
 * add one and a row tap to edit one, both handled by AddRemoveIssuesActivity. onAttach keeps the
 * host activity, and onViewCreated binds views and listeners, creates the DBOperations and sets
 * the first adapter. onStart then reloads the list each time the fragment becomes visible again,
 * and the scroll state saved in onPause is put back after each reload. refreshCommonDefect lets
 * the drawer force the same reload from outside.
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
import com.pellelio.adapter.CommonDefectListAdapter;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.CommonDefect;
import com.pellelio.util.AppUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CommonDefectFragment extends Fragment {
	/**
	 * Name the drawer passes to refreshFragment to route a reload here; the drawer compares it
	 * ignoring case.
	 */
	public static final String COMMON_DEFECTS="CommonDefectFragment";
	private ListView lvCommonDefect;
	private TextView mDataNotFound;
	private Activity mContext;
	private FloatingActionButton fab;
	private ArrayList<CommonDefect> commonDefectList;
	private CommonDefectListAdapter commonDefectListAdapter;
	private SearchView searchView;
	private DBOperations dbOperations;
	/**
	 * ListView state captured in onPause and reapplied after each reload, so the scroll position
	 * survives leaving and returning to the screen.
	 */
	private Parcelable state;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_common_defect, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		clickListeneres();
		setAdapter();
	}

	private void initView(View view) {
		lvCommonDefect = (ListView) view.findViewById(R.id.lvCommonDefect);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		mDataNotFound = (TextView) view.findViewById(R.id.tv_add_data);
		mDataNotFound.setText(R.string.please_click_to_add_common_defects);
	}

	private void clickListeneres() {
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Add mode sends only launch_screen, so the activity gets no current_status, name
				// or id; the request code is 101.
				Intent intent=new Intent(getContext(),AddRemoveIssuesActivity.class);
				intent.putExtra("launch_screen","common_defect");
				startActivityForResult(intent, 101);
			}
		});
		lvCommonDefect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The tapped position is looked up in commonDefectList, the list from the latest
				// database load.
				CommonDefect commonDefect=commonDefectList.get(position);
				Intent intent = new Intent(mContext, AddRemoveIssuesActivity.class);
				intent.putExtra("current_status", "edit");
				intent.putExtra("launch_screen","common_defect");
				intent.putExtra("name", commonDefect.getName());
				// Edit mode passes the defect's name and its id converted to a string, e.g. id 7
				// is sent as "7".
				intent.putExtra("id", commonDefect.getId()+"");

				startActivity(intent);
			}
		});
	}


	/**
	 * Creates the DBOperations that every later reload uses, so this must run before onStart calls
	 * updateCommonDefectList. Here only a null result shows the add-data hint.
	 */
	private void setAdapter() {
		dbOperations=new DBOperations(mContext);
		commonDefectList=dbOperations.getAllCommonDefect();
		if (commonDefectList!=null){
			mDataNotFound.setVisibility(View.GONE);
			commonDefectListAdapter=new CommonDefectListAdapter(getContext(),commonDefectList);
			lvCommonDefect.setAdapter(commonDefectListAdapter);
		}else {
			mDataNotFound.setVisibility(View.VISIBLE);
			lvCommonDefect.setAdapter(null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		commonDefectList=new ArrayList<>();
		// Reloads from the database on every start, e.g. after returning from
		// AddRemoveIssuesActivity, so added or edited defects appear without any other signal.
		updateCommonDefectList();
	}

	@Override
	public void onPause() {
		if (lvCommonDefect!=null){
			// The guard covers a pause before the view exists; the saved state holds the list's
			// scroll position.
			state=lvCommonDefect.onSaveInstanceState();
		}
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_search, menu);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		final MenuItem searchMenuItem = menu.findItem(R.id.m_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(mContext.getComponentName()));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the SearchView's default handling, since
				// filtering already happens on every text change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Filtering needs an adapter, which exists only after a load returned a list.
				if (commonDefectListAdapter != null) {
					commonDefectListAdapter.filter(newText);
					lvCommonDefect.invalidate();
				}
				return true;
			}
		});
		searchView.setIconifiedByDefault(true);
		searchView.setIconified(true);
		final ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Collapses the search field back to its icon, then hides the soft keyboard.
					searchView.setIconified(true);
					searchView.setIconified(true);
					AppUtils.hideKeyboard(getActivity());
				}
			});
		}
		EditText searchPlate = (EditText) searchView.findViewById(R.id.search_src_text);
		if (searchPlate != null) {
			// Set a custom cursor drawable through the hidden TextView field
			try {
				Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
				mCursorDrawableRes.setAccessible(true);
				mCursorDrawableRes.set(searchPlate, R.drawable.cursor_drawable);
			} catch (NoSuchFieldException e) {
				// If the platform lacks or blocks the field, only the stack trace is printed and
				// the search text keeps its default cursor.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast means the host must be MainActivity; any other host throws ClassCastException
		// on attach.
		mContext = (MainActivity) context;
	}

	private void updateCommonDefectList(){
		commonDefectList=dbOperations.getAllCommonDefect();
		// Unlike setAdapter, both a null and an empty result show the add-data hint and clear the
		// list.
		if (commonDefectList!=null&&commonDefectList.size()>0){
			mDataNotFound.setVisibility(View.GONE);
			// A fresh adapter replaces the previous one on every reload.
			commonDefectListAdapter=new CommonDefectListAdapter(mContext,commonDefectList);
			lvCommonDefect.setAdapter(commonDefectListAdapter);
		}else {
			mDataNotFound.setVisibility(View.VISIBLE);
			lvCommonDefect.setAdapter(null);
		}
		if (state!=null){
			// Restoring after setAdapter reapplies the scroll position saved by the last onPause.
			lvCommonDefect.onRestoreInstanceState(state);
		}
	}

	/**
	 * Called from DrawerFragment.refreshFragment; the views and dbOperations must already exist,
	 * so it works only after onViewCreated.
	 */
	public void refreshCommonDefect(){
		updateCommonDefectList();
	}
}
