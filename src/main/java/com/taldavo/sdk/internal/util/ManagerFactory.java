/*
 * Creates each manager class by reflection on its first request and caches it per class, so every
 * later getManager call for that class returns the same object. The constructor must be public and
 * take exactly one parameter that the SDK object is an instance of.
 */
package com.taldavo.sdk.internal.util;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.AWSDKImpl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the SDK's managers, each once, with its one-argument constructor taking the SDK.
 */
public class ManagerFactory {

    private final AWSDKImpl sdk;
    private final Map<Class<?>, Object> managers = new HashMap<>();

    public ManagerFactory(@NonNull AWSDKImpl sdk) {
        this.sdk = sdk;
    }

    @NonNull
    public synchronized <T> T getManager(@NonNull Class<T> managerClass) {
        Object manager = managers.get(managerClass);
        if (manager == null) {
            manager = newManager(managerClass);
            managers.put(managerClass, manager);
        }
        return managerClass.cast(manager);
    }

    private Object newManager(Class<?> managerClass) {
        for (Constructor<?> constructor : managerClass.getConstructors()) {
            final Class<?>[] parameters = constructor.getParameterTypes();
            // isInstance accepts a parameter typed as AWSDKImpl or as any supertype or interface
            // of it; the first match in getConstructors order is used.
            if (parameters.length == 1 && parameters[0].isInstance(sdk)) {
                try {
                    return constructor.newInstance(sdk);
                } catch (ReflectiveOperationException e) {
                    // An exception thrown by the constructor itself arrives wrapped in
                    // InvocationTargetException, a ReflectiveOperationException, and is rethrown
                    // here.
                    throw new IllegalStateException("cannot create " + managerClass.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException(managerClass.getName() + " has no constructor taking the SDK");
    }
}
