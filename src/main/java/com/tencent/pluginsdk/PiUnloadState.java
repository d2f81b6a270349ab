/*
 * Parcelable answer to an unload query, carrying a state, the plugin id and a result. The
 * constructor copies state into result, and CREATOR restores all three in the order they were
 * written.
 */
package com.tencent.pluginsdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plugin's answer to an unload request. The state is also the result the managers test, so
 * a veto (non-zero) blocks the unload.
 */
public class PiUnloadState implements Parcelable
{
    public int state;
    public int pluginId;
    public int result;

    public PiUnloadState(int state) {
        this.state = state;
        this.result = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(pluginId);
        dest.writeInt(result);
    }

    public static final Parcelable.Creator<PiUnloadState> CREATOR = new Parcelable.Creator<PiUnloadState>() {
        @Override
        public PiUnloadState createFromParcel(Parcel in) {
            // The constructor sets result from state, but the following reads overwrite pluginId
            // and result with the parcelled values. A result changed before writing therefore
            // survives the trip.
            PiUnloadState s = new PiUnloadState(in.readInt());
            s.pluginId = in.readInt();
            s.result = in.readInt();
            return s;
        }

        @Override
        public PiUnloadState[] newArray(int size) {
            return new PiUnloadState[size];
        }
    };
}
