// Stand-in for Forge's event bus: listeners by priority, cancel honoured, @SubscribeEvent scanning.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type;
        final Consumer<Event> call;
        // Only for addListener(Consumer): which event classes the consumer's cast accepts.
        final Map<Class<?>, Boolean> fits;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, boolean probe) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
            this.fits = probe ? new ConcurrentHashMap<>() : null;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        for (Class<?> c = statics ? (Class<?>) target : target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
                }
                m.setAccessible(true);
                Object self = statics ? null : target;
                add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], e -> invoke(m, self, e), false));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Forge reads the event type from the consumer's generic signature; this stub instead
        // offers every event to it and, through probe, stops calling it for an event class once
        // its cast fails.
        add(new Listener(EventPriority.NORMAL, false, Event.class, (Consumer<Event>) listener, true));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) listener, false));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event) || event.isCanceled() && !l.receiveCanceled) continue;
            if (l.fits == null) l.call.accept(event);
            else probe(l, event);
        }
        return event.isCanceled();
    }

    private void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.compareTo(l.priority) <= 0) i++;
        listeners.add(i, l);
    }

    // A consumer of another event type fails its own cast before its body runs; that cast
    // happens in the hidden lambda class, so the exception's top frame is this method.
    private void probe(Listener l, Event event) {
        Boolean fits = l.fits.get(event.getClass());
        if (fits == Boolean.FALSE) return;
        try {
            l.call.accept(event);
            l.fits.put(event.getClass(), true);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            if (fits != null || st.length == 0 || !st[0].getMethodName().equals("probe")
                    || !st[0].getClassName().equals(EventBus.class.getName())) throw e;
            l.fits.put(event.getClass(), false);
        }
    }

    private static void invoke(Method m, Object self, Event event) {
        try {
            m.invoke(self, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
