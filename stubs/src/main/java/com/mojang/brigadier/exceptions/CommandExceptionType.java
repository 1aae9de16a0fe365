// Stand-in for Mojang's Brigadier API (com.mojang.brigadier): marker for a kind of command error.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
