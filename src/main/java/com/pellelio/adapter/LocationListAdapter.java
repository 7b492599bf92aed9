/*
 * Shows a list of Location rows in a RecyclerView, with search highlighting, filtering and
 * drag-to-reorder. The displayed list locationArrayList is the shared state: binding reads it,
 * onItemMove swaps entries in it, the filter replaces it with a result list, and updateSortOrder
 * writes its order to the database as orderby values. enableOrderBy(true) saves a copy of the
 * order so resetLocationListToOriginal can restore it, and switches rows from the menu icon to a
 * drag handle. The filter keeps its search source in arrayList until setLocationData or setFilter
 * clears it, so the next filter run takes the new data as its source.
 */
package com.pellelio.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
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
import com.pellelio.R;
import com.pellelio.SnagAndLocationActivity;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.Location;
import com.pellelio.fragment.LocationBottomSheet;
import com.pellelio.helper.ItemClickListener;
import com.pellelio.helper.ItemTouchHelperAdapter;
import com.pellelio.helper.ItemTouchHelperViewHolder;
import com.pellelio.helper.OnStartDragListener;
import com.pellelio.util.CustomValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Rows are bound from this list. Drags reorder it in place, and filtering, setLocationData and
     * setFilter replace it.
     */
    private ArrayList<Location> locationArrayList;
    private Context context;
    private final OnStartDragListener mDragStartListener;
    private ItemClickListener clickListener;
    private LayoutInflater inflater;
    /**
     * Copy of the displayed order taken when reorder mode is switched on; null while the mode is
     * off, which makes a reset do nothing.
     */
    private ArrayList<Location> backUpLocationList;
    /**
     * itemPositionInitially keeps the from-position of the first onItemMove call, guarded by
     * itemMovedFirstTime; itemPositionFinal keeps the latest target position.
     */
    private int itemPositionInitially, itemPositionFinal;
    boolean itemMovedFirstTime = false;
    private DBOperations dbOperations;
    /**
     * True while reorder mode is on. Binding then hides the fab and shows drag handles, and row
     * taps and the menu icon are ignored.
     */
    private Boolean changeOrder = false;
    /**
     * Lower-cased last query. Binding colours its first match in each name; the empty default
     * gives a zero-length span, so nothing is coloured.
     */
    private String searchString = "";
    /**
     * Search source for getFilter. Null means the next filter run adopts the current displayed
     * list as the source.
     */
    private ArrayList<Location> arrayList;
    private SparseBooleanArray mSelectedItemsIds;
    private CustomValues customValues;
    /**
     * Taken from the host activity in the constructor and shown or hidden on every bind.
     */
    private FloatingActionButton fab;

    /**
     * Holds one row's views. A tap anywhere on the row goes to clickListener with the adapter
     * position, unless reorder mode is on or no listener is set.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener {
        TextView tvLocationName, tvTotalSnag, tvTitleTotalSnag;
        ImageView ivReOrder, ivMoreList;
        LinearLayout llLocationChild;
        CardView locationCardView;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivReOrder = (ImageView) itemView.findViewById(R.id.ivReOrder);
            ivMoreList = (ImageView) itemView.findViewById(R.id.ivMoreList);
            tvLocationName = (TextView) itemView.findViewById(R.id.tvProjectName);
            tvTitleTotalSnag = (TextView) itemView.findViewById(R.id.tvTitleTotalSnag);
            tvTotalSnag = (TextView) itemView.findViewById(R.id.tvTotalSnag);
            locationCardView = (CardView) itemView.findViewById(R.id.locationCardView);
            llLocationChild = (LinearLayout) itemView.findViewById(R.id.llLocationChild);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);

        }

        /**
         * Greys the row while it is being dragged.
         */
        @Override
        public void onItemSelected() {
            llLocationChild.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Restores the white background and the card's padding and elevation after a drag ends,
         * using the elevation from the dimension resource.
         */
        @Override
        public void onItemClear() {
            llLocationChild.setBackgroundColor(Color.WHITE);
            locationCardView.setUseCompatPadding(true);
            locationCardView.setCardElevation(context.getResources().getDimension(R.dimen.cardview_elevation));
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                if (!changeOrder) {
                    clickListener.onClick(v, getAdapterPosition());
                }
            }
        }
    }

    /**
     * The context must be a SnagAndLocationActivity, because it is cast to fetch the fab. The
     * location and changeOrder arguments are not stored, so reorder mode always starts off.
     */
    public LocationListAdapter(Context context, final OnStartDragListener dragStartListener, ArrayList<Location> locationArrayList, Location location, boolean changeOrder) {
        this.context = context;
        this.locationArrayList = locationArrayList;
        mDragStartListener = dragStartListener;
        customValues = new CustomValues(context);
        fab = ((SnagAndLocationActivity) context).getFab();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_location_list, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Clearing arrayList makes the next filter run search this new list instead of the old source.
     */
    public void setLocationData(ArrayList<Location> arrayList) {
        this.locationArrayList = arrayList;
        this.arrayList = null;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Location location = locationArrayList.get(position);
        if (location != null) {
            holder.tvLocationName.setText(location.getLocationName());
            String count =String.valueOf(location.getLocation_snag_count());
            holder.tvTotalSnag.setText(" " +count);
            holder.tvTitleTotalSnag.setText(context.getResources().getString(R.string.total) + " " + customValues.getIssueTitlePlural() + ":");
            // The name is lower-cased with the default locale to match searchString, and the
            // indices found in the lower-case copy are applied to the original text. For example,
            // name "Kitchen" and query "tch" give start 2 and end 5.
            String lowerCaseName = location.getLocationName().toLowerCase(Locale.getDefault());
            if (lowerCaseName.contains(searchString)) {
                int startPos = lowerCaseName.indexOf(searchString);
                int endPos = startPos + searchString.length();

                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvLocationName.getText());
                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvLocationName.setText(spanText, TextView.BufferType.SPANNABLE);
            }

            // The fab is set on every bind, so a mode change needs notifyDataSetChanged before it
            // shows.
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
            // ACTION_DOWN on the handle starts the drag at once through the listener. Returning
            // false leaves the touch event unconsumed.
            holder.ivReOrder.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
            // Opens LocationBottomSheet with this row's Location serialized under "location_pojo".
            // The context is cast to SnagAndLocationActivity to reach its fragment manager.
            holder.ivMoreList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!changeOrder) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("location_pojo", location);
                        LocationBottomSheet locationBottomSheet = new LocationBottomSheet();
                        locationBottomSheet.setArguments(bundle);
                        locationBottomSheet.show(((SnagAndLocationActivity) context).getSupportFragmentManager(), locationBottomSheet.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return locationArrayList.size();
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Swaps the two entries and reports the move. For example, [A,B,C] moved from 0 to 1 becomes
     * [B,A,C]; equal positions change nothing. Returns true to accept the move.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (!itemMovedFirstTime) {
            itemPositionInitially = fromPosition;
            itemMovedFirstTime = true;
        }
        this.itemPositionFinal = toPosition;

        Log.d("orderby: ", "from position" + fromPosition);
        Log.d("orderby: ", "from toPosition" + toPosition);
        if (fromPosition != toPosition) {
            Collections.swap(locationArrayList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    /**
     * On first run after new data the current list becomes the source, and later queries search
     * that source rather than the last result. Matching is a case-insensitive substring test on the
     * name. An empty query keeps every row, because every string contains "".
     */
    public Filter getFilter() {
        return new Filter() {

            // Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                ArrayList<Location> results = new ArrayList<>();
                // The source is adopted only when it is null. A later broader query, such as "k"
                // after "ki", therefore searches the full source and not the previous result.
                if (arrayList == null)
                    arrayList = locationArrayList;
                if (charSequence != null) {
                    if (arrayList != null && arrayList.size() > 0) {
                        for (Location s : arrayList) {
                            // Both sides are lower-cased, so "KIT" matches "Kitchen".
                            if (s.getLocationName().toLowerCase().contains(charSequence.toString().toLowerCase()))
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
                // Stores the query for highlighting and swaps in the new result list. After the
                // first run the displayed list is no longer the same object as the source in
                // arrayList.
                searchString = charSequence.toString().toLowerCase(Locale.getDefault());
                locationArrayList = (ArrayList<Location>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows a copy of the given list, so later drags do not reorder the caller's list. Clearing
     * arrayList makes the next filter run search this list.
     */
    public void setFilter(ArrayList<Location> list) {
        locationArrayList = new ArrayList<>();
        locationArrayList.addAll(list);
        arrayList = null;
        notifyDataSetChanged();
    }


    /**
     * Persists the on-screen order as 1-based orderby values off the UI thread. For [C,A,B], C
     * gets 1, A gets 2 and B gets 3. Only rows in locationArrayList when it is called are written.
     */
    public void updateSortOrder() {
        UpdateListAsyncTask updateListAsyncTask = new UpdateListAsyncTask();
        updateListAsyncTask.execute();
    }

    private class UpdateListAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * The snapshot is taken when the task is created on the calling thread. Swaps or filtering
         * after that do not change which rows are written or in what order.
         */
        private final ArrayList<Location> locationArrayList = new ArrayList<>(LocationListAdapter.this.locationArrayList);

        @Override
        protected Void doInBackground(Void... params) {
            if (locationArrayList != null && locationArrayList.size() > 0) {
                dbOperations = new DBOperations(context);
                for (int position = 0; position < locationArrayList.size(); position++) {
                    Location location = locationArrayList.get(position);
                    ContentValues cv = new ContentValues();
                    // Positions are 0-based, so the first row gets orderby 1.
                    cv.put("orderby", position + 1);
                    dbOperations.updateLocation(cv, location.getId());

                }
            }
            return null;
        }
    }


    /**
     * Turning the mode on saves the current order; turning it off drops the saved copy. Both paths
     * rebind every row so handles, menu icons and the fab update.
     */
    public void enableOrderBy(Boolean enable) {
        if (enable) {
            backUpLocationList = new ArrayList<>();
            backUpLocationList.addAll(locationArrayList);
        } else
            backUpLocationList = null;
        changeOrder = enable;
        notifyDataSetChanged();
    }

    public void resetLocationListToOriginal() {
        if (backUpLocationList != null) {
            // A fresh copy is shown, so drags after a reset leave the saved order unchanged.
            locationArrayList = new ArrayList<>(backUpLocationList);
            notifyDataSetChanged();
        }
    }

    /**
     * Ids follow positions, not rows, so a row's id changes when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
