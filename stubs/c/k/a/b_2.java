// Stand-in for an event bus library under its shortened name (no registry serves it): a() the one
// bus, b(o) registers a subscriber, c(o) unregisters it, a(tag, event) posts an event to the
// subscribers that take (tag, event).
package c.k.a;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.BiConsumer;

public class b_2 {
    private static final b_2 bus = new b_2();
    private final Set<Object> subscribers = new CopyOnWriteArraySet<>();

    public static b_2 a() {
        return bus;
    }

    public void b(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void c(Object subscriber) {
        subscribers.remove(subscriber);
    }

    @SuppressWarnings("unchecked")
    public void a(String tag, Object event) {
        for (Object subscriber : subscribers) {
            if (subscriber instanceof BiConsumer) {
                ((BiConsumer<String, Object>) subscriber).accept(tag, event);
            }
        }
    }
}
