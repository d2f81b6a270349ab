/*
 * Carries one APK found by a scan across processes as a Parcelable: status, error code, package
 * name and size go into the Parcel in that fixed order, while the attached AppInfo stays local and
 * is never written.
 */
package com.tencent.appbooster.plugin.deepclean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.appbooster.model.AppInfo;

public class APKModel implements android.os.Parcelable {
	public APKModel(){};
	
	private int status = 0;
	/**
	 * Starts at -1; SS treats a parsed model whose error code is 6 as a broken APK and records a
	 * rubbish entry instead of adding the model.
	 */
	private int errorCode = -1; 
	private String packageName;
	private AppInfo appInfo;
	
	 private long size;
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes int, int, String, long; readModel must read in exactly this order, and because
		// appInfo is skipped, a copy rebuilt from a Parcel has a null appInfo.
		dest.writeInt(status);
		dest.writeInt(errorCode); 
		dest.writeString(packageName);
		dest.writeLong(size);
	}
	
	@Override
	public int describeContents() {
		return 4;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public AppInfo getAppInfo() {
		return appInfo;
	}
	
	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	public long getSize() {
		return size;
	}
	
	public void setSize(long size) {
		this.size = size;
	}
	 public static Parcelable.Creator<APKModel> CREATOR
	  = new Parcelable.Creator()
	 { 
	    public APKModel readModel(Parcel in)
	    { 
	      // Starts from a default model and then overwrites status, errorCode, packageName and
	      // size in the order writeToParcel used.
	      APKModel model = new APKModel();
	      model.status = in.readInt();
	      model.errorCode = in.readInt(); 
	      model.packageName = in.readString();
	      model.size = in.readLong();
	      return model;
	    } 
	     
	    @Override
	    public Object createFromParcel(Parcel source)
	    {
	      return readModel(source);
	    } 
	      
	    @Override
	    public Object[] newArray(int size)
	    { 
	      return createArray(size);
	    }
	     
	    public APKModel[] createArray(int size) { 
	      return new APKModel[size];
	    } 
	  };

}
