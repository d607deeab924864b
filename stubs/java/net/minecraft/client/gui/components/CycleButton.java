// Stand-in for the game's cycling button (Minecraft 1.21.1): each click steps to the next value,
// wrapping, and shows "Caption: value".
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> toComponent;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, int index,
                        Function<T, Component> toComponent, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.toComponent = toComponent;
        this.onValueChange = onValueChange;
        this.index = index;
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(on -> Component.literal(on ? "ON" : "OFF"))
                .withValues(List.of(true, false)).withInitialValue(initialValue);
    }

    public static <T> Builder<T> builder(Function<T, Component> toComponent) {
        return new Builder<>(toComponent);
    }

    public T getValue() {
        return values.get(index);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // This always steps forward, while the game steps back when Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        setMessage(Component.literal(caption.getString() + ": " + toComponent.apply(getValue()).getString()));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toComponent;
        private List<T> values = List.of();
        private T initialValue;

        private Builder(Function<T, Component> toComponent) {
            this.toComponent = toComponent;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = new ArrayList<>(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            // An empty value list fails in the constructor with IndexOutOfBoundsException, not the
            // game's IllegalStateException.
            int index = Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, caption, values, index, toComponent, onValueChange);
        }
    }
}
