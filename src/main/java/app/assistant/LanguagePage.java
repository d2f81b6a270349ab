/*
 * Lists an automatic option followed by each installed-list language as checkable rows, and
 * switches the app language after the user confirms. loadData fills items, which createItems
 * returns, with the current setting checked. A tap checks the tapped row at once; if it is a
 * different language, the language is installed when needed and a confirmation dialog appears.
 * Confirming schedules the switch 500 ms later on mHandler, which then finishes the activity.
 * Dismissing the dialog any other way posts a refresh that re-checks the row for selectedLanguage.
 */
package app.assistant;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.model.LanguageInfo;
import com.tencent.appbooster.service.LanguageManager;
import com.tencent.appbooster.uilib.components.dialog.CommonDialog;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;
import com.tencent.pluginsdk.PluginRuntime;

import java.util.ArrayList;
import java.util.List;

public class LanguagePage extends ListPage implements ItemClickListener {

	private ResourceHelper stringProvider;
	/**
	 * This list is shared by createItems, buildLanguageList and highlightSelected. Every entry is
	 * a CheckItemData whose tag is a LanguageInfo.
	 */
	private List<ItemData> items;
	private String TAG = "LanguagePage";
	/**
	 * Holds the code of the row checked when the list was built, with "" meaning automatic. Only
	 * buildLanguageList assigns it, and the refresh message restores the highlight to it.
	 */
	private String selectedLanguage = null;
	
	private final int refreshMessage = 1;
	private final int applyMessage = 2;
	
	@Override
	protected List<ItemData> createItems() {
		return items;
	}
	
	public LanguagePage(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		stringProvider = ResourceHelper.getInstance();
		items = new ArrayList<ItemData>();
		getHandler().sendEmptyMessage(-1);
	}
	
	@Override
	public PageTemplate buildTemplate() {
	    String title = ResourceHelper.getInstance().getString(R.string.lang_title);
        return new SecCommonPageTemplate(mContext, title, true, getActivity());  
	}

	@Override
	public Object loadData() {
		
		// Fills items as a side effect; the returned value is unused, and onLoadFinished only
		// redraws the list.
		buildLanguageList();
		
		return null;
	}

	@Override
	public void onLoadFinished(Object data) {
		notifyDataSetChanged();
	}

	private void buildLanguageList() {
	    LanguageInfo languageAuto = new LanguageInfo();
        languageAuto.langName = stringProvider.getString(R.string.lang_auto);
        languageAuto.langCode = ""; // empty string means auto detect
        languageAuto.status = 1;
        SpannableString spannAuto = new SpannableString(languageAuto.langName);
        spannAuto.setSpan(new ForegroundColorSpan(Color.BLACK), 0, languageAuto.langName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CheckItemData itemAuto = new CheckItemData(null, spannAuto, "", false,
    			(short) 27);
        // The automatic row starts checked and stays checked unless a later row matches the saved
        // language.
        itemAuto.setChecked(true);
        selectedLanguage = languageAuto.langCode;
        
        itemAuto.setItemClickListener(this);
		itemAuto.setTag(languageAuto);
		itemAuto.setAsDefault();
		items.add(itemAuto);
	    
	    
        String currentLanguage = AppConfigDao.getInstance().getCurrentLanguage();
        
		ArrayList<LanguageInfo> langs = LanguageManager.getInstance()
				.loadLanguageList();
		int itemCount = langs.size();
		for (int i = 0; i < itemCount; i++) {
			LanguageInfo language = langs.get(i);
			SpannableString widgetName = new SpannableString(language.langName);
			widgetName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, language.langName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			CheckItemData item = new CheckItemData(null, widgetName, "", false,
					(short) 27);
			item.setTag(language);
			item.setItemClickListener(this);
			// A row is checked only when a language is saved and its code matches. For example,
			// with "fr" saved and the list [en, fr], the rows end up auto unchecked, en unchecked
			// and fr checked, with selectedLanguage set to "fr". If the saved code matches no row,
			// the automatic row stays checked and selectedLanguage stays "".
			if (currentLanguage != null && !"".equals(currentLanguage)) {
				if (currentLanguage.equals(language.langCode)) {
					item.setChecked(true);
					selectedLanguage = language.langCode;
					itemAuto.setChecked(false);
				}
				else {
					item.setChecked(false);
				}
			}
			
			items.add(item);
		}
	}

	@Override
	public void onItemClick(ItemData itemData, int pos) {
			// The automatic row's tag is also a LanguageInfo with code "", so tapping it follows
			// this same path with an empty code.
			final String code = ((LanguageInfo) itemData.getTag()).langCode;
			
			highlightSelected(code);
			
			// Tapping the row that is already selected only redraws the highlight; no dialog is
			// shown.
			if (!code.equals(selectedLanguage)) {
				LanguageInfo language = (LanguageInfo) itemData.getTag();
				LanguageManager langMgr = LanguageManager.getInstance();
				// The language is installed before the dialog is shown, so it is installed even if
				// the user then cancels.
				if (!langMgr.isLanguageAvailable(language.langCode)) {
					langMgr.installLanguage(language.langCode);
				}
				
				final List<DialogButton> buttonList = new ArrayList<DialogButton>();
				final	CommonDialog confirmDialog =  new CommonDialog(PluginRuntime
						.getCurrentContext(), buttonList, ResourceHelper.getInstance().getString(
						R.string.lang_switch_confirm));
				DialogButton cancelButton = new DialogButton(ResourceHelper.getInstance()
						.getString(R.string.cancel), 4,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								confirmDialog.dismiss();
							}});
				DialogButton okButton = new DialogButton(ResourceHelper.getInstance().getString(R.string.ok), 1,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The flag is set before dismiss because dismissing fires the
								// dismiss listener, which reads the flag to decide whether to undo
								// the highlight.
								userConfirmed = true;
								confirmDialog.dismiss();
								applyLanguageDelayed(code);
							}});
				
				buttonList.add(cancelButton);
				buttonList.add(okButton);
			
				confirmDialog.setButtons(buttonList);
				confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (!userConfirmed) {
							mHandler.sendEmptyMessage(refreshMessage);
						}
					}
				});
				
				// The flag is shared by every dialog, so it is reset before each one is shown.
				userConfirmed = false;
				confirmDialog.show();
			}
			
		
	}
	
	private void highlightSelected(String language) {
		int itemCount = items.size();
		for (int i = 0; i < itemCount; i++) {
			// Every row is cast to CheckItemData and matched by code. Passing "" therefore checks
			// only the automatic row.
			CheckItemData item = (CheckItemData)items.get(i);
			LanguageInfo lang = (LanguageInfo)item.getTag();
			if (lang != null && lang.langCode.equals(language)) {
				item.setChecked(true);
			}
			else
				item.setChecked(false);
		}
		
		notifyDataSetChanged();
	}
	
	private boolean userConfirmed;
	/**
	 * Refresh restores the saved highlight. Apply switches the language, then finishes the
	 * activity.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == refreshMessage) {
				highlightSelected(selectedLanguage);
			} else if (msg.what == applyMessage) {
				String language = (String) msg.obj;
				LanguageManager.getInstance().switchLanguage(language);
				getActivity().finish();
			}
		}
	};
	
	private void applyLanguageDelayed(String language) {
		Message msg = mHandler.obtainMessage();
		msg.what = applyMessage;
		msg.obj = language;
		// The 500 ms delay lets the confirmation dialog close before the switch runs and the
		// activity finishes.
		mHandler.sendMessageDelayed(msg, 500);
	}

}
