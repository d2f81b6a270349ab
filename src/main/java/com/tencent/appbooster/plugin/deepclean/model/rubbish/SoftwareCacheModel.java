/*
 * Describes one app's cache as a Parcelable: size, names, data path, the file paths and a checked
 * flag. Only type, mName, packageName, dataPath, size, checked and paths are parceled, so label,
 * files and hidden come back at their defaults.
 */
package com.tencent.appbooster.plugin.deepclean.model.rubbish;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SoftwareCacheModel
  implements Parcelable
{
  public long size;
  public String label;
  public String dataPath;
  public String packageName;
  public int type = 0;
  public String mName;
  public List<File> files;
  public List<String> paths;
  public boolean checked = false;
  /**
   * One-slot buffer that moves checked through the Parcel as a boolean array; readBooleanArray
   * rejects a stored array of a different length, so both sides must keep this length of 1.
   */
  public boolean[] checkedFlags = { false };
  public boolean hidden;
  
  public SoftwareCacheModel()
  {
  }
  
  public int describeContents()
  {
    return 6;
  }
  
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.type);
    dest.writeString(this.mName);
    dest.writeString(this.packageName);
    dest.writeString(this.dataPath);
    dest.writeLong(this.size);
    // Copies checked into the buffer just before writing, so the Parcel holds the current flag
    // even if checkedFlags was changed directly.
    this.checkedFlags[0] = this.checked;
    dest.writeBooleanArray(this.checkedFlags);
    dest.writeStringList(this.paths);
  }
  
  public static Parcelable.Creator<SoftwareCacheModel> CREATOR = new Parcelable.Creator()
  {
    public SoftwareCacheModel readModel(Parcel in)
    {
      SoftwareCacheModel model = new SoftwareCacheModel();
      model.type = in.readInt();
      model.mName = in.readString();
      model.packageName = in.readString();
      model.dataPath = in.readString();
      model.size = in.readLong();
      in.readBooleanArray(model.checkedFlags);
      model.checked = model.checkedFlags[0];
      // readStringList fills the list it is given rather than returning one, so an empty list is
      // supplied first; files is left null on the read side.
      model.paths = new ArrayList();
      in.readStringList(model.paths);
      return model;
    }
    
    public Object createFromParcel(Parcel source)
    {
      return readModel(source);
    }
    
    public Object[] newArray(int size)
    {
      return createArray(size);
    }
    
    public SoftwareCacheModel[] createArray(int size)
    {
      return new SoftwareCacheModel[size];
    }
  };
}
