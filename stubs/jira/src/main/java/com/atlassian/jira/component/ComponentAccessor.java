// Stand-in for the Jira API type com.atlassian.jira.component.ComponentAccessor: OSGi component look-up over a registry the host fills.
package com.atlassian.jira.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentAccessor {
    private static final Map<Class<?>, Object> OSGI_COMPONENTS = new ConcurrentHashMap<>();

    private ComponentAccessor() {
    }

    /** The component registered under that type, else one registered under another type that is an instance of it, else null. */
    public static <T> T getOSGiComponentInstanceOfType(Class<T> type) {
        Object component = OSGI_COMPONENTS.get(type);
        if (component != null) {
            return type.cast(component);
        }
        for (Object candidate : OSGI_COMPONENTS.values()) {
            if (type.isInstance(candidate)) {
                return type.cast(candidate);
            }
        }
        return null;
    }

    // Host side.
    public static <T> void registerOSGiComponent(Class<T> type, T component) {
        OSGI_COMPONENTS.put(type, type.cast(component));
    }

    public static void unregisterOSGiComponent(Class<?> type) {
        OSGI_COMPONENTS.remove(type);
    }

    public static void clearOSGiComponents() {
        OSGI_COMPONENTS.clear();
    }
}
