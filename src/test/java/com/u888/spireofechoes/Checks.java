package com.u888.spireofechoes;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;

// What the tests read back from a player: the messages sent to it, and how many of an item a container or its inventory holds.
final class Checks {
    /**
     * Messages are compared as their plain string form.
     */
    static List<String> said(ServerPlayer p) { return p.messages.stream().map(Component::getString).toList(); }

    static int count(Container c, Item item) {
        int n = 0;
        // Sums stack sizes over every matching slot, so two stacks of one count as 2. With no
        // match the result is 0.
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_41720_() == item) n += c.m_8020_(i).m_41613_();
        return n;
    }

    static int count(ServerPlayer p, Item item) { return count(p.m_150109_(), item); }
}
