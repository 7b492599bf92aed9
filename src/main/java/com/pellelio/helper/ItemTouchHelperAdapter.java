/*
 * Receives a request to move an item from one adapter position to another.
 */
package com.pellelio.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

}
