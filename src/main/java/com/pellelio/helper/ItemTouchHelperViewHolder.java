/*
 * Lets a view holder react when a drag starts and when it ends.
 */
package com.pellelio.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

}
