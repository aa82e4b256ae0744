/*
 * A Binder callback interface that reports record and text progress along with begin and end
 * events, usable across processes. asInterface returns the local object when the binder lives in
 * the same process; otherwise it returns a proxy. The proxy writes the interface token and
 * arguments into a Parcel and sends them under a transaction code from 1 to 4. The stub's
 * onTransact reads them back in the same order and calls the matching method. When the remote
 * transact returns false and a default implementation is set, the proxy calls that default
 * instead.
 */
package com.soldelix.bizgroup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DaoListener extends IInterface {
    void onBegin() throws RemoteException;

    void onEnd() throws RemoteException;

    /**
     * Arguments travel as int, int, long, int, and both sides must keep this order.
     */
    void onRecordUpdated(int type, int change, long count, int percent) throws RemoteException;

    /**
     * Arguments travel as int, int, String, int.
     */
    void onTextUpdated(int type, int change, String name, int count) throws RemoteException;

    public static abstract class DaoListenerStub extends Binder implements DaoListener {

        private static class DaoListenerProxy implements DaoListener {
            /**
             * Static, so all proxies share it as the fallback target; nothing here assigns it.
             */
            public static DaoListener sDefaultImpl;
            private IBinder mRemote;

            DaoListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onRecordUpdated(int type, int change, long count, int percent) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiving stub checks this token with enforceInterface before reading
                    // any argument.
                    _data.writeInterfaceToken("com.soldelix.bizgroup.DaoListener");
                    // The write order must match the reads in onTransact code 1.
                    _data.writeInt(type);
                    _data.writeInt(change);
                    _data.writeLong(count);
                    _data.writeInt(percent);
                    // Flags 0 make the call synchronous. On success, readException rethrows any
                    // exception the remote side wrote into the reply.
                    if (this.mRemote.transact(1, _data, _reply, 0) || DaoListenerStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        DaoListenerStub.getDefault().onRecordUpdated(type, change, count, percent);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTextUpdated(int type, int change, String name, int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.DaoListener");
                    _data.writeInt(type);
                    _data.writeInt(change);
                    _data.writeString(name);
                    _data.writeInt(count);
                    // Code 2 must stay paired with onTextUpdated in onTransact.
                    if (this.mRemote.transact(2, _data, _reply, 0) || DaoListenerStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        DaoListenerStub.getDefault().onTextUpdated(type, change, name, count);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBegin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.DaoListener");
                    // Code 3 carries only the token.
                    if (this.mRemote.transact(3, _data, _reply, 0) || DaoListenerStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        DaoListenerStub.getDefault().onBegin();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEnd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.DaoListener");
                    // Code 4 carries only the token.
                    if (this.mRemote.transact(4, _data, _reply, 0) || DaoListenerStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        DaoListenerStub.getDefault().onEnd();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public DaoListenerStub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it without a proxy.
            attachInterface(this, "com.soldelix.bizgroup.DaoListener");
        }

        public static DaoListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.soldelix.bizgroup.DaoListener");
            // A binder from another process has no local interface and is wrapped in a new proxy
            // on each call.
            if (iin == null || !(iin instanceof DaoListener)) {
                return new DaoListenerProxy(obj);
            }
            return (DaoListener) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, the descriptor query, which is answered
            // without checking the token.
            if (code == 1598968902) {
                reply.writeString("com.soldelix.bizgroup.DaoListener");
                return true;
            }
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // Unknown codes go to Binder's default handling.
                            return super.onTransact(code, data, reply, flags);
                        }
                        data.enforceInterface("com.soldelix.bizgroup.DaoListener");
                        onEnd();
                        reply.writeNoException();
                        return true;
                    }
                    data.enforceInterface("com.soldelix.bizgroup.DaoListener");
                    onBegin();
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface("com.soldelix.bizgroup.DaoListener");
                // Java evaluates arguments left to right, so these reads follow the proxy's write
                // order.
                onTextUpdated(data.readInt(), data.readInt(), data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.soldelix.bizgroup.DaoListener");
            onRecordUpdated(data.readInt(), data.readInt(), data.readLong(), data.readInt());
            reply.writeNoException();
            return true;
        }

        /**
         * Returns null unless sDefaultImpl has been assigned elsewhere.
         */
        public static DaoListener getDefault() {
            return DaoListenerProxy.sDefaultImpl;
        }
    }
}
