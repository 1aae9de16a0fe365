/*
 * A wandering mob that buys from players by passing itself as the counterparty to the sale service
 * and reporting each receipt's outcome in chat. An empty-handed right-click only reports the
 * remaining wallet and today's price mood. On the server, a countdown removes the mob when its
 * lifetime runs out, and the countdown is cut to thirty seconds once the wallet is empty. A
 * player's attack empties the wallet at once. Wallet, multiplier and remaining ticks are kept in
 * the entity's save data.
 */
package com.norretra.entity;

import com.norretra.NorreTra;
import com.norretra.server.CannaServices;
import com.norretra.server.sale.SaleCatalog;
import com.norretra.server.sale.SaleCounterparty;
import com.norretra.server.sale.SaleService;
import com.telrolio.server.ServerServices;
import com.telrolio.server.economy.Transaction;
import com.telrolio.server.permission.Permissions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An opportunistic buyer. It has a wallet that empties as it buys, pays above
 * or below street value, and only buys illegal goods. It acts as the
 * {@link SaleCounterparty} of a sale.
 */
public class BuyerEntity extends PathfinderMob implements SaleCounterparty {

    /** Starting wallet band, rolled on {@link #randomise}, in cents. */
    private static final long BASE_WALLET_CENTS = 6_000L;
    /**
     * randomise() adds nextInt(9000), i.e. 0 to 8999, to the base, so a wallet starts between 6000
     * and 14999 cents.
     */
    private static final long WALLET_SPREAD_CENTS = 9_000L;

    /**
     * The multiplier is rolled in [0.85, 1.30), and greet() treats 1.0 and above as paying well.
     */
    private static final float MIN_MULTIPLIER = 0.85f;
    private static final float MAX_MULTIPLIER = 1.30f;

    /** Despawn after twenty minutes. */
    private static final int LIFETIME_TICKS = 20 * 60 * 20;

    /** Once broke, it leaves in half a minute instead of the full lifetime. */
    private static final int BROKE_GRACE_TICKS = 20 * 30;

    /**
     * The avoid distance is in blocks and is passed to the avoid goal together with the walk speed
     * 0.6 and the sprint speed 0.7.
     */
    private static final float POLICE_AVOID_RADIUS = 12f;

    /**
     * These defaults apply to a buyer that is neither randomised nor loaded from saved data.
     */
    private long walletCents = BASE_WALLET_CENTS;
    private float priceMultiplier = 1.0f;
    /**
     * 20 ticks per second × 60 × 20 gives 24000 ticks, i.e. twenty minutes.
     */
    private int ticksLeft = LIFETIME_TICKS;

