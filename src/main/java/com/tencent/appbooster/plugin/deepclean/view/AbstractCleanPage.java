/*
 * Runs a cleaning page whose list sits in a template with a select-all toggle and a one-key-clean
 * bottom button. createTemplate builds the template and the button. onResume shows a loading view
 * once and posts a refresh message. A main-looper handler then drives the subclass hooks:
 * refreshMsg calls onRefreshData, and sizeMsg recomputes the selected size, removes the loading
 * view and redraws the list. emptyMsg replaces the content with a "cleaned" result once cleanItems
 * is empty. The cleaning flag, cleared only by sizeMsg, blocks both back paths while a clean runs.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.QLoadingView;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.templates.BaseTemplate;
import com.tencent.appbooster.uilib.templates.CommonOptionTemplate;

import java.util.ArrayList;
import java.util.List;

import app.assistant.CleanItem;
import app.assistant.DensityUtil;
import app.assistant.ItemData;
import app.assistant.PageTemplate;
import app.assistant.PinnedListPage;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;

public abstract class AbstractCleanPage extends PinnedListPage {
    private QLoadingView loadingView;
    private FrameLayout loadingContainer;
    private LinearLayout resultContainer;
    private TextView resultText;
    /**
     * Created by createItems and handed to the list base, so subclasses fill this same list; its
     * size decides whether sizeMsg posts emptyMsg.
     */
    protected List<CleanItem> cleanItems;
    /**
     * Shown, formatted, in the result view that emptyMsg puts up.
     */
    protected long totalSize;
    protected CommonOptionTemplate cleanTemplate;
    protected ToggleAction selectAllAction;
    protected DialogButton oneKeyCleanButton;
    protected ArrayList<DialogButton> bottomItems = null;

    protected boolean allSelected = false;
    /**
     * While true, both the hardware back key and the template's back button do nothing; only the
     * sizeMsg branch sets it back to false.
     */
    protected boolean cleaning = false;
    protected boolean pendingRefresh = false;

    /**
     * Makes the loading view and the first refresh happen once per page life; onDestroy clears it
     * so a new life loads again.
     */
    private boolean loadStarted = false;

    public AbstractCleanPage(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pinnedListView.setEnableElasticityScroll(false);
        pinnedListView.setBackgroundColor(Color.WHITE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag check and set happen under the page's lock, so loading cannot start twice.
        // cleanTemplate and oneKeyCleanButton come from createTemplate, so that must have run
        // before the first onResume.
        synchronized (this) {
            if(!loadStarted) {
                // The loading view is built before startLoading, so loadingView is not null there;
                // the button stays disabled until sizeMsg has a selection to count.
                cleanTemplate.showExtraView(
                        createLoadingView());
                startLoading();
                loadStarted =true;
            	oneKeyCleanButton.setEnabled(false);
            	// The refresh goes through the handler, so onRefreshData runs on the main thread
            	// after onResume has returned.
            	mHandler.sendEmptyMessage(refreshMsg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadStarted =false;
    }



    @Override
    public boolean handleBack() {
        return super.handleBack();
    }

    /**
     * Select-all callback: flips allSelected, copies it into the inherited checked flag and lets
     * the subclass apply it to the items. It then hands itself back to the template so the toggle
     * shows the new state.
     */
    class ToggleAction extends BaseTemplate.Callback {

        @Override
        public void onAction(View view) {
            allSelected = !allSelected;
            checked = allSelected;
            onSelectAllChanged(allSelected);
            onSelectionChanged();
            cleanTemplate.setSelectAllAction(this);
       
        }

    }

    @Override
    protected List<CleanItem> createItems() {
        cleanItems = new ArrayList<CleanItem>();
        return cleanItems;
    }

    protected abstract void onSelectAllChanged(boolean select);

    @Override
    public PageTemplate createTemplate() {
        oneKeyCleanButton = new DialogButton(PluginHolder.getInstance().getString(R.string.one_key_clean), 1,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onCleanClicked();
                    }
                });
        bottomItems = new ArrayList<DialogButton>();
        bottomItems.add(oneKeyCleanButton);

        selectAllAction = new ToggleAction();
        selectAllAction.showType = 1;
        cleanTemplate = new CommonOptionTemplate(mContext,
                PluginHolder.getInstance().getString(R.string.one_key_clean),
                true,
                selectAllAction,
                bottomItems);
        cleanTemplate.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cleaning) {
                    getActivity().finish();
                }
            }
        });


        cleanTemplate.setSelectAllAction(selectAllAction);
        updateBottomBar(0);
        return cleanTemplate;

    }
    
    /**
     * With 0 or a negative size the button shows the plain label and is disabled. With, say, 2 MB
     * selected it shows the label plus the operation_bar_size text and is enabled. The button list
     * is set again either way so the template picks up the new text.
     */
    protected void updateBottomBar(long selectedSize) {

        if(selectedSize<=0){
            oneKeyCleanButton.setText(PluginHolder.getInstance().getString(R.string.one_key_clean));
            oneKeyCleanButton.setEnabled(false);
            cleanTemplate.setBottomButtons(bottomItems);
        }else{
            oneKeyCleanButton.setText(PluginHolder.getInstance().getString(R.string.one_key_clean)+String.format(PluginHolder.getInstance().getString(R.string.operation_bar_size),SizeFormatter.formatShortSize(selectedSize, false)));
            oneKeyCleanButton.setEnabled(true);
            cleanTemplate.setBottomButtons(bottomItems);
        }
    }
    
    protected abstract void onCleanClicked();


    protected void startLoading(){
    	if (loadingView != null) {
    		
    		loadingView.startRotationAnimation();
    	}
    }

    private void stopLoading(){ 
        // the first load shows over the list, a clean in the list's place
        cleanTemplate.removeExtraView();
        cleanTemplate.restoreContentView();
        if (loadingView != null) {
			loadingView.stopRotationAnimation();
		}
    }

    /**
     * Centres the spinner in a frame that fills its parent; the spinner is kept in a field so
     * startLoading and stopLoading can run its rotation.
     */
    protected View createLoadingView() {
        loadingView = new QLoadingView(getActivity(), 1);
        loadingContainer = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingView,params);
        return loadingContainer;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true consumes back while a clean is running; otherwise the base class decides.
    	if(keyCode ==KeyEvent.KEYCODE_BACK){
    		if(cleaning) {
    			return true;
    		}else{
    			return super.onKeyDown(keyCode, event);
    		}
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
    	
    }

    /**
     * Hooks called from this class: computeSelectedSize from sizeMsg, onSelectionChanged from
     * select-all and after sizeMsg, onRefreshData from refreshMsg.
     */
    protected abstract long computeSelectedSize();
    protected abstract void onSelectionChanged();
    protected abstract void onRefreshData();
    /**
     * Message codes handled by mHandler.
     */
    protected final int refreshMsg = 1;
    protected final int sizeMsg = 2;
    protected final int emptyMsg = 3;
    protected String operationText;
    protected long selectedSize = 0;
    protected List<ItemData> selectedItems;
    protected CleanItem operationItem;
    protected List<ItemData> operationItems;
    protected CleanItem headerItem;

    /**
     * Bound to the main looper, so handleMessage, which changes views, runs on the UI thread
     * whichever thread sends the message.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshMsg:
                	pendingRefresh = false;
                    onRefreshData();
                    break;
                case sizeMsg:
                	// Applies the same label and enable rule as updateBottomBar to the freshly
                	// computed size.
                	selectedSize = computeSelectedSize();
                	if(selectedSize >0){
	                	oneKeyCleanButton.setText(PluginHolder.getInstance().getString(R.string.one_key_clean)+String.format(PluginHolder.getInstance().getString(R.string.operation_bar_size),SizeFormatter.formatShortSize(
                            selectedSize, false)));
	                	oneKeyCleanButton.setEnabled(true);	                 	
                	}else{
                		oneKeyCleanButton.setText(PluginHolder.getInstance().getString(R.string.one_key_clean));
                		oneKeyCleanButton.setEnabled(false);
                	}
                    cleanTemplate.setBottomButtons(bottomItems);

                    //loading页的处理，等清理项目计算完成后，再显示清理结果
                	stopLoading();

                	// Once the loading view is gone, the list is redrawn, the selection is
                	// reported again and cleaning ends.
                	notifyDataSetChanged();
                	onSelectionChanged();
                	cleaning =false;
                	// emptyMsg is posted rather than handled inline, so the result view goes up
                	// after this message finishes.
                	if(cleanItems.size() ==0){
                		mHandler.sendEmptyMessage(emptyMsg);
                	}

                    break;
                case emptyMsg:
                	// The result view replaces the content, and select-all is removed because no
                	// items are left to select.
                	cleanTemplate.showExtraView(createResultView(SizeFormatter.formatShortSize(totalSize, false)));
                	cleanTemplate.setSelectAllAction(null);
                	break;
            }


        }
    };

    /**
     * Stacks the success icon above the text in a vertical layout, both centred. The side padding
     * is converted from dp to pixels, and setTextSize(float) takes sp.
     */
    private View createResultView(String nowSize) {
    	ImageView icon = new ImageView(getActivity());
    	resultText = new TextView(getActivity());
    	icon.setImageDrawable(PluginHolder.getInstance().getDrawable(R.drawable.content_success_icon));
    	resultText.setText(nowSize +" "+ PluginHolder.getInstance().getString(R.string.have_cleaned));
    	resultText.setGravity(Gravity.CENTER);
    	int padding = DensityUtil.dipToPx(mContext, 37.33f);
    	resultText.setPadding(padding, 0, padding, 0);
    	resultText.setTextColor(PluginHolder.getInstance().getColor(R.color.blank_txt));
    	resultText.setTextSize(13.33f);
    	resultContainer = new LinearLayout(getActivity());
    	resultContainer.setOrientation(LinearLayout.VERTICAL);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.gravity =Gravity.CENTER;
    	resultContainer.addView(icon,params);
    	resultContainer.addView(resultText,params);
		return resultContainer;
	}

}
