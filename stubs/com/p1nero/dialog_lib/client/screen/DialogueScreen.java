// Stand-in for dialog_lib's dialogue screen (the mod cannot be had here); choose(i) is the player's click on option i.
package com.p1nero.dialog_lib.client.screen;

import com.p1nero.dialog_lib.api.component.DialogNode;
import com.p1nero.dialog_lib.api.entity.custom.IEntityNpc;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class DialogueScreen extends Screen {
    public final Entity entity;
    public DialogNode node;
    public DialogueScreen(Entity entity, DialogNode root) { super(Component.m_237119_()); this.entity = entity; node = root; }

    public void choose(int optionIndex) {
        DialogNode next = node.children.get(optionIndex);
        if (next.code == null) { node = next; return; }
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        ((IEntityNpc) entity).handleNpcInteraction(mc.f_91074_.server, next.code);
    }
}
