// Stand-in for the host's FlipManager: the stack of cards shown one at a time in a CardLayout.
package com.ur.swing;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Singleton
public class FlipManager {
    private final CardLayout layout = new CardLayout();
    private final JPanel component = new JPanel(layout);
    private final Map<Class<?>, CardPanel> cards = new HashMap<>();
    private final Map<CardPanel, String> names = new IdentityHashMap<>();
    private final Deque<CardPanel> stack = new ArrayDeque<>();
    private Function<Class<?>, ? extends CardPanel> cardSource;
    private CardPanel current;

    @Inject
    public FlipManager() {
    }

    /** Where card instances come from (the host passes its injector's getInstance); one instance per class is kept. */
    public void setCardSource(final Function<Class<?>, ? extends CardPanel> cardSource) {
        this.cardSource = cardSource;
    }

    /** The panel the cards are laid out in. */
    public JPanel getComponent() {
        return component;
    }

    /** The card shown now, or null before the first switch. */
    public CardPanel getCurrentCard() {
        return current;
    }

    /** Exits the shown card, stacks it, and shows and enters the card of the given class with the argument. */
    public void stackCurrentCardAndSwitchTo(final Class<?> cardClass, final Object argument) {
        onEventThread(() -> {
            final CardPanel next = card(cardClass);
            if (current != null) {
                current.exit();
                stack.push(current);
            }
            show(next);
            next.enter(argument);
        });
    }

    /** Exits the shown card and shows and re-enters, with null, the card stacked below it. */
    public void navigateBack() {
        onEventThread(() -> {
            if (stack.isEmpty()) {
                return;
            }
            if (current != null) {
                current.exit();
            }
            final CardPanel previous = stack.pop();
            show(previous);
            previous.enter(null);
        });
    }

    private CardPanel card(final Class<?> cardClass) {
        CardPanel card = cards.get(cardClass);
        if (card == null) {
            if (cardSource == null) {
                throw new IllegalStateException("FlipManager has no card source for " + cardClass.getName());
            }
            card = cardSource.apply(cardClass);
            card.setFlipManager(this);
            cards.put(cardClass, card);
            names.put(card, cardClass.getName());
            component.add(card, cardClass.getName());
        }
        return card;
    }

    private void show(final CardPanel card) {
        current = card;
        layout.show(component, names.get(card));
    }

    private static void onEventThread(final Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
