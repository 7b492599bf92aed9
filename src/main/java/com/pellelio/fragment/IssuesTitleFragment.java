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
import com.pellelio.adapter.IssuesTitleAdapter;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.IssuesTitle;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Lists the issue titles offered as suggestions on the snag form. The toolbar search view filters
 * them, and AddRemoveIssuesActivity is opened to add a title or edit one.
 */
public class IssuesTitleFragment extends Fragment {
	/**
	 * DrawerFragment.refreshFragment compares its argument to this value, ignoring case, to send a
	 * refresh to this screen.
	 */
	public static final String ISSUES_TITLE = "IssuesTitleFragment";
	private ListView lvIssuesTitle;
	private TextView mDataNotFound;
	private Activity mContext;
	private FloatingActionButton fab;
	private ArrayList<IssuesTitle> issuesTitleList;
	private IssuesTitleAdapter issuesTitleAdapter;
	private SearchView searchView;
	private DBOperations dbOperations;
	/**
	 * The list's scroll state is saved in onPause and reapplied after each reload, so the user
	 * keeps their place on returning from the edit screen.
	 */
	private Parcelable state;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu is never invoked and the search item does not
		// appear.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_issues_title, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		clickListeneres();
		setAdapter();
	}

	private void initView(View view) {
		// The layout reuses the ids of fragment_common_defect.
		lvIssuesTitle = (ListView) view.findViewById(R.id.lvCommonDefect);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		mDataNotFound = (TextView) view.findViewById(R.id.tv_add_data);
		// The empty-list prompt ends with the same label as the toolbar title, e.g. "Snags Title".
		CustomValues customValues = new CustomValues(mContext);
		mDataNotFound.setText(getString(R.string.please_click_on_pluse_button_to_add)
				+ customValues.getIssueTitlePlural() + " " + getString(R.string.title) + ".");
	}

	private void clickListeneres() {
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), AddRemoveIssuesActivity.class);
				intent.putExtra("launch_screen", "issues_title");
				// The list is reloaded in onStart when this returns, not from the activity result.
				startActivityForResult(intent, 101);
			}
		});
		lvIssuesTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The adapter filters issuesTitleList in place, so the position matches this list
				// while a search is active too.
				IssuesTitle issuesTitle = issuesTitleList.get(position);
				Intent intent = new Intent(mContext, AddRemoveIssuesActivity.class);
				intent.putExtra("current_status", "edit");
				intent.putExtra("launch_screen", "issues_title");
				intent.putExtra("name", issuesTitle.getName());
				// The id is passed as a String built by concatenation, not as a number extra.
				intent.putExtra("id", issuesTitle.getId() + "");

				startActivity(intent);
			}
		});
	}

	private void setAdapter() {
		// dbOperations is created here. The lifecycle runs onViewCreated before onStart, which
		// does the first load through updateIssuesTitleList.
		dbOperations = new DBOperations(mContext);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start, so changes made in AddRemoveIssuesActivity appear when the user
		// comes back.
		updateIssuesTitleList();
	}

	@Override
	public void onPause() {
		// The list view is null if no view was ever created.
		if (lvIssuesTitle != null) {
			state = lvIssuesTitle.onSaveInstanceState();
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
				// Returning false lets the SearchView run its default submit action.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The adapter is null while there are no titles, so typing then changes nothing.
				if (issuesTitleAdapter != null) {
					issuesTitleAdapter.filter(newText);
					lvIssuesTitle.invalidate();
				}
				return true;
			}
		});
		// Starts collapsed to its icon.
		searchView.setIconifiedByDefault(true);
		searchView.setIconified(true);
		final ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The first call clears any typed query, and the second collapses the
					// now-empty search view.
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
				// If the field is absent on the running platform, the exception is logged and the
				// default cursor stays.
				Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
				mCursorDrawableRes.setAccessible(true);
				mCursorDrawableRes.set(searchPlate, R.drawable.cursor_drawable);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to any activity other than MainActivity throws ClassCastException.
		mContext = (MainActivity) context;
	}

	/**
	 * Builds a new adapter from a fresh query on each call. A null or empty result shows the
	 * empty-state text and removes the adapter.
	 */
	private void updateIssuesTitleList() {
		issuesTitleList = dbOperations.getAllIssuesTitle();
		if (issuesTitleList != null && issuesTitleList.size() > 0) {
			mDataNotFound.setVisibility(View.GONE);
			issuesTitleAdapter = new IssuesTitleAdapter(mContext, issuesTitleList);
			lvIssuesTitle.setAdapter(issuesTitleAdapter);
		} else {
			mDataNotFound.setVisibility(View.VISIBLE);
			issuesTitleAdapter = null;
			lvIssuesTitle.setAdapter(null);
		}
		// Restored after the new adapter is set, so the saved position applies to the new rows.
		if (state != null) {
			lvIssuesTitle.onRestoreInstanceState(state);
		}
	}

	/**
	 * Called by DrawerFragment.refreshFragment.
	 */
	public void refreshIssuesTitle() {
		// Nothing to reload while the view does not exist; onStart reloads when it comes back.
		if (lvIssuesTitle == null || dbOperations == null) {
			return;
		}
		updateIssuesTitleList();
	}
}
