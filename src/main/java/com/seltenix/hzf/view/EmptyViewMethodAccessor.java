package com.seltenix.hzf.view;

import android.view.View;

/**
 * Two setters for the view shown when the list is empty: the public one and an internal variant.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Set empty view
     * 
     * @param emptyView
     *        view to be set when list is empty
     */
    void setEmptyView(View emptyView);

    /**
     * Set empty view internally.
     * 
     * @param emptyView
     *        view to be set when list is empty
     * 
     */
    void setEmptyViewInternal(View emptyView);
}
