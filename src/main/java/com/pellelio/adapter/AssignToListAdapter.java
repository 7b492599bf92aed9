/*
 * Shows a searchable list of AssignedTo names, each row with a menu icon that opens an
 * AssignToBottomSheet for that entry. The constructor keeps the caller's list as the displayed
 * list and a private copy of its starting contents as the master set. filter() clears the
 * displayed list, refills it from that copy and stores the lower-cased query. getView then uses
 * that query to colour the matching part of each name. Because the displayed list is the caller's
 * own object, filtering also changes what the caller sees in it.
 */
package com.pellelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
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
import com.pellelio.database.pojo.AssignedTo;
import com.pellelio.fragment.AssignToBottomSheet;

import java.util.ArrayList;
import java.util.Locale;

public class AssignToListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Displayed rows; this is the list object passed to the constructor, so filter() edits it in
     * place.
     */
    private ArrayList<AssignedTo> issuesAssignToList;
    /**
     * Snapshot of the starting entries, filled once in the constructor; filter() rebuilds from
     * this rather than from the shrinking displayed list.
     */
    private ArrayList<AssignedTo> arrayList;
    private LayoutInflater inflater;
    /**
     * Lower-cased query from the last filter() call, read by getView to find the highlight range.
     */
    private String searchString = "";

    public AssignToListAdapter(Context context, ArrayList<AssignedTo> issuesAssignToList) {
        this.context = context;
        this.issuesAssignToList = issuesAssignToList;
        arrayList = new ArrayList<>();
        arrayList.addAll(issuesAssignToList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return issuesAssignToList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.issuesAssignToList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an entry's id changes when filtering removes rows above it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Reuses a recycled row and its cached view lookups when one is given; otherwise inflates
        // a new row and stores the holder in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.child_issue_title, null);
            holder = new ViewHolder();
            holder.tvIssues = view.findViewById(R.id.tvIssues);
            holder.ivIssuesMoreList = view.findViewById(R.id.ivIssuesMoreList);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final AssignedTo issuesAssignTo = issuesAssignToList.get(position);

        if (issuesAssignTo != null) {
            holder.tvIssues.setText(issuesAssignTo.getName());
            // Lower-cased so the match uses the same case folding as the query stored by filter().
            String title = issuesAssignTo.getName().toLowerCase(Locale.getDefault());

            if (!TextUtils.isEmpty(title) && title.contains(searchString)) {
                // Example: name "Site Manager" and query "man" give title "site manager", startPos
                // 5 and endPos 8, so characters 5 to 7 of the shown name are coloured.
                int startPos = title.indexOf(searchString);
                int endPos = startPos + searchString.length();

                // Wraps the text just set on the row, so a span left from the row's previous item
                // is not carried over.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvIssues.getText());

                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                        startPos, endPos,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                holder.tvIssues.setText(spanText, TextView.BufferType.SPANNABLE);
            }
        }

        // The listener is replaced on every bind, so the sheet opens for the item now shown rather
        // than the one the recycled row held before.
        holder.ivIssuesMoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both values travel as strings; concatenating with "" turns the id into text and
                // a null name into the text null.
                bundle.putString("id", "" + issuesAssignTo.getId());
                bundle.putString("name", "" + issuesAssignTo.getName());
                AssignToBottomSheet bsdFragment = new AssignToBottomSheet();
                bsdFragment.setArguments(bundle);

                // The cast requires the adapter's context to be a MainActivity.
                bsdFragment.show(((MainActivity) context).getSupportFragmentManager(), bsdFragment.getTag());
            }
        });

        return view;
    }

    // Filter Class
    public void filter(String charText) {

        // Stored before the rebuild so the getView calls that follow notifyDataSetChanged
        // highlight with the new query.
        searchString = charText.toLowerCase(Locale.getDefault());

        charText = charText.toLowerCase(Locale.getDefault());
        issuesAssignToList.clear();
        // An empty query restores every original entry; otherwise only entries whose lower-cased
        // name contains the query are kept, in their original order, e.g. "man" keeps "Site
        // Manager" and "Foreman" but drops "Crane".
        if (charText.length() == 0) {

            issuesAssignToList.addAll(arrayList);

        } else {

            for (AssignedTo wp : arrayList) {

                if (charText.length() != 0 && wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    issuesAssignToList.add(wp);

                }
            }
        }
        // Makes the ListView ask for getCount and getView again so the new contents are drawn.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tvIssues;
        ImageView ivIssuesMoreList;
    }
}
