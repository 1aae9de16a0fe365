// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): the checked error of parsing or running a command.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString());
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, followed by where in the input it happened when that is known. */
    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString()
                : message.getString() + " at position " + cursor + ": " + context;
    }

    public CommandExceptionType getType() { return type; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        return (at > CONTEXT_AMOUNT ? "..." : "")
                + input.substring(Math.max(0, at - CONTEXT_AMOUNT), at) + "<--[HERE]";
    }
}
