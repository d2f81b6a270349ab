/*
 * Records one system cache entry as a Parcelable with a type code, a name, a size and a path.
 * CacheScanTask builds one for each package whose cache is larger than zero, with type 1 and the
 * package name as mName.
 */
package com.tencent.appbooster.plugin.deepclean.model.rubbish;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemCacheModel implements Parcelable {
	public int type = 0;
	public String mName;
	public long size;
	public String path;
	
	public SystemCacheModel() {
	}
	
	public int describeContents() {
		return 4;
	}
	
   public void writeToParcel(Parcel dest, int flags) {
     // Writes int, long, String, String; readModel reads in the same order, and any change on one
     // side shifts every later field on the other.
     dest.writeInt(this.type);
     dest.writeLong(this.size);
     dest.writeString(this.mName);
     dest.writeString(this.path);
   }
   
   public static Parcelable.Creator<SystemCacheModel> CREATOR = new Parcelable.Creator() {
     public SystemCacheModel readModel(Parcel in) {
       SystemCacheModel model = new SystemCacheModel();
       model.type = in.readInt();
       model.size = in.readLong();
       model.mName = in.readString();
       model.path = in.readString();
       return model;
     }
     
     public Object createFromParcel(Parcel source) {
       return readModel(source);
     }
     
     public Object[] newArray(int size) {
       return createArray(size);
     }
     
     public SystemCacheModel[] createArray(int size) {
       return new SystemCacheModel[size];
     }
   };
}
