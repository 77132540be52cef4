package com.u888.spireofechoes.entity.trader;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import moe.plushie.armourers_workshop.core.skin.Skin;
import moe.plushie.armourers_workshop.core.skin.SkinLoader;
import moe.plushie.armourers_workshop.core.skin.serializer.SkinSerializer;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Trader skinlerini yöneten merkezi sınıf.
 * Tüm <code>.armour</code> dosyalarını sunucu açılışında yükler
 * ve identifier'larını saklar. Trader'lar bu identifier'ları
 * kullanarak AW entity skin eşleştirmesi yapar.
 */
@Mod.EventBusSubscriber(modid = "spireofechoes")
public class TraderSkinManager {

    /** Trader anahtarı → .armour dosyasının resources yolu */
    private static final Map<String, String> SKIN_FILES = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps the load order. These keys must match those passed to
        // buildOutfitNbt.
        SKIN_FILES.put("aldous",  "/spireofechoes/skins/aldous.armour");
        SKIN_FILES.put("vesper",  "/spireofechoes/skins/vesper.armour");
        SKIN_FILES.put("garrick", "/spireofechoes/skins/garrick.armour");
    }

    /** Trader anahtarı → AW identifier */
    private static final Map<String, String> IDENTIFIERS = new ConcurrentHashMap<>();

    /**
     * Verilen trader anahtarının AW skin identifier'ını döndürür.
     *
     * @param key Trader anahtarı ("aldous", "vesper", "garrick")
     * @return AW skin identifier veya null
     */
    public static String getIdentifier(String key) {
        // Returns null before onServerStarted has run, and for keys whose file failed to load.
        return IDENTIFIERS.get(key);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Tüm skin dosyalarını sunucu yüklendiğinde kaydeder
        for (Map.Entry<String, String> entry : SKIN_FILES.entrySet()) {
            String key = entry.getKey();
            String resourcePath = entry.getValue();

            try (InputStream stream = TraderSkinManager.class.getResourceAsStream(resourcePath)) {
                if (stream == null) {
                    System.err.println("[SpireOfEchoes] Skin dosyası bulunamadı: " + resourcePath);
                    continue;
                }

                Skin skin = SkinSerializer.readFromStream(null, stream);
                String identifier = SkinLoader.getInstance().saveSkin("", skin);
                IDENTIFIERS.put(key, identifier);

                System.out.println("[SpireOfEchoes] '" + key + "' skin kaydedildi: " + identifier);

            } catch (Exception e) {
                System.err.println("[SpireOfEchoes] '" + key + "' skin yüklenemedi!");
                e.printStackTrace();
            }
        }
    }

    /**
     * Entity-skin-provider ForgeCap'i ile bir skin'i giydirmek için entity NBT dizesi oluşturur.
     *
     * @param skinKey Trader anahtarı
     * @return NBT dizesi veya null
     */
    public static String buildOutfitNbt(String skinKey) {
        String id = IDENTIFIERS.get(skinKey);
        // A trader spawned while this returns null never gets its skin, because
        // AbstractSpireTrader sets SkinForced before checking the string.
        if (id == null) return null;
        // Double quotes in id are escaped so the identifier stays inside the quoted SNBT string;
        // for example, a"b becomes a\"b.
        return "{ForgeCaps:{\"armourers_workshop:entity-skin-provider\":{Items:[{Slot:70b,id:\"armourers_workshop:skin\",Count:1b,tag:{ArmourersWorkshop:{SkinType:\"armourers:outfit\",Identifier:\"" + id.replace("\"", "\\\"") + "\"}}}]}}}";
    }
}
