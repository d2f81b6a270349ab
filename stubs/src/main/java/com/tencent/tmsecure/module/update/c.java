// Stand-in for the TMS SDK's update callback: a/b = file started/finished (error code), EB = run
// started, ED = all done, EC = cancelled.
package com.tencent.tmsecure.module.update;

public abstract class c {
	public abstract void a(UpdateInfo info, int err);

	public abstract void b(UpdateInfo info, int err);

	public abstract void EB();

	public abstract void ED();

	public abstract void EC();
}
