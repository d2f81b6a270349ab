// Stand-in for the TMS SDK's description of one file to update.
package com.tencent.tmsecure.module.update;

public class UpdateInfo {
	public String RY;
	public int aXj;
	public int type;
	public String S;
	public Object aXk;
}
