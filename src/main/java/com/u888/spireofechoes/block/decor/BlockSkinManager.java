/*
 * Reads the mod's Armourer's Workshop skin files once the server has started and registers each
 * one with the skin loader. It caches both the returned identifier and the parsed skin under a
 * short name. placeDecorSkin turns a cached entry into a skin block item and places it in the
 * world. Placement returns false until loading has succeeded for that name. A file that is missing
 * or fails to load is logged and skipped without stopping the others.
 */
package com.u888.spireofechoes.block.decor;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import moe.plushie.armourers_workshop.core.skin.Skin;
import moe.plushie.armourers_workshop.core.skin.SkinDescriptor;
import moe.plushie.armourers_workshop.core.skin.SkinLoader;
import moe.plushie.armourers_workshop.core.skin.serializer.SkinSerializer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.DirectionalPlaceContext;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "spireofechoes")
public class BlockSkinManager {

    /**
     * Maps each short name to a classpath resource path, and LinkedHashMap keeps the load order as
     * written.
     */
    private static final Map<String, String> SKIN_FILES = new LinkedHashMap<>();
    static {
        SKIN_FILES.put("aldous_statue", "/spireofechoes/skins/blocks/aldous_statue.armour");
        SKIN_FILES.put("alchemy_desk", "/spireofechoes/skins/blocks/alchemy_desk.armour");
    }

    /**
     * Both maps are written only in onServerStarted and are read through getIdentifier and
     * getSkin.
     */
    private static final Map<String, String> IDENTIFIERS = new ConcurrentHashMap<>();
    private static final Map<String, Skin> SKINS = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        for (var entry : SKIN_FILES.entrySet()) {
            String name = entry.getKey();
            String path = entry.getValue();
            // The path is absolute from the classpath root, and try-with-resources closes the
            // stream on every exit, including continue.
            try (InputStream input = BlockSkinManager.class.getResourceAsStream(path)) {
                if (input == null) {
                    System.err.println("[SpireOfEchoes] Blok skin dosyası bulunamadı: " + path);
                    continue;
                }
                Skin skin = SkinSerializer.readFromStream(null, input);
                // The returned identifier is what SkinDescriptor needs, and the skin itself is
                // kept for its type.
                String id = SkinLoader.getInstance().saveSkin("", skin);
                IDENTIFIERS.put(name, id);
                SKINS.put(name, skin);
                System.out.println("[SpireOfEchoes] '" + name + "' blok skin kaydedildi: " + id);
            } catch (Exception e) {
                System.err.println("[SpireOfEchoes] '" + name + "' blok skin yüklenemedi!");
                e.printStackTrace();
            }
        }
    }

    public static boolean placeDecorSkin(ServerLevel level, BlockPos placePos,
                                          Direction placeDir, String skinName) {
        String id = getIdentifier(skinName);
        Skin skin = getSkin(skinName);
        // Both values stay null until this name has been loaded successfully.
        if (id == null || skin == null) return false;

        SkinDescriptor descriptor = new SkinDescriptor(id, skin.type());
        ItemStack stack = descriptor.asItemStack();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof BlockItem bi)) return false;

        // placeDir serves both as the placement direction and as the clicked face of the context.
        DirectionalPlaceContext ctx = new DirectionalPlaceContext(
                level, placePos, placeDir, stack, placeDir);
        // consumesAction is true when the place result is SUCCESS or CONSUME, and false when
        // placement was refused.
        return bi.m_40576_(ctx).m_19077_();
    }

    public static String getIdentifier(String skinName) { return IDENTIFIERS.get(skinName); }
    public static Skin getSkin(String skinName) { return SKINS.get(skinName); }
}
