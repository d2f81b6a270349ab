/*
 * Defines a Binder IPC contract with three calls: run a numbered command with an argument Bundle
 * and an in/out result Bundle, and register or unregister a PluginCallback. Stub is the receiving
 * side: onTransact unpacks each incoming parcel and dispatches to the abstract methods a subclass
 * supplies. Proxy is the calling side: it writes the same fields in the same order and blocks on
 * transact until the reply arrives. asInterface chooses between them, returning a same-process
 * implementation directly and wrapping a remote binder in a Proxy. Both sides must agree on
 * DESCRIPTOR and on the transaction codes.
 */
package com.tencent.appbooster.server.base;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 通用插件接口
 */
public interface IPluginManagerService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IPluginManagerService {
		/**
		 * Interface token that Proxy writes first in every request and that enforceInterface
		 * checks; changing it on one side only makes every call fail.
		 */
		private static final java.lang.String DESCRIPTOR = "com.tencent.appbooster.server.base.IPluginManagerService";

		/** Construct the stub and attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
			// hand it back to in-process callers, so they skip parceling entirely.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IPluginManagerService interface,
		 * generating a proxy if needed.
		 */
		public static IPluginManagerService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Yields null when obj belongs to another process, which leads to the Proxy branch
			// below.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IPluginManagerService))) {
				return ((IPluginManagerService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				// Answers the interface-name query with the descriptor and dispatches nothing.
				case INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					return true;
				}

				case TRANSACTION_runCommand: {
					// enforceInterface throws a SecurityException when the request's token does
					// not match, so mismatched callers never reach runCommand.
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					Bundle _arg1;
					// Each Bundle is preceded by an int presence flag, 0 for null and non-zero for
					// a Bundle that follows; reads must stay in Proxy's write order: cmdId, args,
					// result.
					if ((0 != data.readInt())) {
						_arg1 = Bundle.CREATOR.createFromParcel(data);
					} else {
						_arg1 = null;
					}
					Bundle _arg2;
					if ((0 != data.readInt())) {
						_arg2 = Bundle.CREATOR.createFromParcel(data);
					} else {
						_arg2 = null;
					}
					int _result = this.runCommand(_arg0, _arg1, _arg2);
					reply.writeNoException();
					// Reply layout is exception header, int result, then a presence flag and the
					// possibly modified result Bundle, which Proxy copies back into the caller's
					// object.
					reply.writeInt(_result);
					if ((_arg2 != null)) {
						reply.writeInt(1);
						_arg2.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}

				case TRANSACTION_registerCallback: {
					data.enforceInterface(DESCRIPTOR);
					PluginCallback _arg0;
					// A null binder from the parcel gives a null callback, which is passed on
					// unchanged.
					_arg0 = PluginCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					reply.writeNoException();
					return true;
				}

				case TRANSACTION_unregisterCallback: {
					data.enforceInterface(DESCRIPTOR);
					PluginCallback _arg0;
					_arg0 = PluginCallback.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(_arg0);
					reply.writeNoException();
					return true;
				}

			}
			// Unknown codes go to Binder's default handling, which returns false.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Proxy - wrapper of local-side class or remote class in android IPC.
		 */
		private static class Proxy implements IPluginManagerService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int runCommand(int cmdId, Bundle args, Bundle result) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(cmdId);
					if ((args != null)) {
						_data.writeInt(1);
						args.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					if ((result != null)) {
						_data.writeInt(1);
						result.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 makes this a synchronous call that returns only after the remote
					// onTransact has filled _reply.
					mRemote.transact(Stub.TRANSACTION_runCommand, _data, _reply, 0);
					// Rethrows, on this side, any exception the service reported through
					// writeNoException's header.
					_reply.readException();
					_result = _reply.readInt();
					// Overwrites the caller's result Bundle in place; with the Stub above the flag
					// is 1 only when a non-null result Bundle was sent.
					if ((0 != _reply.readInt())) {
						result.readFromParcel(_reply);
					}
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(PluginCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(PluginCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION; Stub and Proxy use these same constants,
		 * so reordering them changes which method a request reaches.
		 */
		static final int TRANSACTION_runCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public int runCommand(int cmdId, Bundle args, Bundle result) throws RemoteException;

	public void registerCallback(PluginCallback cb) throws RemoteException;

	public void unregisterCallback(PluginCallback cb) throws RemoteException;

}
