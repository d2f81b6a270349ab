/*
 * A Parcelable record of one running app. The nested ProcessInfo holds the package, whether the
 * app is a user or system app, and its pids, while the outer fields hold the label and memory
 * figures. When parceled, ProcessInfo is flattened inline ahead of the outer fields, and CREATOR
 * reads them back in that same order.
 */
package com.tencent.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One running app as the process list shows it: its package and processes, and the memory they
 * hold in bytes (memorySize for its own processes, fullMemorySize with its service processes).
 */
public class RunningProcessEntity implements Parcelable {

    /** The app's package, type (ProcessInfo.TYPE_*) and the pids of its processes. */
    public static class ProcessInfo {
        public static final int TYPE_USER = 0;
        public static final int TYPE_SYSTEM = 1;

        public String packageName;
        public int appType;
        /**
         * Starts as an empty array rather than null, so writeIntArray always has real contents. A
         * null array written to a parcel comes back as null from createIntArray.
         */
        public int[] processes = new int[0];
    }

    /**
     * Created together with the entity, so CREATOR can fill its fields directly without
     * constructing one.
     */
    public ProcessInfo appInfo = new ProcessInfo();
    public String appName;
    public long memorySize;
    public long fullMemorySize;
    public long usedMemory;

    public RunningProcessEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appInfo.packageName);
        out.writeInt(appInfo.appType);
        out.writeIntArray(appInfo.processes);
        out.writeString(appName);
        out.writeLong(memorySize);
        out.writeLong(fullMemorySize);
        out.writeLong(usedMemory);
    }

    public static final Creator<RunningProcessEntity> CREATOR = new Creator<RunningProcessEntity>() {
        @Override
        public RunningProcessEntity createFromParcel(Parcel in) {
            RunningProcessEntity e = new RunningProcessEntity();
            e.appInfo.packageName = in.readString();
            e.appInfo.appType = in.readInt();
            // createIntArray allocates a new array of the written length, which replaces the empty
            // default.
            e.appInfo.processes = in.createIntArray();
            e.appName = in.readString();
            e.memorySize = in.readLong();
            e.fullMemorySize = in.readLong();
            e.usedMemory = in.readLong();
            return e;
        }

        @Override
        public RunningProcessEntity[] newArray(int size) {
            return new RunningProcessEntity[size];
        }
    };
}
