/*
 * Binds ClearanceNotice records to RecyclerView rows, showing title, padded reference number,
 * assignee, formatted dates, status and an optional image from local storage. Tapping a row starts
 * ClearanceNoticeActivity, and tapping its menu icon opens ClearanceNoticeBottomSheet. Both
 * handlers read the item at the row's current layout position and pass it on along with its id. As
 * an ItemTouchHelperAdapter it reorders the backing list while a row is dragged, swapping entries
 * step by step and recording where the first drag began and the latest target. setFilter replaces
 * the backing list with a copy of the given one and redraws.
 */
package com.pellelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.ClearanceNoticeActivity;
import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.fragment.ClearanceNoticeBottomSheet;
import com.pellelio.helper.ItemClickListener;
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

public class ClearanceNoticeAdapter extends RecyclerView.Adapter<ClearanceNoticeAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private ArrayList<ClearanceNotice> clearanceNoticeArrayList;
    private Context context;
    /**
     * Supplies the labels used for the reference prefix and the two date headings.
     */
    private CustomValues customValues;
    private final OnStartDragListener mDragStartListener;
    private ItemClickListener clickListener;
    private boolean isOrderByEnable;
    private ArrayList<ClearanceNotice> arrayList;
    private String searchString = "";

    /**
     * Shared image loader instance, fetched once in the constructor and used for every row image.
     */
    private ImageLoader imageLoader;
    private DBOperations dbOperations;

    /**
     * Source index of the first move seen; set only while itemMovedFirstTime is false.
     */
    private int itemPositionInitially;
    /**
     * Target index of the most recent move step, overwritten on each call.
     */
    private int itemPositionFinal;
    /**
     * Set to true on the first onItemMove, so later steps keep the original start index.
     */
    boolean itemMovedFirstTime = false;

    /**
     * Caches the row's views and changes the row background while the touch helper has the row
     * selected.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, View.OnClickListener {

        TextView tvProjectName, tvReferanceNo, tvStatus, tvDateRaised, tvActionDate,
                tvTitleDateRaised, tvTitleActionDate, tvAssignedTo;

        ImageView ivClearanceNotice, ivReOrder, ivMoreList;
        LinearLayout llClearenceChild;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitleDateRaised = itemView.findViewById(R.id.tvTitleDateRaised);
            tvTitleActionDate = itemView.findViewById(R.id.tvTitleActionDate);
            tvProjectName = itemView.findViewById(R.id.tvProjectName);
            tvReferanceNo = itemView.findViewById(R.id.tvReferanceNo);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvDateRaised = itemView.findViewById(R.id.tvDateRaised);
            tvActionDate = itemView.findViewById(R.id.tvActionDate);
            tvAssignedTo = itemView.findViewById(R.id.tvAssignedTo);
            llClearenceChild = itemView.findViewById(R.id.llClearenceChild);
            ivReOrder = itemView.findViewById(R.id.ivReOrder);
            ivMoreList = itemView.findViewById(R.id.ivMoreList);
            ivClearanceNotice = itemView.findViewById(R.id.ivClearanceNotice);

        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onItemSelected() {
            // Grey marks the row being dragged; onItemClear puts back white when it is released.
            llClearenceChild.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            llClearenceChild.setBackgroundColor(Color.WHITE);
        }
    }

    public ClearanceNoticeAdapter(Context context, OnStartDragListener mDragStartListener, ArrayList<ClearanceNotice> clearanceNoticeArrayList, boolean isOrderByEnable) {
        this.context = context;
        customValues = new CustomValues(context);
        this.clearanceNoticeArrayList = clearanceNoticeArrayList;
        this.mDragStartListener = mDragStartListener;
        this.isOrderByEnable = isOrderByEnable;

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ClearanceNoticeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but with attachToRoot false, since
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_clearance_notice, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ClearanceNotice clearanceNotice = clearanceNoticeArrayList.get(position);
        if (clearanceNotice != null) {
            holder.tvProjectName.setText(clearanceNotice.getTitle());
            // Parses the stored reference and pads it to at least two digits: "7" becomes "07" and
            // "123" stays "123"; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            String referanceNo = String.format("%02d", Integer.valueOf(clearanceNotice.getReferenceNo()));
            holder.tvReferanceNo.setText(customValues.getIssueTitle() + " #" + referanceNo);
            holder.tvAssignedTo.setText(clearanceNotice.getAssignedTo());

            String strDateRaised = AppUtils.getDate(context, clearanceNotice.getCreatedDate());
            holder.tvDateRaised.setText(strDateRaised);

            String strActionDate = AppUtils.getDate(context, clearanceNotice.getActionByDate());
            // The leading space separates the date from its heading, which ends in a colon.
            holder.tvActionDate.setText(" " + strActionDate);

            holder.tvStatus.setText(clearanceNotice.getStatus());

            holder.tvTitleDateRaised.setText(customValues.getDateRaised() + ":");
            holder.tvTitleActionDate.setText(customValues.getActionByDate() + ":");

            //Setting clearance notice image
            if (!TextUtils.isEmpty(clearanceNotice.getImageName())) {
                String path = AppConstant.getImage(context, "snags", clearanceNotice.getImageName());
                if(new File(path).exists()){
                    holder.ivClearanceNotice.setVisibility(View.VISIBLE);
                    imageLoader.displayImage("file://" + path, holder.ivClearanceNotice);
                }else{
                    holder.ivClearanceNotice.setVisibility(View.GONE);
                }
            } else {
                holder.ivClearanceNotice.setVisibility(View.GONE);
            }

            // Colours the first occurrence of searchString in the title, taking indices from the
            // lower-cased title and applying them to the displayed text.
            String strLowerCase = clearanceNotice.getTitle().toLowerCase(Locale.getDefault());

            if (strLowerCase.contains(searchString)) {
                int startPos = strLowerCase.indexOf(searchString);
                int endPos = startPos + searchString.length();

                // Built from the title just set, so no span from an earlier bind survives on a
                // recycled row.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvProjectName.getText());

                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                        startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                holder.tvProjectName.setText(spanText, TextView.BufferType.SPANNABLE);
            }

            holder.ivMoreList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item at the row's current position, which follows drags since bind.
                    ClearanceNotice clearanceNotice = clearanceNoticeArrayList.get(holder.getLayoutPosition());

                    Bundle bundle = new Bundle();
                    // The receiver gets the id, an edit action, a fragment tag and the whole
                    // notice object.
                    bundle.putInt("id", clearanceNotice.getId());
                    bundle.putString("action", "edit");
                    bundle.putString("fragment", "fragment_clearance_notice");

                    //Clear the bitmap before passing the notice on
                    clearanceNotice.setClearanceNoticeBitmap(null);

                    bundle.putSerializable("clearance_notice_pojo", clearanceNotice);
                    ClearanceNoticeBottomSheet bsdFragment = new ClearanceNoticeBottomSheet();
                    bsdFragment.setArguments(bundle);

                    // The cast requires the adapter's context to be a MainActivity.
                    bsdFragment.show(((MainActivity)context).getSupportFragmentManager(), bsdFragment.getTag());
                }
            });

            // A whole-row tap opens ClearanceNoticeActivity in edit mode with the same keys as the
            // bottom sheet, plus the position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClearanceNotice clearanceNotice = clearanceNoticeArrayList.get(holder.getLayoutPosition());

                    Intent intent = new Intent(context, ClearanceNoticeActivity.class);
                    // The position is the row's current index and is sent alongside the id.
                    intent.putExtra("position", holder.getLayoutPosition());
                    intent.putExtra("id", clearanceNotice.getId());
                    intent.putExtra("action", "edit");
                    intent.putExtra("fragment", "fragment_clearance_notice");

                    //Clear the bitmap before passing the notice on
                    clearanceNotice.setClearanceNoticeBitmap(null);
                    intent.putExtra("clearance_notice_pojo", clearanceNotice);

                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return clearanceNoticeArrayList.size();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row indices, so a notice's id changes once it is dragged to another row.
        return position;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Example: dragging row 0 down to row 2 calls onItemMove(0,1) then onItemMove(1,2). The
        // list swaps 0 with 1, then 1 with 2, so the item ends at index 2. itemPositionInitially
        // stays 0 and itemPositionFinal becomes 2.
        if (!itemMovedFirstTime) {
            itemPositionInitially = fromPosition;
            itemMovedFirstTime = true;
        }

        itemPositionFinal = toPosition;

        Log.d("orderby: ", "from position" + fromPosition);
        Log.d("orderby: ", "from toPosition" + toPosition);

        // Swapping one step at a time keeps the list in line with the row on screen;
        // notifyItemMoved lets RecyclerView animate just that move instead of redrawing all rows.
        if (fromPosition != toPosition) {
            Collections.swap(clearanceNoticeArrayList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        // Each call reports the move as handled, including a call where both positions are equal.
        return true;
    }

    public void setFilter(ArrayList<ClearanceNotice> arrayList) {
        // Takes a fresh copy, so later changes to the passed list do not reach the adapter, and
        // the list given to the constructor is no longer edited by drags.
        clearanceNoticeArrayList = new ArrayList<>();
        clearanceNoticeArrayList.addAll(arrayList);
        notifyDataSetChanged();
    }
}
