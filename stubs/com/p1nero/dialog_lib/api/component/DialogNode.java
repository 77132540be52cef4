// Stand-in for dialog_lib's dialogue node (the mod cannot be had here): a line with options; a leaf option ends the dialogue with a code.
package com.p1nero.dialog_lib.api.component;

import java.util.*;
import net.minecraft.network.chat.Component;

public class DialogNode {
    public final Component text, option;
    public final List<DialogNode> children = new ArrayList<>();
    public Integer code;
    public DialogNode(Component text) { this(text, null); }
    public DialogNode(Component text, Component option) { this.text = text; this.option = option; }
    public void addChild(DialogNode child) { children.add(child); }
    public void addLeaf(Component option, int code) { DialogNode leaf = new DialogNode(null, option); leaf.code = code; children.add(leaf); }
}
