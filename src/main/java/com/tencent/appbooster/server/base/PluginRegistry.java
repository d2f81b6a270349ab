/*
 * Describes the built-in plugins and creates their lifecycle objects from fixed tables.
 * registerPluginInfos puts thirteen IPiInfo entries into a PiConfig's piEntries map keyed by id.
 * createBasePlugin maps eight of those ids to PluginBaseActivity subclasses and createExtPlugin
 * maps six to ExtPluginBase subclasses; together they cover all thirteen ids, with 205 in both.
 * Either factory returns null for an id it does not list.
 */
package com.tencent.appbooster.server.base;

import com.tencent.pluginsdk.ExtPluginBase;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PiLifecycle;
import com.tencent.pluginsdk.PluginBaseActivity;

import app.assistant.PiConfigReader.PiConfig;
import app.assistant.DeepCleanPlugin;
import app.assistant.PluginHost;
import app.assistant.Plugin121;
import app.assistant.Plugin163;
import app.assistant.ServiceBridge;
import app.assistant.AppLockPlugin;
import app.assistant.ProcessKillPlugin;
import app.assistant.Plugin205;
import app.assistant.RubbishCleanPlugin;
import app.assistant.ExtPlugin122;
import app.assistant.PasswordPlugin;
import app.assistant.ProcessManagerPlugin;
import app.assistant.OneKeyAnalysisPlugin;
import app.assistant.ExtPlugin205;

/**
 * 插件的注册表，控制插件的启动
 */
public class PluginRegistry {

	/** 获取最大的插件个数 */
	public static int getMaxPluginCount() {
		// A fixed cap of 100; registerPluginInfos registers 13 entries.
		return 100;
	}

	/** 创建默认的插件配置信息 */
	public static PiConfig createDefaultInfo() {
		// Each call returns a new PiConfig with fixed header values.
		PiConfig info = new PiConfig();
		info.appVersion = 1;
		info.configVersion = 16;
		info.timestamp = 1409212072L;
		info.dataVersion = 100;
		info.configTag = "10";
		return info;
	}

	public static void registerPluginInfos(PiConfig config) {
		// One variable is reused, but every block assigns a new IPiInfo before filling it, so each
		// map entry is a distinct object; dropping a new would make later blocks overwrite earlier
		// entries.
		IPiInfo plugin;

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 119;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		// Entries are keyed by id, so a repeated id would replace the earlier entry. Blocks differ
		// only in id, pid and state: ids built by createBasePlugin get pid 0, those built by
		// createExtPlugin get pid 1, and 205 gets pid 2.
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 115;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 121;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 122;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 1;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 145;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 146;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 1;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 147;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 148;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 1;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 163;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 160;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 1;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 205;
		plugin.version = 1;
		// 205 is the only entry with state 0; every other entry has state 1.
		plugin.state = 0;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 2;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 123;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 0;
		config.piEntries.put(plugin.id, plugin);

		plugin = new IPiInfo();
		plugin.foreground = true;
		plugin.threadCount = 2;
		plugin.id = 124;
		plugin.version = 1;
		plugin.state = 1;
		plugin.flags = 0;
		plugin.name = null;
		plugin.stub = false;
		plugin.preload = false;
		plugin.dependencies = null;
		plugin.url = null;
		plugin.pid = 1;
		config.piEntries.put(plugin.id, plugin);
	}


	public static PiLifecycle createBasePlugin(int id) {
		// Declared as PluginBaseActivity, so each case must create a subclass of it; the result is
		// returned as a PiLifecycle.
		PluginBaseActivity lifecycle;

		switch (id) {
			case 115:
				lifecycle = new PluginHost();
				break;
			case 119:
				lifecycle = new ServiceBridge();
				break;
			case 121:
				lifecycle = new Plugin121();
				break;
			case 123:
				lifecycle = new AppLockPlugin();
				break;
			case 145:
				lifecycle = new DeepCleanPlugin();
				break;
			case 147:
				lifecycle = new ProcessKillPlugin();
				break;
			case 163:
				lifecycle = new Plugin163();
				break;
			case 205:
				lifecycle = new Plugin205();
				break;

			default:
				// Ids handled only by createExtPlugin, such as 122 or 124, return null here.
				return null;
		}

		return lifecycle;
	}

	public static PiLifecycle createExtPlugin(int id) {
		// Declared as ExtPluginBase, so each case must create a subclass of it.
		ExtPluginBase lifecycle;

		switch (id) {
			case 122:
				lifecycle = new ExtPlugin122();
				break;
			case 124:
				lifecycle = new PasswordPlugin();
				break;
			case 146:
				lifecycle = new RubbishCleanPlugin();
				break;
			case 148:
				lifecycle = new ProcessManagerPlugin();
				break;
			case 160:
				lifecycle = new OneKeyAnalysisPlugin();
				break;
			// 205 is also listed in createBasePlugin, so either factory creates an object for it.
			case 205:
				lifecycle = new ExtPlugin205();
				break;

			default:
				// Ids handled only by createBasePlugin, such as 115, return null here.
				return null;
		}

		return lifecycle;
	}
}
