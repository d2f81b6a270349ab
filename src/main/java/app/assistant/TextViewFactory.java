/*
 * Creates styled TextViews by inflating fixed layout resources through AppHolder.inflate.
 * createDefaultTextView returns the tips style, and both list-item title methods use the same
 * layout, so they produce identical views.
 */
package app.assistant;

import android.widget.TextView;

import com.tencent.appbooster.R;

/**
 * 文本组件工厂。
 * 
 */
public class TextViewFactory {

  public static TextView createDisabledTextView() {
    return inflateTextView(R.layout.textview_f24_disable_s);
  }

  public static TextView createDefaultTextView() {
    return createTipsTextView();
  }
  
  public static TextView createTipsTextView() {
    return inflateTextView(R.layout.textview_f18_tips_s);
  }
  
  public static TextView createWhiteTextView() {
    return inflateTextView(R.layout.textview_f24_white_s);
  }
  
  public static TextView createWhiteSmallTextView() {
    return inflateTextView(R.layout.textview_f22_white_s);
  }
  
  public static TextView createLoadingTextView() {
    return inflateTextView(R.layout.textview_f24_loading);
  }

  public static TextView createGroupTitleTextView() {
    return inflateTextView(R.layout.textview_group_title);
  }

  public static TextView createListItemTitleTextView() {
    return inflateTextView(R.layout.textview_list_item_title);
  }
  
  public static TextView createListItemTitleAltTextView() {
    return inflateTextView(R.layout.textview_list_item_title);
  }
  
  public static TextView createListItemSubTextView() {
    return inflateTextView(R.layout.textview_list_item_sec);
  }
  
  public static TextView createSecondaryTextView() {
    return inflateTextView(R.layout.textview_f18_secondary);
  }
  
  /**
   * 通过布局生成TextView的小部件
   * 
   * @param layoutRes 布局ID
   * @return TextView小部件对象
   */
  private static TextView inflateTextView(final int layoutRes) {
    // No parent is passed, so callers supply the layout params when they add the view, as
    // addViewGroup does with titleParams. The cast requires each layout's root element to be a
    // TextView.
    return (TextView) AppHolder.inflate(layoutRes, null);
  }
}
