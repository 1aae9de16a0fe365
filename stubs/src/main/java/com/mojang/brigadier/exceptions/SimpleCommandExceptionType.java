// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): an error kind with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class SimpleCommandExceptionType implements CommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(this, message);
    }

    @Override
    public String toString() {
        return message.getString();
    }
}
