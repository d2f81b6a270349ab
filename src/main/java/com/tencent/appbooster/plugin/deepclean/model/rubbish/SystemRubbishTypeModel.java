/*
 * Describes one type and sub-type of system rubbish as a Parcelable, with its total size, the file
 * paths in it and a checked flag; the File list is not parceled and stays null after a read.
 */
package com.tencent.appbooster.plugin.deepclean.model.rubbish;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemRubbishTypeModel implements Parcelable {
	public int type = 0;
	public String mName;
	public long size;
	public List<File> files;
	public int subType;
	
	public boolean checked;
	/**
	 * Single-element carrier for checked across the Parcel; readBooleanArray needs the stored
	 * length to equal this array's length of 1.
	 */
	public boolean[] checkedFlags = {false};
	public List<String> paths;
	
	@Override
	public int describeContents() {
		return 6;
	}
	
	   @Override
	   public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.mName);
		dest.writeLong(this.size);
		dest.writeInt(this.subType);
		// Syncs the buffer from checked before writing; on the read side checked is restored from
		// the same slot after readBooleanArray fills it.
		this.checkedFlags[0] = this.checked;
		dest.writeBooleanArray(this.checkedFlags);
		dest.writeStringList(this.paths);
	   }
	   
	   public static Parcelable.Creator<SystemRubbishTypeModel> CREATOR = new Parcelable.Creator() {
		public SystemRubbishTypeModel readModel(Parcel in) {
			SystemRubbishTypeModel model = new SystemRubbishTypeModel();
			model.type = in.readInt();
			model.mName = in.readString();
			model.size = in.readLong();
			model.subType = in.readInt();
			in.readBooleanArray(model.checkedFlags);
			model.checked = model.checkedFlags[0];
			// A fresh list is needed because readStringList fills the list passed in instead of
			// creating one.
			model.paths = new ArrayList();
			in.readStringList(model.paths);
			return model;
		}
		
		public Object createFromParcel(Parcel source) {
			return readModel(source);
		}
		
		public Object[] newArray(int size) {
			return createArray(size);
		}
		
		public SystemRubbishTypeModel[] createArray(int size) {
			return new SystemRubbishTypeModel[size];
		}
	   };
}
