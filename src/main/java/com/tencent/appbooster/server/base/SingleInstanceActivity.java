/*
 * StandardActivity subclass that launchActivity targets for lcmd 3; onStop only calls the
 * superclass.
 */
package com.tencent.appbooster.server.base;

public class SingleInstanceActivity extends StandardActivity {

	@Override
	public void onStop() {
		super.onStop();
	}
}
