/*
 * Builds and drives the scan-result screen: a sliding card list of apps with junk, a header with a
 * pie chart and cleaned and remaining totals, an empty placeholder, and a floating tip that
 * reports each clean. setScanResult stores the four totals in CleanStatus, refreshes the header
 * through updateSummary and rebuilds the AppItem list the adapter reads; showList then reveals the
 * list with a fade. onAppCleaned and setAppChecked edit items in place and refresh the adapter,
 * and tapping a card opens a detail plugin for that item. All views are inflated once by init,
 * from the constructor.
 */
package com.tencent.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.AppDetailExtra;
import com.tencent.appbooster.plugin.main.pages.component.LockWrapperView;
import com.tencent.appbooster.plugin.main.pages.component.PieChartView;
import com.tencent.appbooster.plugin.main.pages.component.SlideCardListView;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

import app.assistant.AppResourceUtil;
import app.assistant.BoostPage;
import app.assistant.CleanStatus;
import app.assistant.ResourceHelper;
import app.assistant.ServiceBridge;
import app.assistant.SizeFormatter;
import app.assistant.StatReporter;

public class ScanResultController {

    private Context mContext;
    private View emptyView;
    private ScanResultWrapperView scanResultView;
    private SlideCardListView cardListView;
    private ViewGroup headView;
    private ViewGroup resultTipsPanel;
    private TextView resultTipsText;
    private PieChartView pieChart;

    /**
     * One card's data. junkSize is the remaining junk in bytes and is lowered by onAppCleaned;
     * sizeText is its formatted form shown on the card and is rewritten whenever junkSize changes.
     */
    public class AppItem {
        public String packageName;
        public String name;
        public int color;
        public Drawable icon;
        public boolean checked;
        public String sizeText;
        public boolean recommended;
        public long junkSize;
        public long extraSize;
        public boolean cleaned;
    }

    /**
     * Read by the adapter by position; cleared and refilled only by setScanResult.
     */
    private List<AppItem> appItems = new ArrayList<AppItem>();

    public ScanResultController(Context context) {
        mContext = context;
        init();
    }

    public View getView() {
        return scanResultView;
    }

    /**
     * Does nothing when there are no items, so the empty layout stays up. Otherwise it hides any
     * running cleaned tip, shows list and header, fades the header in over 300 ms with fillAfter
     * keeping it opaque, and then lets the card list run its own show step.
     */
    public void showList() {
        if (appItems == null || appItems.size() == 0) {
            return;
        }
        resultTipsPanel.setVisibility(View.GONE);
        resultTipsPanel.clearAnimation();


        cardListView.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        animation.setFillAfter(true);
        headView.startAnimation(animation);

        cardListView.startShow();
    }

    /**
     * INVISIBLE rather than GONE keeps both views' space in the layout.
     */
    public void hideList() {
        cardListView.setVisibility(View.INVISIBLE);
        headView.setVisibility(View.INVISIBLE);
    }

    private void init() {
        // The cast requires the layout's root to be a ScanResultWrapperView; any other root throws
        // ClassCastException here.
        scanResultView = (ScanResultWrapperView) ResourceHelper.getInstance()
                .inflate(R.layout.scan_app_list_view, null);
        cardListView = (SlideCardListView) ResourceHelper.findView(scanResultView, R.id.slideview);
        // The list stays hidden until showList runs, or until setScanResult finds no apps.
        cardListView.setVisibility(View.INVISIBLE);

        emptyView = ResourceHelper.findView(scanResultView, R.id.empty_layout);
        // Inflated on its own and added below as the list's header row, so it scrolls with the
        // cards.
        headView = (ViewGroup) ResourceHelper.getInstance().inflate(R.layout.head_view, null);

        resultTipsPanel = (ViewGroup) ResourceHelper.findView(scanResultView, R.id.result_tips_panel);
        resultTipsText = (TextView) ResourceHelper.findView(scanResultView, R.id.result_tips_txt);

        // head view
        pieChart = (PieChartView) ResourceHelper.findView(headView, R.id.pieview);
        cleanedSizeText = (TextView) ResourceHelper.findView(headView, R.id.tv_cleanedsize);
        junkSizeText = (TextView) ResourceHelper.findView(headView, R.id.tv_junksize);

        headView.setVisibility(View.INVISIBLE);
        cardListView.addHeaderView(headView);
        cardListView.setAdapter(adapter);
    }

