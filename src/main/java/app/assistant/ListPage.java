/*
 * Abstract page whose content is a QListView built by buildListView when getContentView is called.
 * buildListView asks the subclass hooks for items, a listener, a header and a footer, and puts the
 * first two into an ItemListAdapter through createAdapter. Settings for elastic scrolling, its
 * listener and performance mode are stored in fields and pushed to the list straight away if it
 * exists, then applied again at build time, so they may be set before or after the list is built.
 * The item methods pass through to the adapter, which exists only after buildListView has run.
 */
package app.assistant;

import android.content.Context;
import android.view.View;

import com.tencent.appbooster.uilib.components.list.ItemListAdapter;
import com.tencent.appbooster.uilib.components.list.ItemListener;
import com.tencent.appbooster.uilib.components.list.QListView;

import java.util.List;

/**
 * 列表页面。
 * 
 * 列表是通过ListView实现的。
 */
public abstract class ListPage extends BasePage {
  protected QListView listView;
  protected View headerView;
  protected View footerView;

  /**
   * This field stays null until buildListView runs. setItems, getItems, addItem,
   * notifyDataSetChanged, compareItems and getItemPosition all dereference it.
   */
  private ItemListAdapter adapter;
  private boolean elasticityEnabled = true; // 默认开启
  private QListView.ElasticityScrollerListener elasticityListener;
  private boolean performanceModelEnabled;

  public ListPage(Context context) {
    super(context);
  }

  public void setItems(List<ItemData> data) {
    adapter.setItems(data);
  }

  public List<ItemData> getItems() {
    return adapter.getItems();
  }

  public void notifyDataSetChanged() {
    adapter.notifyDataSetChanged();
  }

  public void appendItems(List<ItemData> data) {
    // Items are added one at a time through addItem, in list order, each one handed to the adapter
    // together with listView.
    for (ItemData elem : data) {
      addItem(elem);
    }
  }

  public void addItem(ItemData item) {
    adapter.addItem(listView, item);
  }

  /**
   * 创建列表项的监听器.
   * 请覆写该方法来创建其子类的监听器
   * 
   * @return 监听器
   */
  protected ItemListener createItemListener() {
    return null;
  }

  protected abstract List<ItemData> createItems();

  /**
   * 创建View的头部.
   * 请覆写该方法来创建其子类的View头部
   * 
   * @return View的头部
   */
  protected View createHeaderView() {
    return null;
  }

  /**
   * 创建View的尾部.
   * 请覆写该方法来创建其子类的View尾部
   * 
   * @return View的尾部
   */
  protected View createFooterView() {
    return null;
  }

  @Override
  protected View getContentView() {
    return buildListView();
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
    if (listView != null) {
      listView.setEnableElasticityScroll(elasticityEnabled);
    }
  }

  /**
   * 设置上下边产生弹性滑动的监听
   */
  public void setElasticityScrollerListener(QListView.ElasticityScrollerListener elasticityScrollerListener) {
    this.elasticityListener = elasticityScrollerListener;
    if (listView != null) {
      listView.setElasticityScrollerListener(elasticityScrollerListener);
    }
  }
  
  /**
   * 创建列表视图
   * 
   * @return 列表视图
   */
  protected final View buildListView() {
    listView = new QListView(mContext);
    // This hook only switches performance mode on here; the stored performanceModelEnabled value
    // is applied later, at the end of the build.
    if (shouldEnablePerformanceModel()) {
      listView.setIsEnablePerformanceModel(true);
    }
    adapter = createAdapter();

    // The header and footer hooks run after the adapter is created and before it is attached. A
    // null return from either hook adds nothing.
    headerView = createHeaderView();
    if (headerView != null) {
      listView.addHeaderView(headerView);
    }

    footerView = createFooterView();
    if (footerView != null) {
      listView.addFooterView(footerView);
    }

    listView.setAdapter(adapter);
    // The stored settings are applied again so that values set before the list existed take effect
    // on this new instance.
    listView.setEnableElasticityScroll(elasticityEnabled);
    listView.setElasticityScrollerListener(elasticityListener);
    listView.setIsEnablePerformanceModel(performanceModelEnabled);

    return listView;
  }
  
  public boolean shouldEnablePerformanceModel() {
    return false;
  }

  /**
   * 创建适配器.
   * 请覆写该方法来创建其子类的适配器
   * 
   * @return 列表的适配器
   */
  protected ItemListAdapter createAdapter() {
    // createItems is called first, then createItemListener, and both results go to the adapter's
    // constructor.
    List<ItemData> items = createItems();
    ItemListener listener = createItemListener();

    return new ItemListAdapter(mContext, items, listener);
  }

  /**
   * 为ListView设置下拉刷新
   */
  public void setDownPushRefresh(View view) {
    if (listView != null) {
      listView.setDownPushRefresh(view);
    }
  }

  /**
   * 释放掉下拉刷新的View
   */
  public void dismissPushDownRefreshView() {
    if (listView != null) {
      listView.dismissPushDownRefreshView();
    }
  }

  public void setIsEnablePerformanceModel(boolean isEnablePerformanceModel) {
    performanceModelEnabled = isEnablePerformanceModel;
    if (listView != null) {
      listView.setIsEnablePerformanceModel(isEnablePerformanceModel);
    }
  }
  
  /**
   * The list's onDestroy runs before the base class's onDestroy. PinnedListPage uses the opposite
   * order.
   */
  @Override
  public void onDestroy() {
    if (listView != null) {
      listView.onDestroy();
    }
    super.onDestroy();
  }

  
  public int compareItems(ItemData lhs, ItemData rhs) {
    return adapter.compare(lhs, rhs);
  }

  
  public int getItemPosition(ItemData item) {
    return adapter.getItemPosition(item);
  }
}
