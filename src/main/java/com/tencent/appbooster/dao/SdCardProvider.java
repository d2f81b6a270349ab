/*
 * A PluginDBResolver fixed to the "SDCardDBProvider" name and 0, built with no arguments.
 */
package com.tencent.appbooster.dao;

import com.tencent.pluginsdk.PluginDBResolver;

public class SdCardProvider extends PluginDBResolver{
	
	public SdCardProvider() {
		super("SDCardDBProvider", 0);
	}	

}
