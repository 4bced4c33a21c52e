// Stand-in host part (not the real product): the event bus. register(o) finds o's one-parameter @EventListener
// methods; publish(e) calls, synchronously and in registration order, each registered method whose parameter type
// accepts e.
package com.ixderix.stubhost;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostEventPublisher implements EventPublisher {

    private static final class Registration {
        final Object listener;
        final Method method;

        Registration(Object listener, Method method) {
            this.listener = listener;
            this.method = method;
        }
    }

    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object listener) {
        Objects.requireNonNull(listener, "listener");
        if (isRegistered(listener)) {
            return;
        }
        for (Method method : listenerMethods(listener.getClass())) {
            registrations.add(new Registration(listener, method));
        }
    }

    @Override
    public void unregister(Object listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    public boolean isRegistered(Object listener) {
        return registrations.stream().anyMatch(r -> r.listener == listener);
    }

    /**
     * Calls every fitting listener method, even when one fails; the first failure is then thrown on, so a
     * listener's error is not lost.
     */
    @Override
    public void publish(Object event) {
        Objects.requireNonNull(event, "event");
        RuntimeException failure = null;
        for (Registration r : registrations) {
            if (!r.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                r.method.invoke(r.listener, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                if (failure == null) {
                    failure = cause instanceof RuntimeException ? (RuntimeException) cause
                            : new IllegalStateException("Listener " + r.method + " failed on " + event, cause);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot call listener " + r.method, e);
            }
        }
        // Unlike the default publisher of atlassian-event, which logs an exception from a listener
        // and does not pass it on, this stub throws the first listener failure back to the caller
        // of publish.
        if (failure != null) {
            throw failure;
        }
    }

    static List<Method> listenerMethods(Class<?> type) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(EventListener.class) && m.getParameterCount() == 1 && !m.isBridge()
                        && methods.stream().noneMatch(known -> overrides(known, m))) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        return methods;
    }

    private static boolean overrides(Method sub, Method sup) {
        return sub.getName().equals(sup.getName())
                && sub.getParameterTypes()[0].equals(sup.getParameterTypes()[0]);
    }
}
