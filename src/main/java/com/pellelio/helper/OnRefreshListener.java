/*
 * Refresh callback with two forms: one takes a where string, the other takes no argument.
 */
package com.pellelio.helper;

public interface OnRefreshListener {
    void refresh(String where);
    void refresh();
}
