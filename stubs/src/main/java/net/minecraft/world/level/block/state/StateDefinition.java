// Stand-in for Minecraft's StateDefinition: every state of an owner (the product of its properties' values).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<S> states;
    private final Map<String, Property<?>> properties;

    private StateDefinition(O owner, Map<String, Property<?>> properties,
                            BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        // Properties keep the order they were added in, and states follow that order; Minecraft
        // sorts properties by name first.
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : properties.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> all = new LinkedHashMap<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            all.put(combo, factory.apply(owner, combo));
        }
        for (S state : all.values()) {
            state.link(all);
        }
        this.states = List.copyOf(all.values());
    }

    public S any() {
        return states.get(0);
    }

    public O getOwner() {
        return owner;
    }

    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                // Only duplicate names are refused; Minecraft also rejects a property with fewer
                // than two values, or with a name outside its lowercase pattern.
                if (properties.containsKey(property.getName())) {
                    throw new IllegalArgumentException(owner + " has duplicate property " + property.getName());
                }
                properties.put(property.getName(), property);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
