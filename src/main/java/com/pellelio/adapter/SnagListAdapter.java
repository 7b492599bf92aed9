/*
 * Binds snag records to RecyclerView cards in three modes that share the list field snagArrayList.
 * When browsing, a tap opens the snag for editing and the more button opens a bottom sheet. When
 * searching, getFilter narrows the list and colors the match in each title. When reordering,
 * enableOrderBy shows drag handles, onItemMove swaps entries as rows are dragged, updateSortOrder
 * writes the order to the database, and resetSnagListToOriginal can undo the moves from a backup
 * copy.
 */
package com.pellelio.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseBooleanArray;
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
import com.pellelio.ClearanceNoticeActivity;
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Snag;
import com.pellelio.fragment.SnagBottomSheet;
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

public class SnagListAdapter extends RecyclerView.Adapter<SnagListAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    private CustomValues customValues;
    private ImageLoader imageLoader;
    private ArrayList<Snag> snagArrayList;
    /**
     * This is the source for filtering: it is null until the first search after setFilter, then
     * holds the list that was shown at that moment.
     */
    private ArrayList<Snag> arrayList;
    private final OnStartDragListener mDragStartListener;
    /**
     * True while reordering: binding then hides the floating button and more button, shows drag
     * handles, and taps on the card and more button do nothing.
     */
    private Boolean changeOrder = false;
    private String searchString = "";
    private DBOperations dbOperations;
    /**
     * This field and the next hold the latest end and first start of a drag sequence; only
     * onItemMove writes them.
     */
    private int itemPositionFinal;
    private int itmemPositionInitially;
    boolean itemMovedFirstTime = false;
    private Snag snag;
    /**
     * Holds only selected positions mapped to true; deselected positions are removed, so its size
     * is the selection count.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private FloatingActionButton fab;
    /**
     * Holds the order of the list when reordering began, or null outside reordering.
     */
    private ArrayList<Snag> backUpSnagList;

    public SnagListAdapter(Context context, OnStartDragListener mDragStartListener, ArrayList<Snag> snagArrayList, Snag snag) {
        this.context = context;
        this.snagArrayList = snagArrayList;
        this.mDragStartListener = mDragStartListener;
        customValues = new CustomValues(this.context);
        imageLoader = ImageLoader.getInstance();
        this.snag = snag;
        mSelectedItemsIds = new SparseBooleanArray();
        // The cast fails unless the context is a SnagAndLocationActivity.
        fab = ((SnagAndLocationActivity) this.context).getFab();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_clearance_notice, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Snag snag = snagArrayList.get(position);

        if (snag != null) {
            holder.tvTitle.setText(snag.getTitle());
            // %02d pads to at least two digits: reference 7 shows as #07, and 123 stays #123.
            String reportNo = String.format("%02d", snag.getReferenceNo());
            holder.tvReferanceNo.setText(customValues.getIssueTitle() + " #" + reportNo);
            holder.tvAssignedTo.setText(snag.getAssignedTo());
            holder.tvStatus.setText(snag.getStatus());
            String createdDate = snag.getCreatedDate();
            String fix_by_date = snag.getFixByDate();
            // Each date is formatted on its own and shown as " N/A" when empty; for example, a
            // created date with no fix-by date shows the formatted date and " N/A".
            if (!TextUtils.isEmpty(createdDate) && !TextUtils.isEmpty(fix_by_date)) {
                holder.tvDateRaised.setText(" " + AppUtils.getDate(context, createdDate));
                holder.tvActionDate.setText(" " + AppUtils.getDate(context, fix_by_date));
            } else if (TextUtils.isEmpty(createdDate) && !TextUtils.isEmpty(fix_by_date)) {
                holder.tvDateRaised.setText(" N/A");
                holder.tvActionDate.setText(" " + AppUtils.getDate(context, fix_by_date));
            } else if (!TextUtils.isEmpty(createdDate) && TextUtils.isEmpty(fix_by_date)) {
                holder.tvDateRaised.setText(" " + AppUtils.getDate(context, createdDate));
                holder.tvActionDate.setText(" N/A");
            } else {
                holder.tvDateRaised.setText(" N/A");
                holder.tvActionDate.setText(" N/A");
            }
            holder.tvTitleDateRaised.setText(customValues.getDateRaised() + ":");
            holder.tvTitleActionDate.setText(customValues.getActionByDate() + ":");

            // The image is shown only when a name is set and the file exists under the snags image
            // location. Otherwise the view is hidden, so a recycled card keeps no earlier picture.
            if (!TextUtils.isEmpty(snag.getImageName())) {
                String img_location = AppConstant.getImage(context, "snags", snag.getImageName());
                if (new File(img_location).exists()) {
                    holder.ivClearanceNotice.setVisibility(View.VISIBLE);
                    imageLoader.displayImage("file://" + img_location, holder.ivClearanceNotice);
                } else
                    holder.ivClearanceNotice.setVisibility(View.GONE);
            } else
                holder.ivClearanceNotice.setVisibility(View.GONE);

            // Only the first occurrence is colored: with searchString "tile" and title "Broken
            // Tile", startPos is 7 and endPos 11, so "Tile" takes the primary color. An empty
            // search gives a zero-width span that colors nothing.
            String title_lower_case = snag.getTitle().toLowerCase(Locale.getDefault());
            if (title_lower_case.contains(searchString)) {
                final int startPos = title_lower_case.indexOf(searchString);// Get the start position of the text that was matched.
                final int endPos = startPos + searchString.length();// Get the end position.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvTitle.getText());
                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvTitle.setText(spanText, TextView.BufferType.SPANNABLE);
            }
            // Every bind reapplies the mode, so the floating button is hidden or shown once per
            // bound row.
            if (changeOrder) {
                if (fab != null)
                    fab.hide();
                holder.ivReOrder.setVisibility(View.VISIBLE);
                holder.ivMoreList.setVisibility(View.INVISIBLE);
            } else {
                if (fab != null)
                    fab.show();
                holder.ivReOrder.setVisibility(View.INVISIBLE);
                holder.ivMoreList.setVisibility(View.VISIBLE);
            }

            holder.ivReOrder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Pressing the handle starts the drag at once, and returning false leaves the
                    // touch event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The snag is read again by position at click time, and its bitmap is set to
                    // null before the object goes into the intent extras.
                    if (!changeOrder) {
                        Snag snag = snagArrayList.get(position);
                        Intent intent = new Intent(context, ClearanceNoticeActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("id", snag.getId());
                        intent.putExtra("action", "edit");
                        intent.putExtra("fragment", "fragment_snag_list");
                        snag.setSnagBitmap(null);
                        intent.putExtra("snag_pojo", snag);
                        context.startActivity(intent);
                    }
                }
            });

            holder.ivMoreList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This uses the row's snag captured at bind time and is ignored while
                    // reordering.
                    if (!changeOrder) {
                        Bundle bundle = new Bundle();
                        snag.setSnagBitmap(null);
                        bundle.putSerializable("snag_pojo", snag);
                        SnagBottomSheet snagBottomSheet = new SnagBottomSheet();
                        snagBottomSheet.setArguments(bundle);
                        snagBottomSheet.show(((SnagAndLocationActivity) context).getSupportFragmentManager(), snagBottomSheet.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return snagArrayList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The start position is recorded only while itemMovedFirstTime is false, and every call
        // updates the end position.
        if (!itemMovedFirstTime) {
            itmemPositionInitially = fromPosition;
            itemMovedFirstTime = true;
        }
        itemPositionFinal = toPosition;

        Log.d("orderby: ", "from position" + fromPosition);
        Log.d("orderby: ", "from toPosition" + toPosition);
        if (fromPosition != toPosition) {
            // swap exchanges just the two entries, which matches notifyItemMoved when the
            // positions are neighbours, for example 2 to 3.
            Collections.swap(snagArrayList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when it is moved or filtered.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView tvTitle, tvReferanceNo, tvAssignedTo, tvStatus, tvDateRaised, tvActionDate, tvTitleActionDate, tvTitleDateRaised;
        ImageView ivClearanceNotice, ivReOrder, ivMoreList;
        CardView clearanceCardView;
        LinearLayout llClearenceChild;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitleDateRaised = (TextView) itemView.findViewById(R.id.tvTitleDateRaised);
            tvTitleActionDate = (TextView) itemView.findViewById(R.id.tvTitleActionDate);
            ivClearanceNotice = (ImageView) itemView.findViewById(R.id.ivClearanceNotice);
            ivReOrder = (ImageView) itemView.findViewById(R.id.ivReOrder);
            ivMoreList = (ImageView) itemView.findViewById(R.id.ivMoreList);
            tvTitle = (TextView) itemView.findViewById(R.id.tvProjectName);
            tvReferanceNo = (TextView) itemView.findViewById(R.id.tvReferanceNo);
            tvAssignedTo = (TextView) itemView.findViewById(R.id.tvAssignedTo);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
            clearanceCardView = (CardView) itemView.findViewById(R.id.clearanceCardView);
            llClearenceChild = (LinearLayout) itemView.findViewById(R.id.llClearenceChild);
            tvDateRaised = (TextView) itemView.findViewById(R.id.tvDateRaised);
            tvActionDate = (TextView) itemView.findViewById(R.id.tvActionDate);
        }

        @Override
        public void onItemSelected() {
            // The row turns gray while it is held for dragging; onItemClear restores white and the
            // card's compat padding and elevation.
            llClearenceChild.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            llClearenceChild.setBackgroundColor(Color.WHITE);
            clearanceCardView.setUseCompatPadding(true);
            clearanceCardView.setCardElevation(context.getResources().getDimension(R.dimen.cardview_elevation));
        }
    }

    // Toggle selection methods
    public void toggleSelection(int position) {
        // An absent position reads as false, so the first toggle selects it and a second toggle
        // removes it, leaving the count at 0.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Put or delete selected position into SparseBooleanArray
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        // Every row is rebound, not only the toggled one.
        notifyDataSetChanged();
    }

    // Get total selected count
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter calls this on a worker thread, then calls publishResults on the
                // main thread.
                FilterResults results = new FilterResults();
                ArrayList<Snag> filterList = new ArrayList<Snag>();
                // The first list seen since the last setFilter is kept as the source. Later searches
                // filter the full list, not the previous result.
                if (arrayList == null)
                    arrayList = snagArrayList;
                // A null constraint leaves results.values unset. Otherwise titles are compared
                // lower-cased, so "WALL" matches "Cracked wall", and an empty constraint keeps
                // every snag.
                if (constraint != null) {
                    if (arrayList != null && arrayList.size() > 0) {
                        for (final Snag issue : arrayList) {
                            if (issue.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()))
                                filterList.add(issue);
                        }
                    }
                    results.values = filterList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The lower-cased text is kept for highlighting in onBindViewHolder, and the
                // filtered list replaces the shown one.
                searchString = constraint.toString().toLowerCase(Locale.getDefault());
                snagArrayList = (ArrayList<Snag>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setFilter(ArrayList<Snag> issuesArrayList) {
        // The given list is copied, so swaps and filtering never reorder the caller's list.
        // Clearing arrayList makes the next search start from this list.
        snagArrayList = new ArrayList<>();
        snagArrayList.addAll(issuesArrayList);
        arrayList = null;
        notifyDataSetChanged();
    }

    //------------------Update the sort order-----------------------------
    public void updateSortOrder() {
        new UpdateListAsyncTask().execute();
    }

    private class UpdateListAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The list is copied when the task is created, on the calling thread, so the background
         * writes use that order even if the adapter's list is later replaced.
         */
        private final ArrayList<Snag> snagArrayList = new ArrayList<>(SnagListAdapter.this.snagArrayList);
        @Override
        protected Void doInBackground(Void... params) {
            if (snagArrayList != null && snagArrayList.size() > 0) {
                dbOperations = new DBOperations(context);
                for (int position = 0; position < snagArrayList.size(); position++) {
                    Snag snagLocal = snagArrayList.get(position);
                    ContentValues contentValues = new ContentValues();
                    // orderby is one-based: the top row gets 1 and the third row gets 3, with one
                    // database update per snag.
                    contentValues.put("orderby", position + 1);
                    dbOperations.updateSnag(contentValues, snagLocal.getId());
                }
            }
            Log.d("TAG", "doInBackground...");
            return null;
        }
    }

    /**
     * Turning on copies the current order into backUpSnagList; turning off drops it, after which
     * resetSnagListToOriginal does nothing.
     */
    public void enableOrderBy(Boolean changeOrder) {
        if (changeOrder) {
            backUpSnagList = new ArrayList<>();
            backUpSnagList.addAll(snagArrayList);
        } else {
            backUpSnagList = null;
        }
        this.changeOrder = changeOrder;
        notifyDataSetChanged();
    }

    public void resetSnagListToOriginal() {
        // Restoring works only while a backup exists, that is, between enableOrderBy(true) and
        // enableOrderBy(false).
        if (backUpSnagList != null) {
            // A copy of the snapshot becomes the shown list, so later moves leave the snapshot alone.
            snagArrayList = new ArrayList<>(backUpSnagList);
            notifyDataSetChanged();
        }

    }
}
