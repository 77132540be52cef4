// Stand-in for Mojang brigadier's CommandSyntaxException (the library cannot be had here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
