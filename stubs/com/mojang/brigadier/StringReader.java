// Stand-in for Mojang brigadier's StringReader (the library cannot be had here).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String string) { this.string = string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    public String readUnquotedString() { int start = cursor; while (canRead() && (Character.isLetterOrDigit(peek()) && peek() < 128 || "_-.+".indexOf(peek()) >= 0)) skip(); return string.substring(start, cursor); }
    public int readInt() throws CommandSyntaxException {
        int start = cursor; while (canRead() && (Character.isDigit(peek()) || peek() == '-' || peek() == '.')) skip();
        // Here the error carries only its text. Brigadier's exception also records the input and
        // cursor, so its message points at the position.
        String n = string.substring(start, cursor); if (n.isEmpty()) throw new CommandSyntaxException("Expected integer");
        try { return Integer.parseInt(n); } catch (NumberFormatException e) { cursor = start; throw new CommandSyntaxException("Invalid integer '" + n + "'"); }
    }
}
