/*
 * Builds a white page of titled sections, like GroupedItemPanel, but here the ScrollView wraps
 * both the header slot and the content column, so header views scroll away with the content, and
 * there is no overlay layer. addItem and addItems create views through ItemViewFactory, fill them
 * with updateView, and record the data and view at matching indices in two parallel lists.
 * refreshItem uses those lists to re-bind one view. Each add call creates one section, an optional
 * title row above a QRoundedPanel, and clearItems empties the lists and the content column but not
 * the header.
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

/**
 * 有层次和分区的可滚动的页面
 *  
 */
public abstract class ScrollGroupPage extends BasePage {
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
  private static final float BOTTOM_PADDING_DP = 0;

  protected LinearLayout contentLayout;
  protected ScrollView scrollView;

  private int sidePadding; // 内容区两侧的padding
  private int bottomPadding; // 内容区的底部的padding
  protected int sectionTopMargin; // 组件的顶部边距
  private int titleHeight; // 每组标题的高度

  private FrameLayout headerLayout;
  private RelativeLayout layoutContainer;
  /**
   * These lists stay index-aligned because recordItem is the only place that adds to them and
   * clearItems is the only place that clears them, always together.
   */
  private ArrayList<ItemData> items = new ArrayList<ItemData>(); // 保存页面中的所有Item
  private ArrayList<View> itemViews = new ArrayList<View>(); // 保存页面中的所有Item对应的View

  public ScrollGroupPage(Context context) {
    super(context);
    // Spacing values come from DensityUtil.dip2px applied to the dp constants. Only titleHeight
    // starts from a non-zero value.
    sectionTopMargin = DensityUtil.dip2px(context, ZERO);
    sidePadding = DensityUtil.dip2px(context, ZERO);
    bottomPadding = DensityUtil.dip2px(context, BOTTOM_PADDING_DP);
    titleHeight = DensityUtil.dip2px(mContext, TITLE_HEIGHT_DP);

    contentLayout = new LinearLayout(context);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    contentLayout.setBackgroundResource(R.color.white);
    contentLayout.setPadding(sidePadding, ZERO, sidePadding, bottomPadding);
    layoutContainer = new RelativeLayout(context);

    headerLayout = new FrameLayout(context);
    // The id lets linearParams refer to the header through RelativeLayout.BELOW, which places the
    // content column directly beneath it.
    headerLayout.setId(1);// 随便设置一个ID
    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutContainer.addView(headerLayout, headerParams);

    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    linearParams.addRule(RelativeLayout.BELOW, headerLayout.getId());

    // The content column sits inside the RelativeLayout, not directly inside the ScrollView, so
    // that it can be positioned below the header.
    layoutContainer.addView(contentLayout, linearParams);

    scrollView = new ScrollView(context);
    scrollView.setBackgroundResource(R.color.white);
    // A ScrollView takes a single child, so the RelativeLayout holding both header and content is
    // that child, and the two scroll as one block.
    scrollView.addView(layoutContainer);

  }

  @Override
  protected View getContentView() {
    return scrollView;
  }

  /**
   * 添加一个置顶组件
   */
  public void addHeaderView(View view) {
    headerLayout.addView(view);
  }

  /**
   * 清空列表
   */
  public void clearItems() {
    // Header views survive this call, because only the content column and the two lists are
    // cleared.
    items.clear();
    itemViews.clear();
    contentLayout.removeAllViews();
  }

  /**
   * 添加一个Item
   */
  public void addItem(CharSequence title, ItemData data) {
    // Creating and filling the view before recordItem keeps the new data and view at the same
    // index in both lists.
    View view = ItemViewFactory.createItemView(mContext, data);
    ((UpdatableItemView) view).updateView(data);
    recordItem(data, view);

    addSingleView(title, view);
  }

  public void addItems(CharSequence title, List<ItemData> datas) {
    ArrayList<View> views = new ArrayList<View>();
    // All views from the list share one section and one title. An empty list still adds a section
    // with an empty panel.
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
    // Lookup uses ItemData.equals and stops at the first match. Data that was never added leaves
    // every view unchanged.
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

  //将View们添加到一个圆角矩形View里面去
  public ViewGroup addViewGroup(CharSequence title, List<View> views) {
    LinearLayout section = new LinearLayout(mContext);
    section.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // A title row is added only for a non-null title, with its height fixed to titleHeight.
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
    // Sections are appended in call order with no margins, so they stack directly under one
    // another.
    contentLayout.addView(section, sectionParams);

    return section;
  }

  public void addSingleView(CharSequence title, View view) {
    // A lone view is wrapped in a one-element list so it is framed the same way as a group.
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
    // Views added this way are not recorded in items, so refreshItem cannot update them, although
    // clearItems still removes them.
    params.topMargin = sectionTopMargin;
    addViewToContent(view, params);
  }

  /**
   * 添加一个组件。
   * 
   * @param view
   * @param params
   */
  public void addViewToContent(View view, LinearLayout.LayoutParams params) {
    contentLayout.addView(view, params);
  }
}