    /**
     * The null checks let this run at any time. Clearing the root view's animation also stops any
     * animation started on it from outside.
     */
    public void hideTips() {
        if (resultTipsPanel != null) {
            resultTipsPanel.setVisibility(View.GONE);
            resultTipsPanel.clearAnimation();
        }
        if (getView() != null) {
            getView().clearAnimation();
        }
    }

    /**
     * Subtracts the cleaned bytes from the matching card and shows the floating tip; a junkSize of
     * zero or less does nothing at all. The first item with an equal package name matches, or,
     * when packageName is null or empty, the first item whose own package name is null or empty.
     * With no match the list is still refreshed and the tip still shown. Example: an item at
     * 5,000,000 bytes cleaned by 2,000,000 drops to 3,000,000 and its text is reformatted.
     */
    public void onAppCleaned(String packageName, long junkSize) {
        if (junkSize > 0) {

            AppItem appItem = null;
            for (AppItem ai : appItems) {
                // an empty package name matches an item without package name
                if ((packageName != null && packageName.equals(ai.packageName))
                        || ((packageName == null || packageName.length() == 0) 
                                && (ai.packageName == null || ai.packageName.length() == 0))) {
                    appItem = ai;
                    break;
                }
            }
            if (appItem != null) {
                appItem.junkSize -= junkSize;
                appItem.sizeText = SizeFormatter.formatSize(appItem.junkSize, false);
            }

            adapter.notifyDataSetChanged();
            showCleanedTips(junkSize);
        }
    }

    /**
     * A null packageName is ignored entirely; otherwise only the first item with that exact
     * package name changes, and items without a package name can never match. The list is
     * refreshed even when nothing matched.
     */
    public void setAppChecked(String packageName, boolean val) {
        if (packageName != null) {
            for (AppItem ai : appItems) {
                if (ai.packageName != null && ai.packageName.equals(packageName)) {
                    ai.checked = val;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the amount on the tip panel, then after a 2000 ms delay slides it up by the header's
     * current height over 500 ms while fading it out over 200 ms. The false argument lets each
     * animation keep its own interpolator. fillAfter holds the faded state until onAnimationEnd
     * hides the panel and clears the animation. Before the header is laid out its height is 0, so
     * the tip only fades.
     */
    private void showCleanedTips(long amount) {
        resultTipsText.setText(SizeFormatter.formatSize(amount, false));
        resultTipsPanel.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -headView.getHeight());
        ta.setDuration(500);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(200);

        AnimationSet as = new AnimationSet(false);
        as.setFillAfter(true);
        as.setStartOffset(2000);
        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                resultTipsPanel.setVisibility(View.GONE);
                resultTipsPanel.clearAnimation();
            }
        });

        as.addAnimation(ta);
        as.addAnimation(aa);
        resultTipsPanel.startAnimation(as);
    }

