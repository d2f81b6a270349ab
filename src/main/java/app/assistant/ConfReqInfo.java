/*
 * Wraps a list of PluginConf entries as one struct that is written to and read from the Jce
 * streams under tag 0, and two instances are equal when JceUtil.equals holds for their lists.
 */
package app.assistant;

import java.util.ArrayList;

public final class ConfReqInfo extends JceStruct
  implements Cloneable
{
  public ArrayList<PluginConf> items = null;

  /**
   * Prototype list holding one default PluginConf, built on the first readFrom and shared by every
   * instance afterwards; it is passed to in.read as the template for the decoded list.
   */
  static ArrayList<PluginConf> sDefaultList = null;

  public String getClassName() {
    return "QQPIM.ConfReqInfo";
  }

  public String getFullClassName() {
    return "QQPIM.ConfReqInfo";
  }

  public ConfReqInfo()
  {
    setItems(this.items);
  }

  public ConfReqInfo(ArrayList<PluginConf> items)
  {
    setItems(items);
  }

  public ArrayList<PluginConf> getItems() {
    return this.items;
  }

  public void setItems(ArrayList<PluginConf> items) {
    this.items = items;
  }

  public boolean equals(Object obj)
  {
    if (obj == null) {
      return false;
    }
    ConfReqInfo other = (ConfReqInfo)obj;
    return JceUtil.equals(this.items, other.items);
  }

  public int hashCode()
  {
    try {
      throw new Exception("Need define key first!"); } catch (Exception e) {
      e.printStackTrace();
    }return 0;
  }

  public Object clone()
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }

    return copy;
  }

  public void writeTo(JceOutputStream out)
  {
    out.write(this.items, 0);
  }

  public void readFrom(JceInputStream in)
  {
    if (sDefaultList == null) {
      sDefaultList = new ArrayList();
      PluginConf defaultConf = new PluginConf();
      sDefaultList.add(defaultConf);
    }
    // Reads tag 0 with the required flag set to true.
    setItems((ArrayList)in.read(sDefaultList, 0, true));
  }
}
