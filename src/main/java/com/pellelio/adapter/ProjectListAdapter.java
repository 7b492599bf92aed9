/*
 * Shows Project rows in a RecyclerView with dates, issue count, an optional stored photo, search
 * highlighting, two filtering paths and drag-to-reorder. projectArrayList is the displayed list:
 * binding reads it, drags reorder it in place, getFilter replaces it and filter refills it, while
 * arrayList holds the search source for both. enableOrderBy(true) saves a copy of the order for
 * resetProjectListToOriginal and switches rows from the menu icon to the drag handle, and
 * updateSortOrder writes the current order to the database. Tapping a row opens
 * SnagAndLocationActivity for that project, and the menu icon opens ProjectBottomSheet.
 */
package com.pellelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Project;
import com.pellelio.fragment.ProjectBottomSheet;
import com.pellelio.helper.ItemTouchHelperAdapter;
import com.pellelio.helper.ItemTouchHelperViewHolder;
import com.pellelio.helper.OnStartDragListener;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Rows are bound from this list. Drags swap its entries, getFilter replaces it and filter
     * clears and refills it.
     */
    private ArrayList<Project> projectArrayList;
    private Context context;
    private final OnStartDragListener mDragStartListener;
    /**
     * Set by the constructor. Binding and the click handlers use their own local project instead.
     */
    private Project project;
    /**
     * Copy of the displayed order taken when reorder mode is switched on; null while the mode is
     * off.
     */
    private ArrayList<Project> backUpProjectList;
    /**
     * itmemPositionInitially keeps the from-position of the first onItemMove call, guarded by
     * itemMovedFirstTime; itemPositionFinal keeps the latest target position.
     */
    private int itmemPositionInitially, itemPositionFinal;
    /**
     * True while reorder mode is on. Rows then show the drag handle, and row taps and the menu
     * icon do nothing.
     */
    private Boolean changeOrder = false;
    boolean itemMovedFirstTime = false;
    private DBOperations dbOperations;
    /**
     * Search source for both filter and getFilter. getFilter sets it from the displayed list when
     * it is null.
     */
    private ArrayList<Project> arrayList;
    /**
     * Lower-cased last query, coloured in each project name during binding.
     */
    private String searchString = "";
    /**
     * Shared Universal Image Loader instance used to load project photos.
     */
    private ImageLoader imageLoader;
    private CustomValues customValues;
    private FloatingActionButton fab;


    /**
     * Holds one row's views. Click and touch handlers are attached during binding, not here.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView tvProjectName, tvTitleTotalSnag;
        TextView tvJobNo, tvDate, tvTotalSnag;
        CardView projectCardView;
        LinearLayout llProjectChild;
        ImageView ivReOrder, ivMoreList, ivProject;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitleTotalSnag = (TextView) itemView.findViewById(R.id.tvTitleTotalSnag);
            tvProjectName = (TextView) itemView.findViewById(R.id.tvProjectName);
            tvJobNo = (TextView) itemView.findViewById(R.id.tvJobNo);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvTotalSnag = (TextView) itemView.findViewById(R.id.tvTotalSnag);

            projectCardView = (CardView) itemView.findViewById(R.id.clearanceCardView);
            llProjectChild = (LinearLayout) itemView.findViewById(R.id.llClearenceChild);
            ivReOrder = (ImageView) itemView.findViewById(R.id.ivReOrder);
            ivMoreList = (ImageView) itemView.findViewById(R.id.ivMoreList);
            ivProject = (ImageView) itemView.findViewById(R.id.ivProject);

        }

        /**
         * Greys the row while it is being dragged.
         */
        @Override
        public void onItemSelected() {
            llProjectChild.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Restores the white background and the card's padding and elevation when a drag ends.
         */
        @Override
        public void onItemClear() {
            llProjectChild.setBackgroundColor(Color.WHITE);
            projectCardView.setUseCompatPadding(true);
            projectCardView.setCardElevation(context.getResources().getDimension(R.dimen.cardview_elevation));
        }
    }

    /**
     * The changeOrder argument is not stored, so reorder mode always starts off.
     */
    public ProjectListAdapter(Context context, final OnStartDragListener dragStartListener, ArrayList<Project> projectArrayList, Project project, boolean changeOrder) {
        this.context = context;
        this.projectArrayList = projectArrayList;
        mDragStartListener = dragStartListener;
        this.project = project;
        customValues = new CustomValues(context);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_project_and_snag, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Project project = projectArrayList.get(position);
        if (project != null) {
            holder.tvProjectName.setText(project.getProjectName());
            holder.tvJobNo.setText(" " + project.getReference());
            // The date line has four cases, depending on which formatted dates are non-empty. A
            // start date only gives " <start> to N/A ", and neither date gives " N/A".
            String projectStartDate = AppUtils.getDate(context, project.getProjectStartDate());
            String projectEndDate = AppUtils.getDate(context, project.getProjectEndDate());
            if (!TextUtils.isEmpty(projectStartDate) && !TextUtils.isEmpty(projectEndDate)) {
                holder.tvDate.setText(" " + projectStartDate + " " + context.getResources().getString(R.string.to) + " " + projectEndDate);
            } else if (!TextUtils.isEmpty(projectStartDate) && TextUtils.isEmpty(projectEndDate)) {
                holder.tvDate.setText(" " + projectStartDate + " " + context.getResources().getString(R.string.to) + " " + "N/A ");
            } else if (TextUtils.isEmpty(projectStartDate) && !TextUtils.isEmpty(projectEndDate)) {
                holder.tvDate.setText(" " + "N/A " + context.getResources().getString(R.string.to) + " " + projectEndDate);
            } else {
                holder.tvDate.setText(" " + "N/A");
            }
            holder.tvTitleTotalSnag.setText(context.getResources().getString(R.string.total) + " " + customValues.getIssueTitlePlural() + ":");

            if (!TextUtils.isEmpty(project.getProjectImage())) {
                String projectPhoto = AppConstant.getImage(context, "project_photo", project.getProjectImage());
                File photoFile = new File(projectPhoto);
                if (photoFile.exists()) {
                    holder.ivProject.setVisibility(View.VISIBLE);
                    imageLoader.displayImage("file://" + projectPhoto, holder.ivProject);
                } else
                    holder.ivProject.setVisibility(View.GONE);
            } else
                holder.ivProject.setVisibility(View.GONE);
            try {
                String totalIssues =String.valueOf(project.getSnagCount());
                holder.tvTotalSnag.setText(" " +totalIssues);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Lower-cases with the default locale to match searchString. The first match's indices
            // from the lower-case copy colour the original text; "Tower" with query "ow" colours
            // index 1 to 3.
            String lowerCaseName = project.getProjectName().toLowerCase(Locale.getDefault());
            if (lowerCaseName.contains(searchString)) {
                int startPos = lowerCaseName.indexOf(searchString);
                int endPos = startPos + searchString.length();

                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvProjectName.getText());
                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvProjectName.setText(spanText, TextView.BufferType.SPANNABLE);
            }


            // Reorder mode shows the handle and hides the menu icon; otherwise the reverse.
            // INVISIBLE keeps each icon's space, so the row layout does not shift.
            if (changeOrder) {
                if (fab != null)
                    fab.hide();
                holder.ivReOrder.setVisibility(View.VISIBLE);
                holder.ivMoreList.setVisibility(View.INVISIBLE);
            } else {
                if (fab != null)
                    fab.hide();
                holder.ivReOrder.setVisibility(View.INVISIBLE);
                holder.ivMoreList.setVisibility(View.VISIBLE);
            }

            // ACTION_DOWN on the handle starts the drag at once through the listener. Returning
            // false leaves the event unconsumed.
            holder.ivReOrder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
            // Reads the project at the position captured when the row was bound, and passes that
            // position, the project's snag count and its id as extras to SnagAndLocationActivity.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!changeOrder) {
                        Project project = projectArrayList.get(position);
                        Intent intent = new Intent(context, SnagAndLocationActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("project_issue_count", project.getSnagCount());
                        intent.putExtra("id", project.getId());
                        context.startActivity(intent);
                    }
                }
            });
            // Calls clearAllBitmap on the project before it is serialized into the Bundle under
            // "project_pojo". The context is cast to MainActivity to reach its fragment manager.
            holder.ivMoreList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!changeOrder) {
                        Bundle bundle = new Bundle();
                        project.clearAllBitmap();
                        bundle.putSerializable("project_pojo", project);
                        ProjectBottomSheet projectBottomSheet = new ProjectBottomSheet();
                        projectBottomSheet.setArguments(bundle);
                        projectBottomSheet.show(((MainActivity) context).getSupportFragmentManager(), projectBottomSheet.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return projectArrayList.size();
    }

    /**
     * Swaps the two entries and reports the move. For example, [A,B,C] moved from 2 to 1 becomes
     * [A,C,B]; equal positions change nothing. Returns true to accept the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (!itemMovedFirstTime) {
            itmemPositionInitially = fromPosition;
            itemMovedFirstTime = true;
        }
        this.itemPositionFinal = toPosition;
        Log.d("orderby: ", "from position" + fromPosition);
        Log.d("orderby: ", "from toPosition" + toPosition);
        if (fromPosition != toPosition) {
            Collections.swap(projectArrayList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    /**
     * Refills the displayed list in place from arrayList. Empty text restores every source row;
     * otherwise a row is kept when its name or its reference contains the text, ignoring case, and
     * it is added once even if both match. For example, "ab1" keeps "Tower" with reference "AB12".
     * arrayList must be set and must not be the displayed list, because the displayed list is
     * cleared before the source is read.
     */
    public void filter(String charText) {
        searchString = charText.toLowerCase(Locale.getDefault());
        charText = charText.toLowerCase(Locale.getDefault());
        projectArrayList.clear();

        if (charText.length() == 0) {
            projectArrayList.addAll(arrayList);
        } else {
            for (Project wp : arrayList) {
                if (charText.length() != 0 && wp.getProjectName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    projectArrayList.add(wp);
                } else if (charText.length() != 0 && wp.getReference().toLowerCase(Locale.getDefault()).contains(charText)) {
                    projectArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike filter, this path matches on the project name only, and it replaces the displayed
     * list instead of refilling it.
     */
    public Filter getFilter() {
        return new Filter() {

            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Project> results = new ArrayList<>();
                // The source is adopted only when it is null, so a broader query searches the full
                // source again and not the previous result.
                if (arrayList == null)
                    arrayList = projectArrayList;
                if (charSequence != null) {
                    if (arrayList != null && arrayList.size() > 0) {
                        for (Project s : arrayList) {
                            if (s.getProjectName().toLowerCase().contains(charSequence.toString().toLowerCase()))
                                results.add(s);
                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            // Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Stores the query for highlighting and swaps in the result list. After the first
                // run the displayed list is no longer the same object as arrayList.
                searchString = charSequence.toString().toLowerCase(Locale.getDefault());
                projectArrayList = (ArrayList<Project>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Writes the on-screen order as 1-based orderby values off the UI thread. For [C,A,B], C gets
     * 1, A gets 2 and B gets 3.
     */
    public void updateSortOrder() {
        UpdateListAsyncTask updateListAsyncTask = new UpdateListAsyncTask();
        updateListAsyncTask.execute();
    }

    private class UpdateListAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Snapshot taken when the task is created. Later swaps or filtering do not change which
         * projects are written or in what order.
         */
        private final ArrayList<Project> projectArrayList = new ArrayList<>(ProjectListAdapter.this.projectArrayList);

        @Override
        protected Void doInBackground(Void... params) {
            if (projectArrayList != null && projectArrayList.size() > 0) {
                dbOperations = new DBOperations(context);
                for (int position = 0; position < projectArrayList.size(); position++) {
                    Project projectLocal = projectArrayList.get(position);
                    // The copy is shallow, so the Project objects shown in the adapter also get
                    // the new orderby value.
                    projectLocal.setOrderby(position + 1);
                    dbOperations.updateProject(projectLocal, projectLocal.getId());
                }
            }
            return null;
        }
    }

    /**
     * Turning the mode on saves the current order; turning it off drops the saved copy, after
     * which a reset does nothing. Every row is rebound so the icons update.
     */
    public void enableOrderBy(Boolean enable) {
        if (enable) {
            backUpProjectList = new ArrayList<>();
            backUpProjectList.addAll(projectArrayList);
        } else
            backUpProjectList = null;
        changeOrder = enable;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a copy of the saved order, so rows dragged after a reset leave that order alone.
     */
    public void resetProjectListToOriginal() {
        if (backUpProjectList != null) {
            projectArrayList = new ArrayList<>(backUpProjectList);
            notifyDataSetChanged();
        }
    }

    /**
     * Ids follow positions, not projects, so a row's id changes when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
