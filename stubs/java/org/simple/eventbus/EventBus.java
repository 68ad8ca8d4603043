// Stand-in for androideventbus (org.simple.eventbus), which the registry does not serve.
// Written from this app's callers: objects register, their @Subscriber methods (private ones too, in the class
// and its superclasses) receive the events posted with the same tag whose type fits the method's parameter.
// Delivery is on the main thread: directly when posted from it, else through the main looper.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();
    /** the last sticky event of each tag, for subscribers that come later */
    private final Map<String, Object> stickyEvents = new ConcurrentHashMap<String, Object>();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers every @Subscriber method of the object; registering an object twice has no further effect. */
    public void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                method.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
            }
        }
    }

    /** Registers like register(); events kept for late subscribers (postSticky) arrive when that is called. */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        for (Map.Entry<String, Object> e : stickyEvents.entrySet()) {
            for (Subscription s : subscriptions) {
                if (s.target == subscriber && s.tag.equals(e.getKey()) && s.accepts(e.getValue())) {
                    s.deliver(e.getValue());
                }
            }
        }
    }

    /** Posts like post() and keeps the event (the last one of its tag) for objects that registerSticky later. */
    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        stickyEvents.put(tag == null ? "" : tag, event);
        post(event, tag);
    }

    public void unregister(Object subscriber) {
        List<Subscription> gone = new ArrayList<Subscription>();
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) {
                gone.add(s);
            }
        }
        subscriptions.removeAll(gone);
    }

    /** Delivers the event to each registered method whose tag equals the given one and whose parameter fits. */
    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        String wanted = tag == null ? "" : tag;
        for (final Subscription s : subscriptions) {
            if (!s.tag.equals(wanted) || !s.accepts(event)) {
                continue;
            }
            final Object delivered = event;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                s.deliver(delivered);
            } else {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (subscriptions.contains(s)) {
                            s.deliver(delivered);
                        }
                    }
                });
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) {
                return true;
            }
        }
        return false;
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }

        boolean accepts(Object event) {
            return box(method.getParameterTypes()[0]).isInstance(event);
        }

        void deliver(Object event) {
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }

        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == boolean.class) return Boolean.class;
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
