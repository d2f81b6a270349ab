/*
 * Replaces the text of TextView and Button elements during layout inflation with strings from
 * LanguageManager. The constructor decides once which language applies: the stored language or
 * else the system locale, and whether that language lacks native resources but has a translation.
 * onCreateView builds a view only when it can substitute a string; in every other case it returns
 * null so the inflater creates the view normally.
 */
package com.tencent.appbooster.server.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.service.LanguageManager;

public class LocalizedViewFactory implements LayoutInflater.Factory {
	private String language = null;
	private boolean useNativeLanguage = false;
	private boolean hasTranslation = false;

	public LocalizedViewFactory() {
		super();
		language = AppConfigDao.getInstance().getCurrentLanguage();
		// A null or empty stored language falls back to the system locale's language code.
		if (language == null || "".equals(language)) {
			language = Resources.getSystem().getConfiguration().locale.getLanguage();
		}
		useNativeLanguage = LanguageManager.getInstance().isLanguageReady(language);
		// Translation availability is checked only when the language is not ready natively;
		// otherwise hasTranslation stays false and no text is replaced.
		if (!useNativeLanguage) {
			hasTranslation = LanguageManager.getInstance().isLanguageAvailable(language);
		}
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		try {
			if ("TextView".equals(name)) {
				//文字替换
				if (!useNativeLanguage && hasTranslation) {
					String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
					if (text != null && text.startsWith("@")) {
						// The text attribute is treated as a resource reference whose part after @
						// is a decimal id; a non-numeric remainder throws, the exception is
						// swallowed below and null is returned.
						int resId = Integer.valueOf(text.substring(1));
						String string = LanguageManager.getInstance().getString(resId);
						if (string != null) {
							// The view is built from the same attrs so other XML attributes still
							// apply, and the looked-up string then overrides the XML text.
							view = new TextView(context, attrs);
							((TextView) view).setText(string);
						}
					}
				}
			}
			else if ("Button".equals(name)) {
				//文字替换
				if (!useNativeLanguage && hasTranslation) {
					String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
					if (text != null && text.startsWith("@")) {
						int resId = Integer.valueOf(text.substring(1));
						String string = LanguageManager.getInstance().getString(resId);
						if (string != null) {
							view = new Button(context, attrs);
							((Button) view).setText(string);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		// Null tells LayoutInflater to create the element itself, which happens for every other
		// tag and whenever no translation string was found.
		return view;
	}

}
