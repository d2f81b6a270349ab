/*
 * Base Handler.Callback that carries a task id taken from CrashGuard.nextId() at construction, a
 * settable integer type that defaults to 0, and an optional Bundle; subclasses supply
 * handleMessage.
 */
package com.tencent.pluginsdk;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.appbooster.server.base.CrashGuard;

public abstract class PluginHandlerCallback implements Handler.Callback {
    protected int taskId;
    protected int taskType;
    protected Bundle bundle;

    public PluginHandlerCallback() {
        this.taskId = CrashGuard.nextId();
        this.taskType = 0;
    }

    /**
     * The type is set to 0 and then overwritten, so the final value is the argument.
     */
    public PluginHandlerCallback(int type) {
        this.taskId = CrashGuard.nextId();
        this.taskType = 0;
        this.taskType = type;
    }

    public int getId() {
        return this.taskId;
    }

    public void setType(int type) {
        this.taskType = type;
    }

    public int getType() {
        return this.taskType;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return this.bundle;
    }
}
