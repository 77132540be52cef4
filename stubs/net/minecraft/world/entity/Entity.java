// Stand-in for Minecraft's Entity (the game cannot be had here).
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements EntityAccess, CommandSource {
    private static final AtomicInteger IDS = new AtomicInteger();
    protected static final EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    public UUID uuid = UUID.randomUUID();
    public Set<String> tags = new HashSet<>();
    public CompoundTag persistentData = new CompoundTag();
    protected final SynchedEntityData f_19804_;
    public int f_19797_, f_19802_;
    public boolean f_19864_;
    public Vec3 f_19865_ = new Vec3(0, 0, 0);
    protected double x, y, z;
    protected float yRot, xRot, yHeadRot, yBodyRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private RemovalReason removalReason;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<ServerPlayer> seenBy = new HashSet<>();
    private Component customName;
    private boolean customNameVisible, silent, noGravity, invulnerable;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; f_19804_ = new SynchedEntityData(); f_19804_.m_135372_(f_19805_, (byte) 0); m_8097_(); }
    protected void m_8097_() {}
    public void m_8119_() { m_6075_(); }
    public void m_6075_() {
        // Fire only counts down here. Minecraft's base tick also deals fire damage every 20 ticks
        // to entities that are not fire-immune.
        f_19797_++; if (remainingFireTicks > 0) remainingFireTicks--;
        if (level == null || level.f_46443_) return;
        // Viewers are tracked in each entity's own tick, by distance alone. In Minecraft the
        // server's chunk map does this tracking.
        Set<ServerPlayer> near = new HashSet<>(); double r = type.trackingRange * 16.0;
        for (Player p : level.m_6907_()) if (p instanceof ServerPlayer sp && !m_213877_() && m_20280_(sp) <= r * r) near.add(sp);
        for (ServerPlayer sp : new ArrayList<>(seenBy)) if (!near.contains(sp)) { seenBy.remove(sp); m_6452_(sp); }
        for (ServerPlayer sp : near) if (seenBy.add(sp)) m_6457_(sp);
        if (m_213877_() || m_5833_()) return;
        AABB b = m_20191_().m_82400_(-1.0E-7);
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(b.f_82288_, b.f_82289_, b.f_82290_), BlockPos.containing(b.f_82291_, b.f_82292_, b.f_82293_))) { BlockState s = level.m_8055_(p); s.m_60734_().m_7892_(s, level, p, this); }
    }
    public void m_6457_(ServerPlayer player) {}
    public void m_6452_(ServerPlayer player) {}
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public String m_6302_() { return m_20149_(); }
    public Component m_7755_() { return customName != null ? customName : Component.m_237115_(type.m_20675_()); }
    public Component m_5446_() { return m_7755_(); }
    public Set<String> m_19880_() { return tags; }
    public Set<String> getTags() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean addTag(String tag) { return m_20049_(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }
    public CompoundTag getPersistentData() { return persistentData; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return type; }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public MinecraftServer getServer() { return m_20194_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void m_146922_(float r) { yRot = r; }
    public void m_146926_(float r) { xRot = r; }
    public void setYRot(float r) { m_146922_(r); }
    public void setXRot(float r) { m_146926_(r); }
    public void m_5616_(float r) { yHeadRot = r; }
    public void m_5618_(float r) { yBodyRot = r; }
    public void setYHeadRot(float r) { m_5616_(r); }
    public void setYBodyRot(float r) { m_5618_(r); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, y + type.height * 0.85, z); }
    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); }
    public BlockPos blockPosition() { return m_20183_(); }
    public AABB m_20191_() { double w = type.width / 2; return new AABB(x - w, y, z - w, x + w, y + type.height, z + w); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public void moveTo(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_20219_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); }
    public double m_20275_(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; }
    public double distanceToSqr(double x, double y, double z) { return m_20275_(x, y, z); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public boolean m_6094_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_6144_() { return getFlag(1); }
    public void m_6842_(boolean b) { setFlag(5, b); }
    protected boolean getFlag(int bit) { return (f_19804_.m_135370_(f_19805_) & 1 << bit) != 0; }
    protected void setFlag(int bit, boolean b) { byte f = f_19804_.m_135370_(f_19805_); f_19804_.m_135381_(f_19805_, (byte) (b ? f | 1 << bit : f & ~(1 << bit))); }
    public void m_6593_(Component name) { customName = name; }
    public void setCustomName(Component name) { m_6593_(name); }
    public boolean m_20151_() { return customNameVisible; }
    public void m_20340_(boolean b) { customNameVisible = b; }
    public void setCustomNameVisible(boolean b) { m_20340_(b); }
    public void m_20225_(boolean b) { silent = b; }
    public void m_20242_(boolean b) { noGravity = b; }
    public void setNoGravity(boolean b) { m_20242_(b); }
    public void m_20331_(boolean b) { invulnerable = b; }
    /**
     * Only removal and the invulnerable flag count here, and the flag is waived when the source's
     * entity is a creative player. Minecraft also honours the bypasses-invulnerability damage tag
     * and fire immunity.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable && !(source.m_7639_() instanceof Player p && p.m_7500_()); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public void m_183634_() {}
    public void m_20095_() { remainingFireTicks = 0; }
    public void clearFire() { m_20095_(); }
    public void m_7601_(BlockState state, Vec3 multiplier) { f_19865_ = multiplier; }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {}
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public Entity m_20202_() { return vehicle; }
    /**
     * Only riding itself or its current vehicle is refused, and force is ignored. Minecraft also
     * refuses a vehicle that rides this entity further up the chain and, unless forced, asks both
     * sides to allow it.
     */
    public boolean m_7998_(Entity v, boolean force) { if (v == this || vehicle == v) return false; m_8127_(); vehicle = v; v.passengers.add(this); return true; }
    public void m_8127_() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }
    public boolean m_213877_() { return removalReason != null; }
    public boolean m_6084_() { return !m_213877_(); }
    public void m_142687_(RemovalReason reason) { if (removalReason != null) return; removalReason = reason; m_8127_(); new ArrayList<>(passengers).forEach(Entity::m_8127_); for (ServerPlayer sp : new ArrayList<>(seenBy)) { seenBy.remove(sp); m_6452_(sp); } }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_213846_(Component message) {}
    public void sendSystemMessage(Component message) { m_213846_(message); }
    protected int m_8088_() { return 0; }
    public boolean m_20310_(int level) { return m_8088_() >= level; }
    public boolean hasPermissions(int level) { return m_20310_(level); }
    public CommandSourceStack m_20203_() { return new CommandSourceStack(this, m_20182_(), (ServerLevel) level, m_8088_(), m_6302_(), m_5446_(), m_20194_(), this); }
    public void m_7380_(CompoundTag tag) {}
    public void m_7378_(CompoundTag tag) {}

    /**
     * Only two reasons exist here. Minecraft's enum also has the unload and dimension-change
     * reasons, which do not destroy the entity.
     */
    public enum RemovalReason { KILLED, DISCARDED }
}
