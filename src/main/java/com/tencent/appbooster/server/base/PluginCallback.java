/*
 * A hand-written Binder interface with one call, onCallback(id, params, cookie). Stub unmarshals
 * incoming calls and runs the local implementation; Proxy marshals calls to a remote binder. The
 * cookie is in-out: the callee's cookie is written into the reply and the proxy copies it back
 * into the caller's bundle, so the callee's changes reach the caller across processes.
 */
package com.tencent.appbooster.server.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the back engine uses to call into the fore process.
 */
public interface PluginCallback extends IInterface {

	public static abstract class Stub extends Binder implements PluginCallback {
		/**
		 * Both sides use this token; enforceInterface rejects a parcel written with another.
		 */
		private static final String DESCRIPTOR = "com.tencent.appbooster.server.base.PluginCallback";
		static final int TRANSACTION_onCallback = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In the same process queryLocalInterface returns the Stub itself, so calls skip parceling
		 * and the cookie bundle is shared directly.
		 */
		public static PluginCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof PluginCallback) {
				return (PluginCallback) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Any other code, such as the interface query, gets Binder's default handling.
			if (code == TRANSACTION_onCallback) {
				data.enforceInterface(DESCRIPTOR);
				int id = data.readInt();
				// Bundles are read with this class's loader, so parcelable values of the app's
				// classes can be rebuilt.
				Bundle params = data.readBundle(getClass().getClassLoader());
				Bundle cookie = data.readBundle(getClass().getClassLoader());
				int ret = onCallback(id, params, cookie);
				reply.writeNoException();
				reply.writeInt(ret);
				// The cookie goes back after the callee ran, carrying its changes; a null cookie
				// comes back as null.
				reply.writeBundle(cookie);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements PluginCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int onCallback(int id, Bundle params, Bundle cookie) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(id);
					data.writeBundle(params);
					data.writeBundle(cookie);
					// Flag 0 makes the call synchronous: transact waits for the reply.
					mRemote.transact(TRANSACTION_onCallback, data, reply, 0);
					// Rethrows an exception written by the callee before any value is read.
					reply.readException();
					int ret = reply.readInt();
					Bundle back = reply.readBundle(getClass().getClassLoader());
					// clear then putAll replaces the caller's contents with the callee's, so keys
					// the callee removed vanish too; with a null cookie nothing is copied.
					if (cookie != null && back != null) {
						cookie.clear();
						cookie.putAll(back);
					}
					return ret;
				} finally {
					// Both parcels return to the pool even when transact or a read throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	public int onCallback(int id, Bundle params, Bundle cookie) throws RemoteException;
}
