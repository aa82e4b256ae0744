/*
 * Process-wide registry from a service interface to an implementation class, created lazily on the
 * first get() and then cached. Both tables are keyed by the interface Class's hashCode, and get()
 * returns null for an interface never registered.
 */
package app.service;

import android.util.SparseArray;

public class ServiceManager {

    /**
     * The nested holder class is initialized by the JVM on first access, creating the single
     * instance lazily.
     */
    public static ServiceManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ServiceManager INSTANCE = new ServiceManager();
    }

    private SparseArray<Class<Service>> serviceClasses = new SparseArray<>();
    private SparseArray<Service> serviceInstances = new SparseArray<>();

    private <T> T createInstance(Class<T> target) {
        try {
            T instance = target.newInstance();
            return instance;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private ServiceManager() {
    }

    public <S extends Service, I extends S> void register(Class<S> service, Class<I> serviceImpl) {
        // Registering again replaces the class, but get() keeps returning an instance it has
        // already cached.
        serviceClasses.put(service.hashCode(), (Class) serviceImpl);
    }

    public <T extends Service> T get(Class<T> service) {
        Service instance = serviceInstances.get(service.hashCode());
        if (instance != null) {
            return (T) instance;
        }
        Class<Service> clazz = serviceClasses.get(service.hashCode());
        if (clazz != null) {
            instance = createInstance(clazz);
            serviceInstances.put(service.hashCode(), instance);
            return (T) instance;
        }
        return null;
    }
}
