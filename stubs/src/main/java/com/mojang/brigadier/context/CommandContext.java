// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): the source and parsed arguments a command runs with.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    /**
     * Holds bare parsed values, while Brigadier's context maps each name to a ParsedArgument that
     * also records its range in the input.
     */
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public Map<String, Object> getArguments() { return arguments; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        Class<?> wanted = MethodType.methodType(clazz).wrap().returnType(); // int.class -> Integer.class
        if (!wanted.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
