/*
 * Shows a searchable list of CommonDefect names, each row with a menu icon that opens a
 * CommonDefectBottomSheet for that defect. The constructor keeps the caller's list as the
 * displayed list and copies its starting contents into a master list. filter() empties the
 * displayed list, refills it from the master list and records the lower-cased query. getView uses
 * that query to colour the matching part of each name. Filtering edits the caller's list object
 * directly.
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
import com.pellelio.database.pojo.CommonDefect;
import com.pellelio.fragment.CommonDefectBottomSheet;

import java.util.ArrayList;
import java.util.Locale;

public class CommonDefectListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Displayed rows; the same object the caller passed in, so filter() changes it in place.
     */
    private ArrayList<CommonDefect> commonDefectList;
    /**
     * Full set of defects captured at construction; every filter() call rebuilds from this copy.
     */
    private ArrayList<CommonDefect> arrayList;
    private LayoutInflater inflater;
    /**
     * Lower-cased query last passed to filter(), read by getView to place the highlight.
     */
    private String searchString = "";

    public CommonDefectListAdapter(Context context, ArrayList<CommonDefect> commonDefectList) {
        this.context = context;
        this.commonDefectList = commonDefectList;
        arrayList = new ArrayList<>();
        arrayList.addAll(commonDefectList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return commonDefectList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.commonDefectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it shifts when filtering removes earlier rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means no recycled row is available, so one is inflated and its holder cached
        // in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.child_issue_title, null);
            holder = new ViewHolder();
            holder.ivIssuesMoreList = view.findViewById(R.id.ivIssuesMoreList);
            holder.tvIssues = view.findViewById(R.id.tvIssues);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CommonDefect commonDefect = commonDefectList.get(position);

        if (commonDefect != null) {
            holder.tvIssues.setText(commonDefect.getName());
            // Lower-cased to match the query's case folding.
            String title = commonDefect.getName().toLowerCase(Locale.getDefault());

            if (!TextUtils.isEmpty(title) && title.contains(searchString)) {
                // Example: name "Cracked Tile" and query "tile" give startPos 8 and endPos 12, so
                // the last four characters are coloured.
                int startPos = title.indexOf(searchString);
                int endPos = startPos + searchString.length();

                // Wraps the freshly set name, so a highlight from the row's previous item does not
                // carry over.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(holder.tvIssues.getText());

                spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                        startPos, endPos,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                holder.tvIssues.setText(spanText, TextView.BufferType.SPANNABLE);
            }
        }

        // Set on every bind, so the menu acts on the defect now shown in this recycled row.
        holder.ivIssuesMoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id becomes text through concatenation with "", and a null name becomes the
                // text null.
                bundle.putString("id", "" + commonDefect.getId());
                bundle.putString("name", "" + commonDefect.getName());

                CommonDefectBottomSheet bsdFragment = new CommonDefectBottomSheet();
                bsdFragment.setArguments(bundle);

                // The cast requires the adapter's context to be a MainActivity.
                bsdFragment.show(((MainActivity) context).getSupportFragmentManager(), bsdFragment.getTag());
            }
        });

        return view;
    }

    // Filter Class
    public void filter(String charText) {
        // Saved before the rebuild so the redraw triggered below highlights with this query.
        searchString = charText.toLowerCase(Locale.getDefault());

        charText = charText.toLowerCase(Locale.getDefault());
        commonDefectList.clear();
        // An empty query brings back all defects; otherwise a defect stays when its lower-cased
        // name contains the query, in original order, e.g. "crack" keeps "Cracked Tile" and "Wall
        // crack" but not "Loose handle".
        if (charText.length() == 0) {
            commonDefectList.addAll(arrayList);
        } else {
            for (CommonDefect wp : arrayList) {
                if (charText.length() != 0 && wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    commonDefectList.add(wp);
                }
            }
        }
        // Makes the list redraw from the rebuilt contents.
        notifyDataSetChanged();

    }

    static class ViewHolder {
        TextView tvIssues;
        ImageView ivIssuesMoreList;
    }
}
