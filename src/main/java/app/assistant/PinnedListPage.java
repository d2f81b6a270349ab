/*
 * Abstract page that shows a pinned-header list. getContentView inflates a QPinnedHeaderListView
 * from a layout and fills it through a PinnedItemListAdapter built from the CleanItem list
 * returned by createItems, plus the subclass listener, header and footer. Elastic scrolling, its
 * listener and performance mode are kept in fields and applied both immediately, when the list
 * exists, and again when it is built. Item methods go to the adapter, which is set only by
 * getContentView. refreshItem and updateItem redraw the whole list instead of a single row.
 */
package app.assistant;

import android.content.Context;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.list.ItemListener;
import com.tencent.appbooster.uilib.components.list.PinnedItemListAdapter;
import com.tencent.appbooster.uilib.components.list.QListView;
import com.tencent.appbooster.uilib.components.list.QPinnedHeaderListView;

import java.util.List;

/**
 * 列表页面。
 *  
 */
public abstract class PinnedListPage extends BasePage {
  protected QPinnedHeaderListView pinnedListView;
  /**
   * adapter and pinnedListView are both assigned only in getContentView, and each call replaces
   * them with new instances.
   */
  protected PinnedItemListAdapter adapter;
  protected View headerView;
  protected View footerView;
  private boolean elasticityEnabled = true; // 默认开启
  private QListView.ElasticityScrollerListener elasticityListener;
  private boolean performanceModelEnabled;
  
  public PinnedListPage(Context context) {
    super(context);
  }
  
  /**
   * 创建列表项的监听器.
   * 请覆写该方法来创建其子类的监听器
   * @return 监听器
   */
  protected ItemListener createItemListener() {
    return null;
  }

  protected abstract List<CleanItem> createItems();
  
  /**
   * 创建View的头部.
   * 请覆写该方法来创建其子类的View头部
   * @return View的头部
   */
  protected View createHeaderView() {
    return null;
  }
  
  /**
   * 创建View的尾部.
   * 请覆写该方法来创建其子类的View尾部
   * @return  View的尾部
   */
  protected View createFooterView() {
    return null;
  }
  
  @Override
  protected View getContentView() {
    List<CleanItem> items = createItems();
    ItemListener listener = createItemListener();
    
    // The layout must have a QPinnedHeaderListView as its root for this cast to succeed. No parent
    // is passed to the inflate call.
    pinnedListView = (QPinnedHeaderListView)AppHolder.inflate(R.layout.layout_pinned_listview, null);
    
    adapter = new PinnedItemListAdapter(mContext, items, listener);
    
    headerView = createHeaderView();
    if (headerView != null) {
      pinnedListView.addHeaderView(headerView);
    }
    
    footerView = createFooterView();
    if (footerView != null) {
      pinnedListView.addFooterView(footerView);
    }
    
    // The stored settings are applied after setAdapter, so values set before the list existed
    // still reach it.
    pinnedListView.setAdapter(adapter);
    pinnedListView.setEnableElasticityScroll(elasticityEnabled);
    pinnedListView.setElasticityScrollerListener(elasticityListener);
    pinnedListView.setIsEnablePerformanceModel(performanceModelEnabled);
    
    return pinnedListView;
  }
  
  /**
   * 获取页面列表中的所有条目
   */
  public List<CleanItem> getItems() {
    return adapter.getItems();
  }
  
  public void notifyDataSetChanged() {
    adapter.notifyDataSetChanged();
  }
  
  /**
   * 追加条目
   */
  public void appendItems(List<ItemData> data) {
    // Each ItemData is passed separately to the adapter, in list order, together with
    // pinnedListView.
    for (ItemData elem: data) {
      addItem(elem);
    }
  }
  
  /**
   * 向最后尾部
   */
  public void addItem(ItemData item) {
    adapter.addItem(pinnedListView, item);
  }
  
  /**
   * Shows the new state of a listed row.
   */
  public void refreshItem(ItemData item) {
    // The argument is not used; every row is re-bound through notifyDataSetChanged, so calling
    // this once per item in a loop repeats the full refresh each time.
    adapter.notifyDataSetChanged();
  }

  public void updateItem(ItemData item) {
    refreshItem(item);
  }

  /**
   * 获取是否可以启用弹性滚动
   */
  public boolean isEnableElasticityScroll() {
    return elasticityEnabled;
  }

  /**
   * 设置弹性滚动的开关
   * @param elasticityEnabled 默认为开(true), 手动控制为关
   */
  public void setEnableElasticityScroll(boolean elasticityEnabled) {
    this.elasticityEnabled = elasticityEnabled;
    if (pinnedListView != null) {
      pinnedListView.setEnableElasticityScroll(elasticityEnabled);
    }
  }
  
  /**
   * 设置上下边产生弹性滑动的监听
   */
  public void setElasticityScrollerListener(QListView.ElasticityScrollerListener elasticityScrollerListener) {
    this.elasticityListener = elasticityScrollerListener;
    if (pinnedListView != null) {
      pinnedListView.setElasticityScrollerListener(elasticityScrollerListener);
    }
  }
  /**
   * 为ListView设置下拉刷新
   */
  public void setDownPushRefresh(View view) {
    if (pinnedListView != null) {
      pinnedListView.setDownPushRefresh(view);
    }
  }
  
  /**
   * 释放掉下拉刷新的View
   */
  public void dismissPushDownRefreshView() {
    if (pinnedListView != null) {
      pinnedListView.dismissPushDownRefreshView();
    }
  }

  public void setIsEnablePerformanceModel(boolean isEnablePerformanceModel) {
    performanceModelEnabled = isEnablePerformanceModel;
    if (pinnedListView != null) {
      pinnedListView.setIsEnablePerformanceModel(isEnablePerformanceModel);
    }
  }
  
  @Override
  public void onDestroy() {
    // The base class's onDestroy runs first and the list is destroyed afterwards, the opposite
    // order from ListPage.
    super.onDestroy();
    if (pinnedListView != null) {
      pinnedListView.onDestroy();
    }
  }
}
