package moonx.ohare.client.event.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Hands each dispatched event to the @Handler methods of the bound objects that take its type.
 */
public class EventBus {
    private final List<Listener> listeners = new ArrayList<>();

    public void bind(Object target) {
        unbind(target);
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Handler.class) && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    listeners.add(new Listener(target, method, method.getAnnotation(Handler.class).value()));
                }
            }
        }
        listeners.sort(Comparator.comparingInt((Listener l) -> -l.priority));
    }

    public void unbind(Object target) {
        listeners.removeIf(listener -> listener.target == target);
    }

    public <T> T dispatch(T event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    private static final class Listener {
        final Object target;
        final Method method;
        final int priority;

        Listener(Object target, Method method, int priority) {
            this.target = target;
            this.method = method;
            this.priority = priority;
        }
    }
}
