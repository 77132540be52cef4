// Stand-in for Forge's EventBus (Forge cannot be had here).
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, Consumer<Event> call) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> c = isClass ? (Class<?>) target : target.getClass();
        for (Method m : c.getMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            // Unlike Forge, the method's parameters are not validated; Forge rejects one whose
            // single parameter is not an Event.
            if (s == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            m.setAccessible(true);
            Object recv = isClass ? null : target;
            add(new Listener(m.getParameterTypes()[0], s.priority(), e -> invoke(m, recv, e)));
        }
    }

    private static void invoke(Method m, Object recv, Event e) {
        try { m.invoke(recv, e); }
        catch (InvocationTargetException x) { if (x.getCause() instanceof RuntimeException r) throw r; if (x.getCause() instanceof Error r) throw r; throw new RuntimeException(x.getCause()); }
        catch (IllegalAccessException x) { throw new RuntimeException(x); }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(new Listener(eventType(consumer), EventPriority.NORMAL, e -> consumer.accept((T) e)));
    }

    // The listener's event type: its accept(Object) casts the argument to that type, so a non-event probe names it in the ClassCastException.
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Class<?> eventType(Consumer consumer) {
        try { consumer.accept(new Object()); }
        catch (ClassCastException e) {
            String msg = String.valueOf(e.getMessage()); int i = msg.indexOf("cannot be cast to class ");
            if (i >= 0) try { return Class.forName(msg.substring(i + 24).split(" ")[0], false, consumer.getClass().getClassLoader()); } catch (ClassNotFoundException ignored) {}
        }
        throw new IllegalStateException("Cannot resolve the event type of listener " + consumer);
    }

    private void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority().ordinal() <= l.priority().ordinal()) i++;
        listeners.add(i, l);
    }

    public boolean post(Event event) {
        // Once the event is cancelled, later listeners are skipped here; Forge still calls those
        // marked to receive cancelled events.
        for (Listener l : listeners) if (l.type().isInstance(event) && !event.isCanceled()) l.call().accept(event);
        return event.isCancelable() && event.isCanceled();
    }
}
