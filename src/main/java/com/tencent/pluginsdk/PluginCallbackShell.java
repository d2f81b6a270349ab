/*
 * Wraps a PluginHandlerCallback so it can be used in this process or parcelled to another one.
 * Locally, handleMessage passes a copy of each message to the wrapped callback. writeToParcel
 * creates a Messenger on the main looper whose handler is this shell. The unparcelled copy holds
 * only that Messenger, so its messages travel back and are handled here by the original wrapper.
 */
package com.tencent.pluginsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Carries a callback to another plugin or process. Messages reach the wrapped callback
 * directly, or through a Messenger once the shell has been parcelled.
 */
public class PluginCallbackShell extends PluginHandlerCallback implements Parcelable
{
    private PluginHandlerCallback callback;
    private Messenger messenger;
    /**
     * -1 means unset, which is what isProcessModeSet checks; the value is parcelled unchanged.
     */
    private int processMode = -1;

    public PluginCallbackShell(final PluginHandlerCallback callback) {
        this.callback = callback;
        // Id, type and bundle are taken from the callback when the shell is built.
        this.taskId = callback.getId();
        this.taskType = callback.getType();
        this.bundle = callback.getBundle();
    }

    private PluginCallbackShell() {
    }

    public boolean isProcessModeSet() {
        return processMode != -1;
    }

    public void setProcessMode(int mode) {
        processMode = mode;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (callback != null) {
            // a copy: the sender's message may still be in delivery, and the callback may send it on
            return callback.handleMessage(Message.obtain(msg));
        }
        // Reached only where callback is null, as in an unparcelled copy that holds the Messenger
        // read from the parcel. A RemoteException from the remote end returns false.
        try {
            messenger.send(Message.obtain(msg));
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Created once and reused, so every parcel written from this shell reports to the same
        // handler.
        if (messenger == null) {
            messenger = new Messenger(new Handler(Looper.getMainLooper(), this));
        }
        dest.writeInt(taskId);
        dest.writeInt(taskType);
        dest.writeInt(processMode);
        dest.writeBundle(bundle);
        // The binder is written last, after the bundle, matching the read order in CREATOR.
        dest.writeStrongBinder(messenger.getBinder());
    }

    public static final Parcelable.Creator<PluginCallbackShell> CREATOR = new Parcelable.Creator<PluginCallbackShell>() {
        @Override
        public PluginCallbackShell createFromParcel(Parcel in) {
            PluginCallbackShell s = new PluginCallbackShell();
            s.taskId = in.readInt();
            s.taskType = in.readInt();
            s.processMode = in.readInt();
            s.bundle = in.readBundle(PluginCallbackShell.class.getClassLoader());
            // The copy gets no callback, so its handleMessage always takes the Messenger route.
            s.messenger = new Messenger(in.readStrongBinder());
            return s;
        }

        @Override
        public PluginCallbackShell[] newArray(int size) {
            return new PluginCallbackShell[size];
        }
    };
}
