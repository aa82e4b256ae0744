/*
 * A Binder interface that lets a client register and unregister DaoListener callbacks, set a delay
 * and request a flush, usable across processes. The proxy writes the token and arguments under
 * codes 1 to 4: register 1, unregister 2, setDelay 3, flush 4. onTransact reads them back and
 * dispatches. A listener crosses as its binder and is turned back into a DaoListener through
 * DaoListenerStub.asInterface on the receiving side. When the remote transact returns false and a
 * default is set, the proxy calls that default instead.
 */
package com.soldelix.bizgroup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPublishBridge extends IInterface {
    void flush() throws RemoteException;

    void register(DaoListener listener) throws RemoteException;

    void setDelay(long delay) throws RemoteException;

    void unregister(DaoListener listener) throws RemoteException;

    public static abstract class IPublishBridgeStub extends Binder implements IPublishBridge {

        private static class IPublishBridgeProxy implements IPublishBridge {
            /**
             * Shared fallback target for all proxies; nothing here assigns it.
             */
            public static IPublishBridge sDefaultImpl;
            private IBinder mRemote;

            IPublishBridgeProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void register(DaoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.IPublishBridge");
                    // A null listener is sent as a null binder, and asInterface turns it back into
                    // null on the receiving side.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // When transact succeeds, readException rethrows any exception written by the
                    // remote register.
                    if (this.mRemote.transact(1, _data, _reply, 0) || IPublishBridgeStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        IPublishBridgeStub.getDefault().register(listener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregister(DaoListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.IPublishBridge");
                    // For a listener in another process, each call yields a fresh DaoListenerProxy
                    // on the receiving side. Two calls with the same listener therefore give
                    // distinct objects that share one asBinder().
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.mRemote.transact(2, _data, _reply, 0) || IPublishBridgeStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        IPublishBridgeStub.getDefault().unregister(listener);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.IPublishBridge");
                    // flush uses code 4 even though it is declared first; the code must match the
                    // dispatch in onTransact, not the order of declaration.
                    if (this.mRemote.transact(4, _data, _reply, 0) || IPublishBridgeStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        IPublishBridgeStub.getDefault().flush();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDelay(long delay) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.soldelix.bizgroup.IPublishBridge");
                    // Read back with readLong under code 3.
                    _data.writeLong(delay);
                    if (this.mRemote.transact(3, _data, _reply, 0) || IPublishBridgeStub.getDefault() == null) {
                        _reply.readException();
                    } else {
                        IPublishBridgeStub.getDefault().setDelay(delay);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public IPublishBridgeStub() {
            // Lets queryLocalInterface in the same process hand back this object directly.
            attachInterface(this, "com.soldelix.bizgroup.IPublishBridge");
        }

        public static IPublishBridge asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.soldelix.bizgroup.IPublishBridge");
            // Binders from other processes get wrapped in a new proxy.
            if (iin == null || !(iin instanceof IPublishBridge)) {
                return new IPublishBridgeProxy(obj);
            }
            return (IPublishBridge) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.soldelix.bizgroup.IPublishBridge";
            // IBinder.INTERFACE_TRANSACTION: replies with the descriptor without checking the
            // token.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else if (code == 1) {
                data.enforceInterface(descriptor);
                // readStrongBinder may yield null, which asInterface passes through as a null
                // listener.
                register(DaoListener.DaoListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface(descriptor);
                unregister(DaoListener.DaoListenerStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            } else if (code == 3) {
                data.enforceInterface(descriptor);
                setDelay(data.readLong());
                reply.writeNoException();
                return true;
            } else if (code != 4) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface(descriptor);
                flush();
                reply.writeNoException();
                return true;
            }
        }

        /**
         * Null unless sDefaultImpl has been set elsewhere.
         */
        public static IPublishBridge getDefault() {
            return IPublishBridgeProxy.sDefaultImpl;
        }
    }
}
