/*
 * Mutable description of one plugin that can cross processes as a Parcelable. writeToParcel packs
 * the ints and booleans into fixed-order arrays, then writes the strings, the dependencies and the
 * runtime bundle. CREATOR reads them back in exactly that order, so a field added on one side must
 * be added at the same position on the other. The two message constructors copy only the id and
 * status, plus builtin in the first, leaving every other field at its default.
 */
package com.tencent.pluginsdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.assistant.PiConfigMsg;
import app.assistant.PiConfigReader.PiEntry;
import app.assistant.PiSkeletonMsg;

/**
 * Description of one plugin: identity, where it runs (pid 0 fore, 1 back, 2 both), how it is
 * loaded and its install state.
 */
public class IPiInfo implements Parcelable
{
    public int id;
    public int version;
    public String name;
    public String url;
    public boolean foreground;
    public int threadCount;
    public int state;
    public int flags;
    public boolean stub;
    public boolean preload;
    public int pid;
    public int level;
    public int order;
    public boolean installed;
    public boolean everInstalled;
    public List<PiEntry> dependencies;
    public boolean builtin;
    public String filePath;
    public String baseClassName;
    public String extClassName;
    public int type;
    public boolean singleImpl;
    public int installState;
    public boolean autoLoad;
    public int status;
    public int sourceType;
    public Bundle runtimeInfo;

    public IPiInfo() {
    }

    public IPiInfo(PiSkeletonMsg msg, boolean builtin, int status) {
        this.id = msg.id;
        this.builtin = builtin;
        this.status = status;
    }

    public IPiInfo(PiConfigMsg msg, int status) {
        this.id = msg.id;
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Twelve ints in a fixed order, which createFromParcel reads back by index v[0] to v[11].
        // this.flags is needed because the parameter flags shadows the field.
        p.writeIntArray(new int[] { id, version, threadCount, state, this.flags, pid, level, order, type,
                installState, status, sourceType });
        p.writeString(name);
        p.writeString(url);
        p.writeString(filePath);
        p.writeString(baseClassName);
        p.writeString(extClassName);
        p.writeBooleanArray(new boolean[] { foreground, stub, preload, installed, everInstalled, builtin,
                singleImpl, autoLoad });
        // -1 marks a null list, so the reader can tell it from an empty one: null writes -1 and no
        // entries, an empty list writes 0.
        int n = dependencies == null ? -1 : dependencies.size();
        p.writeInt(n);
        for (int i = 0; i < n; i++) {
            // Each entry takes three ints (id, kind, level), the same order as the PiEntry
            // constructor arguments used when reading.
            PiEntry e = dependencies.get(i);
            p.writeInt(e.id);
            p.writeInt(e.kind);
            p.writeInt(e.level);
        }
        p.writeBundle(runtimeInfo);
    }

    public static final Parcelable.Creator<IPiInfo> CREATOR = new Parcelable.Creator<IPiInfo>() {
        @Override
        public IPiInfo createFromParcel(Parcel p) {
            IPiInfo i = new IPiInfo();
            int[] v = p.createIntArray();
            i.id = v[0]; i.version = v[1]; i.threadCount = v[2]; i.state = v[3]; i.flags = v[4]; i.pid = v[5];
            i.level = v[6]; i.order = v[7]; i.type = v[8]; i.installState = v[9]; i.status = v[10];
            i.sourceType = v[11];
            i.name = p.readString();
            i.url = p.readString();
            i.filePath = p.readString();
            i.baseClassName = p.readString();
            i.extClassName = p.readString();
            // Indices follow the written boolean order: foreground, stub, preload, installed,
            // everInstalled, builtin, singleImpl, autoLoad.
            boolean[] b = p.createBooleanArray();
            i.foreground = b[0]; i.stub = b[1]; i.preload = b[2]; i.installed = b[3]; i.everInstalled = b[4];
            i.builtin = b[5]; i.singleImpl = b[6]; i.autoLoad = b[7];
            int n = p.readInt();
            // A negative count leaves dependencies null, as it was before writing.
            if (n >= 0) {
                i.dependencies = new ArrayList<PiEntry>();
                for (int k = 0; k < n; k++) {
                    // Java evaluates arguments left to right, so the three reads fill id, kind and
                    // level in the order they were written.
                    i.dependencies.add(new PiEntry(p.readInt(), p.readInt(), p.readInt()));
                }
            }
            // Reads with this class's loader, so Parcelable values inside runtimeInfo can be
            // unmarshalled.
            i.runtimeInfo = p.readBundle(IPiInfo.class.getClassLoader());
            return i;
        }

        @Override
        public IPiInfo[] newArray(int size) {
            return new IPiInfo[size];
        }
    };
}