    /**
     * Binds appItems to card rows by position and reuses rows through the ViewHolder kept in each
     * row's tag. getItem always yields null, so rows read appItems directly.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a new row is inflated and has its child views looked up; a recycled row brings
            // its holder in its tag.
            if (convertView == null) {
                convertView = ResourceHelper.getInstance().inflate(
                        R.layout.list_item, null);
                holder = new ViewHolder();
                holder.logo = (ImageView) ResourceHelper.findView(convertView, R.id.logo);
                holder.titleLayout = ResourceHelper.findView(convertView, R.id.title_layout);
                holder.nameText = (TextView) ResourceHelper.findView(convertView, R.id.name);
                holder.desc1Text = (TextView) ResourceHelper.findView(convertView, R.id.desc1);
                holder.desc1SuffText = (TextView) ResourceHelper.findView(convertView, R.id.desc1_suff);
                holder.desc2View = ResourceHelper.findView(convertView, R.id.desc2);
                holder.lineView = ResourceHelper.findView(convertView, R.id.line);
                holder.iconWrapper = (LockWrapperView) ResourceHelper.findView(convertView, R.id.icon_wrapper_layout);
                holder.lockRecommendText = (TextView) ResourceHelper.findView(convertView, R.id.tv_lock_recommand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppItem appItem = appItems.get(position);
            holder.nameText.setText(appItem.name);
            holder.logo.setImageDrawable(AppResourceUtil.getAppIcon(appItem.packageName));

            // Built again on every bind so that a recycled row takes this item's colour.
            holder.titleLayout.setBackgroundDrawable(createIconBackground(appItem.color));
            holder.desc1Text.setText(appItem.sizeText);
            holder.iconWrapper.setChecked(appItem.checked);
            
            {
                Drawable d = AppResourceUtil.getAppIcon(appItem.packageName);
                holder.logo.setImageDrawable(d);

                // Copied into locals so that the click listener can capture this row's views.
                TextView desc1Text = holder.desc1Text;
                TextView desc1SuffText = holder.desc1SuffText;
                
                final AppItem ai = appItem;
                // Each bind replaces the listener, so a recycled row always acts on the item it
                // now shows.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        desc1Text.setTypeface(Typeface.DEFAULT);
                        desc1SuffText.setTypeface(Typeface.DEFAULT);
                        ai.cleaned = true;
                        
                        PluginIntent pintent = null;
                        // An item with a non-empty package name opens one plugin target and an
                        // item without one opens the other; both get the same extras.
                        if (ai.packageName != null 
                                && ai.packageName.length() != 0) {
                            pintent = new PluginIntent(9502727);
                        } else {
                            pintent = new PluginIntent(9502732);
                        }
                        AppDetailExtra appDetailInfo = new AppDetailExtra();
                        appDetailInfo.setAppName("" + ai.name);
                        appDetailInfo.setPackageName(ai.packageName);
                        appDetailInfo.setColor(ai.color);
                        appDetailInfo.setChecked(ai.checked);
                        appDetailInfo.setRecommended(ai.recommended);
                        appDetailInfo.setExtraSize(ai.extraSize);
                        appDetailInfo.setJunkSize(ai.junkSize);
                        
                        pintent.putExtra("app_info" , appDetailInfo);
                        pintent.putExtra("activity_transition_animation" , 1);
                        // Started for a result under request code 101, so the reply comes back
                        // tagged with that code.
                        ServiceBridge.getInstance().startPluginForResult(pintent, 101, false);

                        // The card is recorded as opened first, so the count sent with the stats
                        // call includes this tap.
                        CleanStatus.getInstance().addOpenedCard(ai.packageName);
                        StatsManager.recordSwitchWithDetail(29259, String.valueOf(CleanStatus.getInstance().getOpenedCardCount()));
                        StatsManager.recordAction(29279);
                        StatReporter.report("EMID_Secure_Eng_Boost_Card_Open_Count",
                                true, -1L, -1L, null, true);
                        
                        StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Count",
                                true, -1L, -1L, null, true);
                        
                        // Clears the shared boostPending flag once a card is opened by hand.
                        BoostPage.boostPending = false;
                    }
                });
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return appItems.size();
        }
    };

    private class ViewHolder {
        public ImageView logo;
        public TextView nameText;
        public TextView desc1Text;
        public TextView desc1SuffText;
        public View titleLayout;
        public View desc2View;
        public View lineView;
        public LockWrapperView iconWrapper;
        public TextView lockRecommendText;
    }

    /**
     * Stores the four totals in CleanStatus and refreshes the header, then replaces all items with
     * one per entry of apps, in order. An empty name falls back to the my-files title string, and
     * each card is registered as displayed and counted in the stats. A null or empty list hides
     * the cards and shows the empty layout instead.
     */
    public void setScanResult(List<AppDetailExtra> apps, long memClean, long memTotal, long
            sdClean, long sdTotal) {
        appItems.clear();

        CleanStatus.getInstance().setMemClean(memClean);
        CleanStatus.getInstance().setMemTotal(memTotal);
        CleanStatus.getInstance().setSdClean(sdClean);
        CleanStatus.getInstance().setSdTotal(sdTotal);

        // Runs before the loop so the header shows the new totals even when apps is null or empty.
        updateSummary();
        
        if (apps != null && apps.size() > 0) {
            for (AppDetailExtra info : apps) {
                AppItem appItem = new AppItem();
                appItem.name = info.getAppName();
                if (appItem.name == null || appItem.name.length() == 0) {
                    appItem.name = ResourceHelper.getInstance().getString(R.string.card_title_my_files);
                }
                appItem.packageName = info.getPackageName();
                // A colour of 0 counts as not given and is replaced by the colour looked up for
                // the package.
                if (info.getColor() == 0) {
                    appItem.color = AppResourceUtil.getAppColor(appItem.packageName);
                } else {
                    appItem.color = info.getColor();
                }
                appItem.icon = AppResourceUtil
                        .getAppIcon(info.getPackageName());
                appItem.sizeText = SizeFormatter.formatSize(info.getJunkSize(), false);
                appItem.junkSize = info.getJunkSize();
                appItems.add(appItem);
                CleanStatus.getInstance().addDisplayedCard(appItem.packageName);
                StatsManager.recordSwitchWithDetail(29261, String.valueOf(CleanStatus.getInstance().getDisplayedCardCount()));
                StatReporter
                        .report("EMID_Secure_Eng_Boost_Card_Display_Count", true,
                                -1L, -1L, null, true);
            }
        } else {
            cardListView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Assigned in init from the head view. These null initializers run before the constructor
     * body, so init's values are the ones kept.
     */
    private TextView cleanedSizeText = null;
    private TextView junkSizeText = null;

    /**
     * Reads the four totals from CleanStatus rather than taking parameters, so it can refresh the
     * header after any change to them. Cleaned is memClean plus sdClean, and any value from 1 to
     * 1023 bytes is raised to 1024 so at least 1 KB shows. Remaining is sdTotal plus memTotal
     * minus cleaned. Example: memClean 0, sdClean 500, memTotal 1000, sdTotal 3000 gives cleaned
     * 1024, remaining 2976 and a pie of 1024 / 4000 * 360 = 92.16 degrees.
     */
    public void updateSummary() {
        long memClean = CleanStatus.getInstance().getMemClean();
        long memTotal = CleanStatus.getInstance().getMemTotal();
        long sdClean = CleanStatus.getInstance().getSdClean();
        long sdTotal = CleanStatus.getInstance().getSdTotal();
        String info = "memClean:" + memClean + ", memToal:" + memTotal + ", sdClean:" + sdClean
                + ", sdToal:" + sdTotal;

        long totalClean = memClean + sdClean;
        String cleanInfo;
        if (totalClean <= 0)
            cleanInfo = ResourceHelper.getInstance().getString(R.string.no_junks_cleaned);
        else {
            // show at least 1 KB once something was cleaned
            if (totalClean > 0 && totalClean < 1024)
                totalClean = 1024;
            cleanInfo = String.format(ResourceHelper.getInstance().getString(R.string.junks_cleaned),
                    SizeFormatter.formatSize(totalClean, false));
        }
        cleanedSizeText.setText(cleanInfo);

        // Uses the possibly raised cleaned value, so a tiny clean lowers the remaining figure by a
        // full 1024 bytes.
        long left = sdTotal + memTotal - totalClean;
        String leftInfo = String
                .format(ResourceHelper.getInstance().getString(R.string.advanced_junk_to_clean),
                        SizeFormatter.formatSize(left, false));
        junkSizeText.setText(leftInfo);

        // Float division, so when both totals are 0 the result is NaN, or Infinity if something
        // was cleaned, and that value goes to the chart.
        float percent = totalClean / (float) (sdTotal + memTotal);
        info = "degree:" + percent + ", " + (360 * percent);
        pieChart.setPieDegrees(360 * percent);
    }

    /**
     * Solid fill in the given colour with 18-pixel radii on the top-left and top-right corners and
     * square bottom corners. The eight values are x and y radius pairs, clockwise from the
     * top-left. The null inset means no inner hole, and each call returns a new drawable.
     */
    private Drawable createIconBackground(int color) {
        RoundRectShape rectShape = new RoundRectShape(new float[]{18, 18, 18, 18, 0, 0, 0, 0}, null,
                null);
        ShapeDrawable sd = new ShapeDrawable(rectShape);
        sd.getPaint().setColor(color);
        return sd;
    }

}
