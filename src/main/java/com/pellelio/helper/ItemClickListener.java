/*
 * Callback that reports a click on a view together with its position in a list.
 */
package com.pellelio.helper;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
