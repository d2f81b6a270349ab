// Stand-in for the TMS SDK's update progress listener: event type, phase and percent.
package com.tencent.tmsecure.module.update;

public interface b {
	void e(int eventType, int phase, int pct);
}
