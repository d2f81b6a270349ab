/*
 * A PluginDBResolver with a fixed provider name and a second argument of 0, so it can be built
 * with no arguments.
 */
package com.tencent.appbooster.dao;

import com.tencent.pluginsdk.PluginDBResolver;

/**
 *  QQSecureProvider 数据库的访问入口
 */
public class QQSecureProvider2 extends PluginDBResolver{
	
	public QQSecureProvider2() {
		super("QQSecureProvider", 0);
	}	

}
