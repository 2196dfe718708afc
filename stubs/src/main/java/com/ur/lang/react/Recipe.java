// Stand-in for the host's Recipe: a stream of values the host publishes; subscribers get the last value at once and every later one.
package com.ur.lang.react;

import com.ur.util.event.Subscription;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;
import java.util.function.Function;
import javax.inject.Provider;
import javax.swing.SwingUtilities;

/**
 * A recipe built with {@code new Recipe<>()} is fed by {@link #publish}. The recipes that
 * executeOnUIThread, distinctUntilChanged and combineLatest return are views of their sources:
 * each subscription to them subscribes to the sources and ends with them.
 */
public class Recipe<T> {
    private final List<Consumer<? super T>> consumers = new CopyOnWriteArrayList<>();
    private boolean hasValue;
    private T lastValue;

    public Recipe() {
    }

    /** Remembers the value and delivers it to every subscriber. */
    public void publish(final T value) {
        synchronized (this) {
            lastValue = value;
            hasValue = true;
        }
        for (final Consumer<? super T> consumer : consumers) {
            consumer.accept(value);
        }
    }

    /** Delivers the last value (if any) now and each published one after, until the subscription is disposed. */
    public Subscription subscribe(final Consumer<? super T> consumer) {
        final AtomicBoolean active = new AtomicBoolean(true);
        final Consumer<T> entry = value -> {
            if (active.get()) {
                consumer.accept(value);
            }
        };
        final boolean deliverNow;
        final T value;
        synchronized (this) {
            consumers.add(entry);
            deliverNow = hasValue;
            value = lastValue;
        }
        if (deliverNow) {
            entry.accept(value);
        }
        return () -> {
            active.set(false);
            consumers.remove(entry);
        };
    }

    /** Like subscribe, for a consumer that stays for good. */
    public void forEach(final Consumer<? super T> consumer) {
        subscribe(consumer);
    }

    /** The same values, delivered on the Swing event thread. */
    public Recipe<T> executeOnUIThread() {
        return new Derived<>(consumer -> {
            final AtomicBoolean active = new AtomicBoolean(true);
            final Subscription upstream = subscribe(value -> {
                final Runnable delivery = () -> {
                    if (active.get()) {
                        consumer.accept(value);
                    }
                };
                if (SwingUtilities.isEventDispatchThread()) {
                    delivery.run();
                } else {
                    SwingUtilities.invokeLater(delivery);
                }
            });
            return () -> {
                active.set(false);
                upstream.dispose();
            };
        });
    }

    /** The same values, without a value equal to the one delivered just before it. */
    public Recipe<T> distinctUntilChanged() {
        return new Derived<>(consumer -> {
            final AtomicReference<Object> previous = new AtomicReference<>(Derived.NONE);
            return subscribe(value -> {
                final Object before = previous.getAndSet(value);
                if (before == Derived.NONE || !Objects.equals(before, value)) {
                    consumer.accept(value);
                }
            });
        });
    }

    /** A provider of the last value delivered (null before the first). */
    public Provider<T> lastProvider() {
        final AtomicReference<T> last = new AtomicReference<>();
        subscribe(last::set);
        return last::get;
    }

    /** Combines the latest values of both recipes, once both have one and again whenever either changes. */
    public static <A, B, R> Recipe<R> combineLatest(final Recipe<A> first, final Recipe<B> second,
            final BiFunction<? super A, ? super B, ? extends R> combiner) {
        return new Derived<>(consumer -> {
            final AtomicReference<Object[]> latest = new AtomicReference<>(new Object[] {Derived.NONE, Derived.NONE});
            final Subscription firstSubscription = first.subscribe(
                    value -> emitIfComplete(latest.updateAndGet(pair -> new Object[] {value, pair[1]}), combiner, consumer));
            final Subscription secondSubscription = second.subscribe(
                    value -> emitIfComplete(latest.updateAndGet(pair -> new Object[] {pair[0], value}), combiner, consumer));
            return () -> {
                firstSubscription.dispose();
                secondSubscription.dispose();
            };
        });
    }

    @SuppressWarnings("unchecked")
    private static <A, B, R> void emitIfComplete(final Object[] pair,
            final BiFunction<? super A, ? super B, ? extends R> combiner, final Consumer<? super R> consumer) {
        if (pair[0] != Derived.NONE && pair[1] != Derived.NONE) {
            consumer.accept(combiner.apply((A) pair[0], (B) pair[1]));
        }
    }

    /** A recipe whose subscriptions go to its sources; it is not published to. */
    private static final class Derived<T> extends Recipe<T> {
        private static final Object NONE = new Object();

        private final Function<Consumer<? super T>, Subscription> source;

        private Derived(final Function<Consumer<? super T>, Subscription> source) {
            this.source = source;
        }

        @Override
        public void publish(final T value) {
            throw new UnsupportedOperationException("A derived recipe is fed by its sources");
        }

        @Override
        public Subscription subscribe(final Consumer<? super T> consumer) {
            return source.apply(consumer);
        }
    }
}
