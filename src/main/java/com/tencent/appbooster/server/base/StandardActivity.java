package com.tencent.appbooster.server.base;

/**
 * Host activity for a plugin page opened from another page.
 */
public class StandardActivity extends PluginComponent {
}
