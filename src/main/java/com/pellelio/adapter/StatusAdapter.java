/*
 * Lists status names in ListView rows, colors the part of each name that matches the current
 * search, and opens a StatusBottomSheet with the status id and name when a row's more button is
 * tapped. The adapter shows the list passed to its constructor and keeps a separate full copy.
 * filter clears and refills the shown list from that copy, so the caller's list changes with it.
 * The context must be a MainActivity for the sheet to be shown.
 */
package com.pellelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.database.pojo.Status;
import com.pellelio.fragment.StatusBottomSheet;

import java.util.ArrayList;
import java.util.Locale;

public class StatusAdapter extends BaseAdapter {
    private Context context;
    /**
     * This full copy is taken in the constructor, so later additions to the caller's list never
     * reach it.
     */
    private ArrayList<Status> arrayList;
    /**
     * This is the shown list, the same object the caller passed in, which filter clears and
     * refills.
     */
    private ArrayList<Status> statusArrayList;
    private LayoutInflater inflater;
    private String searchString = "";

    public StatusAdapter(Context context, ArrayList<Status> statusArrayList) {
        this.context = context;
        this.statusArrayList = statusArrayList;
        arrayList = new ArrayList<Status>();
        arrayList.addAll(statusArrayList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        ImageView ivIssuesMoreList;
        TextView tvIssues;
    }

    @Override
    public int getCount() {
        return statusArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return statusArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered, and the ViewHolder stored in
        // the tag saves repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_issue_title, null);
            holder = new ViewHolder();
            holder.ivIssuesMoreList = (ImageView) convertView.findViewById(R.id.ivIssuesMoreList);
            holder.tvIssues = (TextView) convertView.findViewById(R.id.tvIssues);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Status status = statusArrayList.get(position);
        if (status != null) {
            holder.tvIssues.setText(status.getName());
            String title_lower_case = status.getName().toLowerCase(Locale.getDefault());
            // The lower-cased name is matched against searchString, which filter also lower-cases:
            // with name "Open" and search "pe", characters 1 to 3 are colored.
            if (!TextUtils.isEmpty(title_lower_case) && title_lower_case.contains(searchString)) {
                final int startPos = title_lower_case.indexOf(searchString);// Get the start position of the text that was matched.
                final int endPos = startPos + searchString.length();// Get the end position.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvIssues.getText());
                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvIssues.setText(spanText, TextView.BufferType.SPANNABLE);
            }
        }
        // The listener is set on every call, so a recycled row opens the status now at this
        // position.
        holder.ivIssuesMoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The empty-string prefix turns the id and name into strings for the bundle.
                bundle.putString("id", "" + status.getId());
                bundle.putString("name", "" + status.getName());
                StatusBottomSheet statusBottomSheet = new StatusBottomSheet();
                statusBottomSheet.setArguments(bundle);
                statusBottomSheet.show(((MainActivity) context).getSupportFragmentManager(), statusBottomSheet.getTag());
            }
        });
        return convertView;
    }

    public void filter(String searching) {
        // Highlighting compares with lower-cased names, so the search text is lower-cased too.
        searchString = searching.toLowerCase(Locale.getDefault());
        searching = searching.toLowerCase(Locale.getDefault());
        statusArrayList.clear();
        // An empty search restores every status from the copy; otherwise the names containing the
        // text are kept in their original order.
        if (searching.length() == 0) {
            statusArrayList.addAll(arrayList);
        } else {
            for (final Status status : arrayList) {
                if (searching.length() != 0 && status.getName().toLowerCase(Locale.getDefault()).contains(searching)) {
                    statusArrayList.add(status);
                }
            }
        }
        notifyDataSetChanged();
    }
}
