/*
 * Base class for traders that cannot be damaged or pushed and whose subclasses supply only a trade
 * list, a trade sound and an optional NBT string. On the first server-side spawn setup, the NBT
 * string is merged into the trader with a "data merge entity @s" command. The SkinForced flag
 * records that this has run and is saved with the entity. Right-clicking with an item from the
 * "armourers_workshop" namespace goes to the parent interaction. Any other main-hand click on the
 * server builds a fresh offer list from populateTrades, wraps it in a throwaway Merchant bound to
 * that player and opens a MerchantMenu showing it.
 */
package com.u888.spireofechoes.entity.trader;

import java.util.OptionalInt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Tum spire trader'lari icin temel sinif.
 * Ortak davranislar (hasar bagisikligi, skin uygulama, trade GUI)
 * burada merkezi tutulur — alt siniflar yalnizca trade listesi,
 * ses ve NBT skin dizesi saglar.
 */
public abstract class AbstractSpireTrader extends PathfinderMob {

    /** Spawn aninda skin NBT'si yalnizca bir kez uygulanmali mi */
    private boolean skinForced = false;

    public AbstractSpireTrader(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Static builder that sets three attribute base values (100.0, 0.0 and 1.0) on top of the
     * PathfinderMob defaults.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Super is not called, so the only goal this trader gets is LookAtPlayerGoal at priority 1,
     * with a range of 8.0.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    // -- Kalicilik ---------------------------------------------------------

    /** Trader'lar yenilmez: gelen tum hasari iptal eder. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Super is never called, so nothing in the parent damage path runs for any source or
        // amount, including zero.
        return false;
    }

    /** Baska entity'ler tarafindan itilemez. */
    @Override public boolean m_6094_() { return false; }

    /** Itelenme fiziginden muaf. */
    @Override protected void m_7324_(Entity entity) { }

    /**
     * The empty body drops the x, y and z values passed in, so calls to this method leave the
     * trader unchanged.
     */
    @Override public void m_5997_(double x, double y, double z) { }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_20151_()  { return true; }

    // -- NBT ---------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        // The parent data is written first, and the flag is added to the same tag.
        super.m_7380_(tag);
        // Persisting the flag stops a reloaded trader from running the skin command a second time.
        tag.m_128379_("SkinForced", this.skinForced);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // If the key is absent, CompoundTag reads it as false, so a trader saved without it gets
        // the skin applied at its next spawn setup.
        this.skinForced = tag.m_128471_("SkinForced");
    }

    // -- Skin --------------------------------------------------------------

    /**
     * Spawn aninda trader'in AW skin NBT'sini bir kez uygular.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType spawnType,
                                   @Nullable SpawnGroupData groupData,
                                   @Nullable CompoundTag tag) {
        // The parent's spawn setup runs first, and its result is returned unchanged at the end.
        SpawnGroupData result = super.m_6518_(level, difficulty, spawnType, groupData, tag);

        if (!this.m_9236_().m_5776_() && !skinForced) {
            // The flag is set before the string is checked, so a trader whose string is null at
            // spawn is still marked as done and never tries again.
            this.skinForced = true;
            String nbt = getAwSkinNbt();
            // The command runs only for a non-null, non-empty string and only when a server is
            // available.
            if (nbt != null && !nbt.isEmpty() && this.m_20194_() != null) {
                // The command source is built from this trader, so "@s" in the merged command
                // refers to the trader itself.
                this.m_20194_().m_129892_().m_230957_(
                        this.m_20203_().m_81325_(4).m_81324_(),
                        "data merge entity @s " + nbt);
            }
        }
        return result;
    }

    // -- Etkilesim ---------------------------------------------------------

    /**
     * Oyuncu AW esyasi tutuyorsa varsayilan etkilesime birakir; degilse trade GUI'yi acar.
     */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack heldItem = player.m_21120_(hand);
        // The registry lookup can return null, and that case is checked on the next line before
        // the namespace is read.
        ResourceLocation heldItemId = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_());

        if (heldItemId != null && heldItemId.m_135827_().equals("armourers_workshop")) {
            return super.m_6071_(player, hand);
        }

        // Limiting this to the main hand means a click handled for both hands opens the menu only
        // once.
        if (!this.m_9236_().m_5776_() && hand == InteractionHand.MAIN_HAND
                && player instanceof ServerPlayer serverPlayer) {

            // A new list is filled on every opening, so offers and their use counts are not kept
            // between interactions.
            MerchantOffers offers = new MerchantOffers();
            populateTrades(offers);

            // Of these methods, only the one that receives a MerchantOffer does any work, by
            // playing the subclass sound. The others are no-ops or return constants, and the
            // offers they return are the list built just above.
            Merchant merchant = new Merchant() {
                @Override public void m_7189_(Player p) { }
                @Override public Player m_7962_() { return serverPlayer; }
                @Override public MerchantOffers m_6616_() { return offers; }
                @Override public void m_6255_(MerchantOffers newOffers) { }
                @Override public void m_6996_(MerchantOffer offer) { playTradeSound(); }
                @Override public void m_7713_(ItemStack stack) { }
                @Override public int m_7809_() { return 0; }
                @Override public void m_6621_(int level) { }
                @Override public boolean m_7826_() { return false; }
                @Override public SoundEvent m_7596_() { return SoundEvents.f_12509_; }
                @Override public boolean m_183595_() { return false; }
            };

            // The menu title comes from the trader's name. The returned OptionalInt is empty when
            // no menu was opened, so offers are sent only when an id is present.
            OptionalInt containerId = serverPlayer.m_5893_(new SimpleMenuProvider(
                    (id, inv, pl) -> new MerchantMenu(id, inv, merchant),
                    this.m_5446_()));

            if (containerId.isPresent()) {
                serverPlayer.m_7662_(containerId.getAsInt(), offers, 1, 0, false, false);
            }
        }
        // This is computed from the level's side flag, so a result is returned on both sides,
        // including after an off-hand click that opens nothing.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    // -- Soyutlanmis: alt siniflar uygular ----------------------------------

    /** Ticaret listesini doldurur. */
    protected abstract void populateTrades(MerchantOffers offers);

    /** Ticaret sesini calar. */
    protected abstract void playTradeSound();

    /**
     * AW skin NBT dizesini dondurur; skin kaydi henuz yapilmamissa null dondurulebilir.
     * Ornek: {@code "{ForgeCaps:{\"armourers_workshop:entity-skin-provider\":{...}}}"}
     */
    @Nullable
    protected abstract String getAwSkinNbt();
}
