package com.tencent.pluginsdk;

/**
 * What the registry's factories return: a plugin lifecycle, fore or back.
 */
public interface PiLifecycle extends PluginLifecycle
{
}
