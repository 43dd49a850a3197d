/*
 * Adapter base that exposes the list's empty view as a custom EmptyView and refreshes it whenever
 * an empty data set is loaded through setNewData.
 */
package com.jaltano.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.CommonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.List;

public abstract  class BaseAdapter<T,K extends BaseViewHolder> extends BaseQuickAdapter<T,K> {

    protected boolean emptyEnabled = false;
    private View defaultEmptyView;
    private View customEmptyView;
    private int emptyViewMode;



    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Acts only when an empty view is installed and the incoming data is empty, then calls refresh
     * on whichever EmptyView is current after switching.
     */
    private void refreshEmptyView(Collection<? extends T> data, boolean useDefault){
        if (getEmptyView() != null && CommonUtils.isEmpty(data)) {
            switchEmptyView(useDefault);
            getEmptyView().refresh();
        }
    }

    /**
     * If the requested view is null, nothing is switched and the current empty view stays.
     */
    private void switchEmptyView(boolean useDefault){
        if(useDefault){
            if(defaultEmptyView == null) return;
            emptyViewMode = 1;
            super.setEmptyView(defaultEmptyView);
            return;
        }
        if(customEmptyView == null)return;
        emptyViewMode = 0;
        super.setEmptyView(customEmptyView);
    }

    @Override
    public com.jaltano.view.EmptyView getEmptyView() {
        // Expects a FrameLayout whose first child is the EmptyView; another container type throws
        // ClassCastException, and no container or no children gives null.
        ViewGroup frameLayout = (FrameLayout) super.getEmptyView();
        if(frameLayout != null){
            if(frameLayout.getChildCount() > 0){
                return (com.jaltano.view.EmptyView) frameLayout.getChildAt(0);
            }
        }
        return null;
    }

    public void setNewDataWithEmpty(List<T> data, boolean empty) {
        if(empty){
            refreshEmptyView(data, false);
        }
        super.setNewData(data);
    }

    @Override
    public void setNewData(List<T> data) {
        // Always passes true, which refreshes the custom empty view before the new data replaces
        // the list.
        setNewDataWithEmpty(data, true);
    }

    @Override
    public void setEmptyView(View emptyView) {
        customEmptyView = emptyView;
        super.setEmptyView(emptyView);
    }
}
