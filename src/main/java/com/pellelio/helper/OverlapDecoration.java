package com.pellelio.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes items in a RecyclerView overlap vertically, except the first item.
 * <p/>
 * The overlap is applied via a negative 'top' value of the offsets Rect.
 */
public class OverlapDecoration extends RecyclerView.ItemDecoration {

    /**
     * Negative top offset pulls each item 40 pixels up over the one above it.
     */
    private static final int vertOverlap = -40;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        //skipping first row
        if (parent.getChildAdapterPosition(view) == 0) //this is the first item
        {
            return;
        }
        // Only items after position 0 get the overlap; the first keeps the zero offsets set by
        // super.
        outRect.set(0, vertOverlap, 0, 0);
    }
}
