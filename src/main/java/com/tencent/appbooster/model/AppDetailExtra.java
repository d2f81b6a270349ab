/*
 * A Parcelable bean that carries one app's name, package, color, checked and recommended flags,
 * and two byte sizes to a detail page. The booleans travel through the parcel as ints, 1 for true
 * and 0 for false.
 */
package com.tencent.appbooster.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result card's app as handed to its detail page (extra "app_info").
 */
public class AppDetailExtra implements Parcelable {
    private String appName;
    private String packageName;
    private int color;
    private boolean checked;
    private boolean recommended;
    private long extraSize;
    private long junkSize;

    public AppDetailExtra() {
    }

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    /**
     * Returns the same value as color, so setting the color also changes the theme color.
     */
    public int getThemeColor() { return getColor(); }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    /**
     * recommended and extraSize have setters but no getters here, yet both still go through the
     * parcel.
     */
    public void setRecommended(boolean recommended) { this.recommended = recommended; }
    public void setExtraSize(long extraSize) { this.extraSize = extraSize; }
    public long getJunkSize() { return junkSize; }
    public void setJunkSize(long junkSize) { this.junkSize = junkSize; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appName);
        out.writeString(packageName);
        out.writeInt(color);
        out.writeInt(checked ? 1 : 0);
        out.writeInt(recommended ? 1 : 0);
        out.writeLong(extraSize);
        out.writeLong(junkSize);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A new field must be appended
     * at the same place in both methods, or every later field reads the wrong bytes.
     */
    public static final Creator<AppDetailExtra> CREATOR = new Creator<AppDetailExtra>() {
        @Override
        public AppDetailExtra createFromParcel(Parcel in) {
            AppDetailExtra e = new AppDetailExtra();
            e.appName = in.readString();
            e.packageName = in.readString();
            e.color = in.readInt();
            // Any value other than 1 reads back as false.
            e.checked = in.readInt() == 1;
            e.recommended = in.readInt() == 1;
            e.extraSize = in.readLong();
            e.junkSize = in.readLong();
            return e;
        }

        @Override
        public AppDetailExtra[] newArray(int size) {
            return new AppDetailExtra[size];
        }
    };
}
