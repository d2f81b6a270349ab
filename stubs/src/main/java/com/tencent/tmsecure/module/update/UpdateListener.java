// Stand-in for the TMS SDK's update observer.
package com.tencent.tmsecure.module.update;

public interface UpdateListener {
	void onUpdated(UpdateInfo info);
}