    public BuyerEntity(EntityType<? extends BuyerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Goal speed factors such as 0.4 when strolling and 0.65 when panicking multiply the
        // movement speed of 0.50 set here.
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.50)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // A lower number means higher priority, so swimming comes first and panic after damage
        // outranks fleeing officers, wandering and looking around.
        goalSelector.addGoal(1, new PanicGoal(this, 0.65));
        // Flees players holding the search permission.
        goalSelector.addGoal(2, new AvoidEntityGoal<>(this, Player.class, POLICE_AVOID_RADIUS, 0.6, 0.7,
                BuyerEntity::isVisiblePolice));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.4));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    /**
     * Only server players can match; if ServerServices.peek() is empty, no player is treated as
     * police and nobody is avoided.
     */
    private static boolean isVisiblePolice(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer officer)) {
            return false;
        }
        return ServerServices.peek()
                .map(services -> services.permissions().has(officer, Permissions.SEARCH))
                .orElse(false);
    }

    @Override
    public void tick() {
        // AI and movement run on both sides, but the lifetime is only counted on the server, where
        // discard() takes effect.
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        // A dry wallet shortens the stay instead of despawning it on the spot.
        if (walletCents <= 0 && ticksLeft > BROKE_GRACE_TICKS) {
            ticksLeft = BROKE_GRACE_TICKS;
        }
        // The counter is decremented before the test. A buyer that goes broke with 10000 ticks
        // left is cut to 600 and removed 600 ticks later. A saved ticks_left of 0 is removed on
        // its first tick.
        if (--ticksLeft <= 0) {
            discard();
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (level().isClientSide() || !(player instanceof ServerPlayer seller)) {
            // On the client this returns success so the hand swings; on the server, a player that
            // is not a ServerPlayer gets CONSUME and nothing else happens.
            return InteractionResult.sidedSuccess(level().isClientSide());
        }
        ItemStack offered = seller.getItemInHand(hand);
        // An empty hand never reaches the sale service; it only shows the wallet.
        if (offered.isEmpty()) {
            greet(seller);
            return InteractionResult.CONSUME;
        }

        // The held stack and this buyer go to the sale service, and everything shown to the seller
        // comes from the returned receipt.
        SaleService.Receipt receipt = CannaServices.get().sales().sell(seller, offered, this);
        switch (receipt.outcome()) {
            case SOLD -> {
                seller.sendSystemMessage(Component.literal("Vendu " + receipt.units() + " pour "
                        + Transaction.formatMoney(receipt.amountCents()) + "."));
                playSound(SoundEvents.VILLAGER_YES, 1f, 1f);
            }
            case NOT_BUYABLE -> refuse(seller, "Je n'achete pas ca.");
            case BUYER_REFUSES -> refuse(seller, "Pas ce genre de marchandise.");
            case NOT_ALLOWED -> refuse(seller, "Je ne traite pas avec n'importe qui. Reviens quand tu seras du milieu.");
            case BUYER_BROKE -> refuse(seller, "Je n'ai plus un sou. Va voir ailleurs.");
            case NOTHING_OFFERED -> greet(seller);
            // Any outcome not listed here sends nothing to the seller.
            default -> {
            }
        }
        return InteractionResult.CONSUME;
    }

    private void greet(ServerPlayer player) {
        // The wording only splits on the multiplier, e.g. 0.95 gives the low-pay line and 1.0 the
        // high-pay line.
        player.sendSystemMessage(Component.literal("Il me reste "
                + Transaction.formatMoney(walletCents) + ". "
                + (priceMultiplier >= 1.0f ? "Je paie bien aujourd'hui." : "Je ne paie pas cher aujourd'hui.")));
    }

    private void refuse(ServerPlayer player, String line) {
        player.sendSystemMessage(Component.literal(line));
        playSound(SoundEvents.VILLAGER_NO, 1f, 1f);
    }

    /**
     * Re-roll this buyer's wallet and price multiplier, and reset its lifetime.
     */
    public void randomise() {
        // The spread fits in an int, so this is nextInt(9000), e.g. a roll of 2500 gives 8500
        // cents.
        this.walletCents = BASE_WALLET_CENTS + random.nextInt((int) Math.min(Integer.MAX_VALUE, WALLET_SPREAD_CENTS));
        // A roll of 0.5 gives 0.85 + 0.5 × 0.45 = 1.075.
        this.priceMultiplier = MIN_MULTIPLIER + random.nextFloat() * (MAX_MULTIPLIER - MIN_MULTIPLIER);
        this.ticksLeft = LIFETIME_TICKS;
    }

    @Override
    public long walletCents() {
        return walletCents;
    }

    @Override
    public void takeFromWallet(long cents) {
        // Clamped at zero, e.g. 500 minus 800 leaves 0, which tick() then treats as broke.
        this.walletCents = Math.max(0, walletCents - cents);
    }

    @Override
    public float priceMultiplier() {
        return priceMultiplier;
    }

    @Override
    public boolean buys(SaleCatalog.Legality legality) {
        // Illegal goods only.
        return legality.illegal();
    }

    @Override
    public Component buyerName() {
        // The display name includes a custom name when one is set.
        return getDisplayName();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage from a server player empties the wallet; falls, mobs and other sources leave
        // it as it is.
        if (!level().isClientSide() && source.getEntity() instanceof ServerPlayer attacker) {
            // A player attack empties the wallet and is logged as an RP event.
            walletCents = 0;
            attacker.sendSystemMessage(Component.literal("Le client s'enfuit sans demander son reste."));
            NorreTra.LOGGER.info("[RP][TRAFIC] {} attacked a buyer at {}",
                    attacker.getGameProfile().getName(), blockPosition().toShortString());
        }
        // Damage is then applied normally, which is what lets the panic goal trigger.
        return super.hurt(source, amount);
    }

    @Override
    protected boolean shouldDropLoot() {
        // No loot is dropped on death.
        return false;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // These keys must match those read in readAdditionalSaveData.
        tag.putLong("wallet", walletCents);
        tag.putFloat("multiplier", priceMultiplier);
        tag.putInt("ticks_left", ticksLeft);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without "wallet" reads 0, so such a buyer is treated as broke and leaves within
        // thirty seconds.
        this.walletCents = tag.getLong("wallet");
        // A missing multiplier defaults to neutral pricing, and a missing countdown restarts the
        // full lifetime.
        this.priceMultiplier = tag.contains("multiplier") ? tag.getFloat("multiplier") : 1.0f;
        this.ticksLeft = tag.contains("ticks_left") ? tag.getInt("ticks_left") : LIFETIME_TICKS;
    }
}
