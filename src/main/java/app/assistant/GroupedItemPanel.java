/*
 * Builds a white page of titled sections. A fixed header slot sits above a ScrollView that holds a
 * vertical content column, and an overlay FrameLayout is stacked over both inside rootLayout,
 * which getContentView returns. addItem and addItems build views through ItemViewFactory, fill
 * them with updateView, and record each data object and its view at the same index in two parallel
 * lists, so refreshItem can find the view for a given data object. Each add call creates one
 * section: an optional title row above a QRoundedPanel that wraps the views. clearItems empties
 * the lists and the content column, but leaves the header and overlay untouched.
 */
package app.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.QRoundedPanel;
import com.tencent.appbooster.uilib.components.item.UpdatableItemView;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedItemPanel extends BasePage
{
  /**
   * 零
   */
  private static final int ZERO = 0;

  /**
   * 每组标题的高度
   */
  private static final float TITLE_HEIGHT_DP = 33.3f;

  /**
   * 内容区的底部的padding
   */
  private static final float BOTTOM_PADDING_DP = 2;

  protected ScrollView scrollView;
  protected FrameLayout rootLayout;
  protected LinearLayout contentLayout;

  /**
   * Both sidePadding and sectionTopMargin are computed from the ZERO constant in the constructor.
   */
  private int sidePadding; // 内容区两侧的padding
  private int bottomPadding; // 内容区的底部的padding
  protected int sectionTopMargin; // 组件的顶部边距
  private int titleHeight; // 每组标题的高度

  private FrameLayout headerLayout;
  private FrameLayout overlayLayout;
  private RelativeLayout layoutContainer;
  /**
   * items and itemViews are parallel lists: index i of one always pairs with index i of the other,
   * because recordItem is the only place that adds to them and clearItems clears both.
   */
  private ArrayList<ItemData> items = new ArrayList<ItemData>(); // 保存页面中的所有Item
  private ArrayList<View> itemViews = new ArrayList<View>(); // 保存页面中的所有Item对应的View

  public GroupedItemPanel(Context context) {
    super(context);
    // Each spacing value is run through DensityUtil.dip2px from its dp constant. Only
    // bottomPadding (2 dp) and titleHeight (33.3 dp) start from a non-zero value.
    sectionTopMargin = DensityUtil.dip2px(context, ZERO);
    sidePadding = DensityUtil.dip2px(context, ZERO);
    bottomPadding = DensityUtil.dip2px(context, BOTTOM_PADDING_DP);
    titleHeight = DensityUtil.dip2px(mContext, TITLE_HEIGHT_DP);

    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setBackgroundResource(R.color.white);
    contentLayout.setPadding(sidePadding, ZERO, sidePadding, bottomPadding);
    scrollView = new ScrollView(context);
    scrollView.setBackgroundResource(R.color.white);
    scrollView.addView(contentLayout);

    rootLayout = new FrameLayout(context);
    overlayLayout = new FrameLayout(context);
    layoutContainer = new RelativeLayout(context);

    headerLayout = new FrameLayout(context);
    // The header needs an id so that scrollParams can point at it with RelativeLayout.BELOW.
    // Without an id, the scroll view could not be placed under the header.
    headerLayout.setId(1);// 随便设置一个ID
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutContainer.addView(headerLayout, headerParams);

    RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    // Putting the ScrollView below the header, rather than around it, keeps header views in place
    // while only the content column scrolls.
    scrollParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
    layoutContainer.addView(scrollView, scrollParams);
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    rootLayout.addView(layoutContainer, containerParams);

    FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // The overlay is added after layoutContainer, so the FrameLayout draws it on top of both the
    // header and the scrolling content.
    rootLayout.addView(overlayLayout, overlayParams);

    rootLayout.setBackgroundResource(R.color.white);
  }

  @Override
  protected View getContentView() {
    return rootLayout;
  }

  /**
   * 添加一个置顶组件（不随主屏幕滚动消失的组件）
   */
  public void addHeaderView(View view) {
    headerLayout.addView(view);
  }

  /**
   * 添加覆盖在页面上的组件。
   */
  public void addOverlayView(View view) {
    overlayLayout.addView(view);
  }

  /**
   * 清除覆盖在页面上的组件
   */
  public void clearOverlay() {
    overlayLayout.removeAllViews();
  }

  /**
   * 清空列表
   */
  public void clearItems() {
    // Both lists are cleared together to keep their indices aligned. Removing all views from
    // contentLayout also drops any views added through addViewToContent.
    items.clear();
    itemViews.clear();
    contentLayout.removeAllViews();
  }

  /**
   * 添加一个Item
   */
  public void addItem(CharSequence title, ItemData data) {
    // The view is created and filled before recordItem, so both lists grow by exactly one entry at
    // the same index.
    View view = ItemViewFactory.createItemView(mContext, data);
    ((UpdatableItemView) view).updateView(data);
    recordItem(data, view);

    addSingleView(title, view);
  }

  /**
   * 添加多个Item
   */
  public void addItems(CharSequence title, List<ItemData> datas) {
    // 创建一个View列表
    ArrayList<View> views = new ArrayList<View>();
    // Every data object gets its own view, and all of them go into a single section under one
    // title. An empty list still creates a section, holding a panel with no views.
    for (ItemData data : datas) {
      View view = ItemViewFactory.createItemView(mContext, data);
      ((UpdatableItemView) view).updateView(data);
      views.add(view);
      recordItem(data, view);
    }

    addViewGroup(title, views);
  }

  /**
   * 刷新对应的Item
   */
  public void refreshItem(ItemData data) {
    // indexOf relies on ItemData.equals and returns the first match. If equal data was added
    // twice, only the first view is updated, and data that was never added is ignored.
    int index = items.indexOf(data);
    if (index >= 0) {
      ((UpdatableItemView) itemViews.get(index)).updateView(data);
    }
  }

  // 记录Item以及对应的View
  private void recordItem(ItemData data, View view) {
    items.add(data);
    itemViews.add(view);
  }

  public ViewGroup addViewGroup(CharSequence title, List<View> views) {
    LinearLayout section = new LinearLayout(mContext);
    section.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // A null title gives a section with only the panel. A title row is given the fixed titleHeight
    // rather than its own wrapped height.
    if (title != null) {
      TextView titleView = TextViewFactory.createGroupTitleTextView();
      titleView.setText(title);

      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      titleParams.height = titleHeight;
      section.addView(titleView, titleParams);
    }

    QRoundedPanel panel = new QRoundedPanel(mContext);
    panel.setViewList(views);

    section.addView(panel,
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // sectionParams carry no margin, so consecutive sections stack with no gap between them.
    contentLayout.addView(section, sectionParams);

    return section;
  }

  /**
   * 添加单个的Item
   */
  public void addSingleView(CharSequence title, View view) {
    // A single view is wrapped in a one-element list so it gets the same titled, rounded-panel
    // framing as a group.
    ArrayList<View> views = new ArrayList<View>();
    views.add(view);
    addViewGroup(title, views);
  }

  /**
   * 添加一个相对前一个组件有个顶部边距的组件
   */
  public void addViewWithTopMargin(View view) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // Views added here are not recorded in items, so refreshItem cannot reach them. clearItems
    // still removes them along with the rest of contentLayout.
    params.topMargin = sectionTopMargin;
    addViewToContent(view, params);
  }

  /**
   * 添加一个组件。
   */
  public void addViewToContent(View view, LinearLayout.LayoutParams params) {
    contentLayout.addView(view, params);
  }
}
