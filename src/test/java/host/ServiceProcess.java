package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's stand-in for the binder between the app's process and a service that the manifest
 * puts in a process of its own (android:process): PublishService. The start runs in one process,
 * so the service is created when the first call of its first bind reaches it (Android creates it
 * for BIND_AUTO_CREATE before it answers the bind), and unbound and destroyed once no connection
 * is bound. Each call crosses as a parcel. A DaoListener that the app hands over (IPublishBridge's
 * register, code 1, and unregister, code 2) reaches the service as a relay that passes the
 * service's calls on to it, except its DAO changes (DaoListener's onRecordUpdated, code 1, and
 * onTextUpdated, code 2): in the service's own process those are replayed into the app's DAOs;
 * in one process those DAOs are the service's own, whose listeners have heard the change already,
 * and a replay would re-enter the service's broadcast.
 */
final class ServiceProcess extends Binder {
    private final ComponentName component;
    private final Map<IBinder, Relay> relays = new HashMap<>();
    private ServiceController<? extends Service> service;
    private IBinder binder;

    ServiceProcess(ComponentName component) {
        this.component = component;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (service == null) {
            Intent intent = new Intent().setComponent(component);
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            binder = service.get().onBind(intent);
        }
        if (code != 1 && code != 2) {
            return binder.transact(code, data, reply, flags);
        }
        String descriptor = binder.getInterfaceDescriptor();
        data.enforceInterface(descriptor);
        IBinder listener = data.readStrongBinder();
        Parcel call = Parcel.obtain();
        try {
            call.writeInterfaceToken(descriptor);
            call.writeStrongBinder(relays.computeIfAbsent(listener, Relay::new));
            return binder.transact(code, call, reply, flags);
        } finally {
            call.recycle();
        }
    }

    /** Destroys the service once no connection is bound, as Android does. */
    void release() {
        if (service != null && shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()) {
            service.unbind().destroy();
            service = null;
            binder = null;
            relays.clear();
        }
    }

    private static final class Relay extends Binder {
        private final IBinder listener;

        Relay(IBinder listener) {
            this.listener = listener;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1 || code == 2) {
                reply.writeNoException();
                return true;
            }
            return listener.transact(code, data, reply, flags);
        }
    }
}
