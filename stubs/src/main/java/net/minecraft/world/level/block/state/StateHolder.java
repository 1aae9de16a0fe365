// Stand-in for Minecraft's StateHolder: one combination of property values, linked to its sibling states.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Map<Property<?>, Comparable<?>>, S> siblings = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    void link(Map<Map<Property<?>, Comparable<?>>, S> all) {
        this.siblings = all;
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return values;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        return siblings.get(wanted);
    }

    @Override
    public String toString() {
        // Values print with their own toString rather than the property's getName(value) as in
        // Minecraft, so Half shows TOP here where Minecraft shows top.
        String props = values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + e.getValue())
                .collect(Collectors.joining(","));
        return owner + (props.isEmpty() ? "" : "[" + props + "]");
    }
}
