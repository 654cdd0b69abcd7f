// Stand-in for the AndroidEventBus library: only the members this app calls.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers posted events to the registered @Subscriber methods whose tag equals the post's tag
 * and whose parameter type accepts the event. Delivery is always on the main thread: directly
 * when posting from it, otherwise through a main-looper Handler. A subscriber unregistered
 * before a queued delivery runs does not receive it.
 */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) return;
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) return;
        }
        // Only public methods, inherited ones included, are found here through getMethods, whereas
        // AndroidEventBus also registers non-public @Subscriber methods, which it finds with
        // getDeclaredMethods up the class chain.
        for (Method m : subscriber.getClass().getMethods()) {
            Subscriber a = m.getAnnotation(Subscriber.class);
            if (a == null || m.getParameterTypes().length != 1) continue;
            m.setAccessible(true);
            subscriptions.add(new Subscription(subscriber, m, a.tag()));
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) subscriptions.remove(s);
        }
    }

    public void post(final Object event, String tag) {
        String t = tag == null ? "" : tag;
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : subscriptions) {
            if (!s.tag.equals(t) || !s.accepts(event)) continue;
            // This stub always delivers on the main thread, whereas AndroidEventBus also honors a
            // subscriber's ThreadMode, such as POST or ASYNC.
            if (onMain) {
                deliver(s, event);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(s, event);
                    }
                });
            }
        }
    }

    private void deliver(Subscription s, Object event) {
        if (!subscriptions.contains(s)) return;
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> type;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.type = box(method.getParameterTypes()[0]);
        }

        boolean accepts(Object event) {
            return event == null ? !method.getParameterTypes()[0].isPrimitive() : type.isInstance(event);
        }

        private static Class<?> box(Class<?> c) {
            if (!c.isPrimitive()) return c;
            if (c == int.class) return Integer.class;
            if (c == long.class) return Long.class;
            if (c == boolean.class) return Boolean.class;
            if (c == byte.class) return Byte.class;
            if (c == short.class) return Short.class;
            if (c == char.class) return Character.class;
            if (c == float.class) return Float.class;
            if (c == double.class) return Double.class;
            return Void.class;
        }
    }
}
