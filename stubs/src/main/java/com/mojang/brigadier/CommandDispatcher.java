// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): the command tree, parsing, execution and suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /** Adds the literal's tree under the root (merging with a same-named one) and returns the node now there. */
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Brigadier returns the freshly built node; this returns the node left in the tree after
        // merging with a same-named literal.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses the whole input against the tree as the given source and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = walk(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Reads the children of {@code node} from the reader, recursing until the input ends; returns the command of
     * the node reached, with the parsed values added to {@code arguments}. Alternatives are tried in turn.
     */
    private Command<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (node != root) {
            if (!reader.canRead()) {
                if (node.getCommand() == null) {
                    throw reader.error("Unknown or incomplete command");
                }
                return node.getCommand();
            }
            reader.skip(); // the space ending this node's token
        }
        if (!reader.canRead()) {
            throw reader.error("Unknown or incomplete command");
        }
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                Command<S> command = walk(child, reader, source, childArguments);
                arguments.putAll(childArguments);
                return command;
            } catch (CommandSyntaxException e) {
                if (failure == null || e.getCursor() > failure.getCursor()) {
                    failure = e;
                }
            }
        }
        reader.setCursor(start);
        throw failure != null ? failure : reader.error("Unknown or incomplete command");
    }

    /**
     * The suggestions for the last (possibly partial or empty) word of the input, as the given source would get
     * them: literal names, and what the argument nodes' providers or types offer. Sorted, without repeats.
     */
    public List<String> suggest(String input, S source) {
        List<String> texts = new ArrayList<>();
        collect(root, input, 0, source, new LinkedHashMap<>(), texts);
        return texts.stream().distinct().sorted(String.CASE_INSENSITIVE_ORDER).toList();
    }

    private void collect(CommandNode<S> node, String input, int start, S source, Map<String, Object> arguments,
            List<String> texts) {
        String remaining = input.substring(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            boolean parsed;
            try {
                child.parse(reader, childArguments);
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (parsed && reader.canRead()) {
                if (reader.peek() == ' ') {
                    collect(child, input, reader.getCursor() + 1, source, childArguments, texts);
                }
            } else if (parsed || remaining.indexOf(' ') < 0 || StringReader.isQuotedStringStart(remaining.charAt(0))) {
                // This child is the one the last word is being typed for.
                try {
                    CommandContext<S> context = new CommandContext<>(source, input, arguments);
                    for (Suggestion suggestion : child.listSuggestions(context, new SuggestionsBuilder(input, start))
                            .join().getList()) {
                        texts.add(suggestion.getText());
                    }
                } catch (CommandSyntaxException | CompletionException e) {
                    // a provider that fails offers nothing
                }
            }
        }
    }
}
