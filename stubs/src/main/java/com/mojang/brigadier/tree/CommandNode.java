// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): a node of the command tree with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's token at the reader's cursor, putting any parsed value into {@code arguments}. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
            SuggestionsBuilder builder) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child of the same name is merged: its command replaced, its children added. */
    public void addChild(CommandNode<S> node) {
        // A RootCommandNode is accepted as a child here; Brigadier throws
        // UnsupportedOperationException for it.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    /** Children worth trying at the reader: the literal naming the next word if there is one, else the arguments. */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        String word = input.substring(reader.getCursor(), end < 0 ? input.length() : end);
        CommandNode<S> literal = children.get(word);
        if (literal instanceof LiteralCommandNode) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child instanceof ArgumentCommandNode) {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
