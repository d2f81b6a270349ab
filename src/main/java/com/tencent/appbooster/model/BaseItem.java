/*
 * Holds a named item together with an arbitrary object, a TaskLoader callback and an integer
 * state, and subclasses add their own fields on top.
 */
package com.tencent.appbooster.model;

import com.tencent.appbooster.service.TaskLoader;

public class BaseItem {
    
    public static final int STATE_DEFAULT = 0;

    private String name;

    private Object object;

    private TaskLoader.TaskCallback listener;

    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object mObject) {
        this.object = mObject;
    }

    public TaskLoader.TaskCallback getListener() {
        return listener;
    }

    public void setListener(TaskLoader.TaskCallback listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    @Override
    public boolean equals(Object obj) {
        // The cast runs before any check, so an argument that is not a BaseItem throws
        // ClassCastException. Items with the same name are equal, a null argument or a different
        // name gives false, and a null name on this item throws NullPointerException.
        BaseItem item = (BaseItem) obj;
        return (item != null && item.name != null && name.equals(item.name));
    }
}
