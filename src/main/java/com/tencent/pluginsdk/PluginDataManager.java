package com.tencent.pluginsdk;

/**
 * Another name of the resource holder; see BasePluginContext.
 */
public abstract class PluginDataManager extends BasePluginContext
{
}
