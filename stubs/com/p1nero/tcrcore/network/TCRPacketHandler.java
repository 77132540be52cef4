// Stand-in for The Casket of Reveries' network channel (the mod cannot be had here).
package com.p1nero.tcrcore.network;

import net.minecraftforge.network.simple.SimpleChannel;

public class TCRPacketHandler {
    public static final SimpleChannel INSTANCE = new SimpleChannel();
}
