/*
 * Wraps ListView with switches for over-scroll and the scrolling cache, and with one tracked
 * refresh header. Because the header is kept in a field, setting a new one first removes the old
 * one. onDestroy drops the listener and the adapter.
 */
package com.tencent.appbooster.uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView with switchable elastic (over-)scroll and a pull-down refresh header.
 */
public class QListView extends ListView {

    public interface ElasticityScrollerListener {
    }

    private ElasticityScrollerListener elasticityListener;
    private View refreshView;

    public QListView(Context context) {
        super(context);
    }

    public QListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableElasticityScroll(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setElasticityScrollerListener(ElasticityScrollerListener listener) {
        elasticityListener = listener;
    }

    public void setIsEnablePerformanceModel(boolean enabled) {
        setScrollingCacheEnabled(enabled);
    }

    public void setDownPushRefresh(View view) {
        // Removing first keeps at most one refresh header; passing the same view again removes it
        // and adds it back.
        dismissPushDownRefreshView();
        refreshView = view;
        addHeaderView(view);
    }

    public void dismissPushDownRefreshView() {
        if (refreshView != null) {
            removeHeaderView(refreshView);
            refreshView = null;
        }
    }

    public void onDestroy() {
        elasticityListener = null;
        // A null adapter empties the list, so no rows remain after destroy.
        setAdapter(null);
    }
}
