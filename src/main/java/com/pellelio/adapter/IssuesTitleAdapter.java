/*
 * Shows a searchable list of IssuesTitle names, each row with a menu icon that opens an
 * IssuesTitleBottomSheet for that title. The constructor stores the caller's list as the displayed
 * list and copies its starting contents into a separate master list. filter() clears the displayed
 * list, repopulates it from the master list and saves the lower-cased query. getView uses that
 * query to colour the first match in each name. Because the displayed list is the caller's object,
 * filtering changes it for the caller too.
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
import com.pellelio.database.pojo.IssuesTitle;
import com.pellelio.fragment.IssuesTitleBottomSheet;

import java.util.ArrayList;
import java.util.Locale;

public class IssuesTitleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Displayed rows; the list passed to the constructor, cleared and refilled by filter().
     */
    private ArrayList<IssuesTitle> issuesTitleArrayList;
    /**
     * Copy of the starting titles taken once in the constructor; filter() always selects from
     * this, so removed titles can come back.
     */
    private ArrayList<IssuesTitle> arrayList;
    private LayoutInflater inflater;
    /**
     * Lower-cased query from the last filter() call, used by getView for the highlight range.
     */
    private String searchString = "";

    public IssuesTitleAdapter(Context context, ArrayList<IssuesTitle> issuesTitleArrayList) {
        this.context = context;
        this.issuesTitleArrayList = issuesTitleArrayList;
        arrayList = new ArrayList<>();
        arrayList.addAll(issuesTitleArrayList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return issuesTitleArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.issuesTitleArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so a title's id changes when filtering removes rows above it.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Reuses a recycled row's cached views when given one; otherwise inflates a row and keeps
        // its holder in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.child_issue_title, null);
            holder = new ViewHolder();
            holder.ivIssuesMoreList = view.findViewById(R.id.ivIssuesMoreList);
            holder.tvIssues = view.findViewById(R.id.tvIssues);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final IssuesTitle issuesTitle = issuesTitleArrayList.get(position);

        if (issuesTitle != null) {
            holder.tvIssues.setText(issuesTitle.getName());
            // Lower-cased so it compares with the query using the same case folding.
            String title = issuesTitle.getName().toLowerCase(Locale.getDefault());

            if (!TextUtils.isEmpty(title) && title.contains(searchString)) {
                // Example: name "Paint Finish" and query "fin" give startPos 6 and endPos 9, so
                // "Fin" is coloured.
                int startPos = title.indexOf(searchString);
                int endPos = startPos + searchString.length();

                // Wraps the text just set, so no span from the row's earlier item remains.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvIssues.getText());

                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                        startPos, endPos,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                holder.tvIssues.setText(spanText, TextView.BufferType.SPANNABLE);
            }
        }

        // Replaced on every bind, so the sheet opens for the title now in this recycled row.
        holder.ivIssuesMoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Both values are sent as strings; concatenating with "" turns the id into text
                // and a null name into the text null.
                bundle.putString("id", "" + issuesTitle.getId());
                bundle.putString("name", "" + issuesTitle.getName());
                IssuesTitleBottomSheet bsdFragment = new IssuesTitleBottomSheet();
                bsdFragment.setArguments(bundle);

                // The cast requires the adapter's context to be a MainActivity.
                bsdFragment.show(((MainActivity) context).getSupportFragmentManager(), bsdFragment.getTag());
            }
        });

        return view;
    }

    // Filter Class
    public void filter(String charText) {
        // Set before rebuilding so the redraw after notifyDataSetChanged highlights with the new
        // query.
        searchString = charText.toLowerCase(Locale.getDefault());

        charText = charText.toLowerCase(Locale.getDefault());
        issuesTitleArrayList.clear();
        // An empty query restores every title; otherwise titles whose lower-cased name contains
        // the query are kept in original order, e.g. "paint" keeps "Paint Finish" and "Repaint
        // door" but drops "Missing tile".
        if (charText.length() == 0) {

            issuesTitleArrayList.addAll(arrayList);

        } else {

            for (IssuesTitle wp : arrayList) {

                if (charText.length() != 0 && wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {

                    issuesTitleArrayList.add(wp);

                }
            }
        }
        // Makes the ListView request the rows again so the filtered list is drawn.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tvIssues;
        ImageView ivIssuesMoreList;
    }
}
