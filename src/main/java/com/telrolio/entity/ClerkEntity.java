/*
 * Defines a counter NPC that stays in place, can't be killed, and serves one of four desks when
 * right-clicked: job selection, arrivals, lawyer or production licence. The desk is kept as a
 * lowercase id in synced entity data, read through desk() and written through setDesk, and it is
 * also saved to NBT and restored from it under its own key. Server-side clicks dispatch on the
 * desk. The lawyer and licence paths first debit a configured fee through charge and record the
 * service only after that. The displayed name also follows the desk.
 */
package com.telrolio.entity;

import com.telrolio.RpConfig;
import com.telrolio.TelroLio;
import com.telrolio.network.OpenArrivalPayload;
import com.telrolio.network.OpenJobSelectionScreenPayload;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.ServerServices;
import com.telrolio.server.city.Identity;
import com.telrolio.server.economy.EconomyService;
import com.telrolio.server.plot.Plot;
import com.telrolio.server.police.Prison;

import java.time.Instant;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Employé d'un guichet : il ne se déplace pas, ne se laisse pas pousser et ne se laisse pas frapper.
 *
 * <p>Son clic droit ouvre le service du guichet qu'il tient.
 */
public class ClerkEntity extends PathfinderMob {

    /**
     * NBT key for the desk id; synced data is not saved by itself, so persistence goes through
     * this key.
     */
    private static final String DESK_KEY = "Desk";

    /** Le guichet tenu : son identifiant gouverne ce que le clic droit ouvre. */
    public enum Desk {
        MAIRIE, POLICE, AVOCAT, LICENCE;

        /**
         * The constant name in lowercase, e.g. LICENCE gives "licence"; this is the form stored in
         * synced data and NBT.
         */
        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * Case-insensitive linear match, so "Police" and "police" both give POLICE; unknown or
         * null input gives empty instead of an exception.
         */
        public static Optional<Desk> byId(String id) {
            for (Desk desk : values()) {
                if (desk.id().equalsIgnoreCase(id)) {
                    return Optional.of(desk);
                }
            }
            return Optional.empty();
        }
    }

    /**
     * A string, so the client sees the desk id; it defaults to the MAIRIE id in defineSynchedData.
     */
    private static final EntityDataAccessor<String> DESK =
            SynchedEntityData.defineId(ClerkEntity.class, EntityDataSerializers.STRING);

    /**
     * Required persistence, together with removeWhenFarAway returning false, keeps the clerk from
     * despawning; invulnerability works with the hurt override.
     */
    public ClerkEntity(EntityType<? extends ClerkEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        setInvulnerable(true);
    }

    /**
     * Zero movement speed keeps it in place; the goals below only turn it to look around.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    protected void registerGoals() {
        // The lower number has priority: it faces players within 8 blocks and otherwise looks
        // around at random.
        goalSelector.addGoal(0, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(1, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DESK, Desk.MAIRIE.id());
    }

    public Desk desk() {
        // Any unrecognised id falls back to MAIRIE, so a bad value still opens the job screen.
        return Desk.byId(entityData.get(DESK)).orElse(Desk.MAIRIE);
    }

    public void setDesk(Desk desk) {
        entityData.set(DESK, desk.id());
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Left empty so the clerk never shoves nearby entities, which matches isPushable returning
     * false.
     */
    @Override
    protected void pushEntities() {
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Seuls les dégâts qui contournent l'invulnérabilité l'atteignent.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // Only this branch can damage it; every other source returns false before any health
            // change.
            return super.hurt(source, amount);
        }
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Dispatch runs only on the server, where payloads are sent and debits made.
        if (!level().isClientSide() && player instanceof ServerPlayer serverPlayer) {
            switch (desk()) {
                case MAIRIE -> PacketDistributor.sendToPlayer(serverPlayer, new OpenJobSelectionScreenPayload());
                // Le client apprend si le joueur possède déjà une carte d'identité.
                case POLICE -> PacketDistributor.sendToPlayer(
                        serverPlayer, new OpenArrivalPayload(Identity.hasCard(serverPlayer)));
                case AVOCAT -> plead(serverPlayer);
                case LICENCE -> issueLicence(serverPlayer);
            }
            // CONSUME on the server; the client branch returns sidedSuccess(true), which counts as
            // success on the client.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    private static long lawyerFee() {
        // Read from config on each call, so a changed value applies to the next charge.
        return RpConfig.LAWYER_FEE_CENTS.get();
    }

    private static long licenceFee() {
        return RpConfig.LICENCE_FEE_CENTS.get();
    }

    private static void plead(ServerPlayer client) {
        // Checks run in order: a serving prisoner is refused, then anyone who already has a
        // lawyer, and only then is the fee taken, so a refusal never costs money.
        if (Prison.isServing(client)) {
            client.displayClientMessage(Component.literal(
                    "Trop tard : on prend un avocat avant, pas depuis sa cellule.")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }
        if (ServerServices.get().sentences().hasLawyer(client.getUUID())) {
            client.displayClientMessage(Component.literal("Vous avez deja un avocat a votre dossier."), false);
            return;
        }
        if (!charge(client, lawyerFee(), "Honoraires d'avocat")) {
            return;
        }
        // Recorded only after a successful debit; a failed charge has already told the player.
        ServerServices.get().sentences().retainLawyer(client.getUUID());
        client.displayClientMessage(Component.literal(
                "Avocat retenu. Votre prochaine peine sera divisee par deux.")
                .withStyle(ChatFormatting.GREEN), false);
    }

    /** Débite via l'économie serveur ; prévient le joueur si le débit échoue. */
    private static boolean charge(ServerPlayer client, long cents, String reason) {
        // Any result other than OK counts as a failure and is reported as insufficient funds; the
        // timestamp is in epoch seconds.
        var outcome = ServerServices.get().economy().debit(
                client, cents, reason, Instant.now().getEpochSecond());
        if (outcome != EconomyService.Result.OK) {
            client.displayClientMessage(Component.literal(
                    reason + " : " + money(cents) + " - fonds insuffisants.")
                    .withStyle(ChatFormatting.RED), false);
            return false;
        }
        return true;
    }

    private static String money(long cents) {
        // Splits cents into units and a two-digit remainder: 1250 gives "12.50" and 5 gives
        // "0.05".
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private static void issueLicence(ServerPlayer applicant) {
        // The fee comes first; if the debit fails, no licence is issued.
        if (!charge(applicant, licenceFee(), "Licence de production")) {
            return;
        }
        long now = Instant.now().getEpochSecond();
        // An applicant who owns no plot gets index -1 on the licence.
        int plot = ServerServices.get().plots().byOwner(applicant.getUUID())
                .map(Plot::index).orElse(-1);
        var licence = ServerServices.get().licences().issue(
                applicant.getUUID(), applicant.getGameProfile().getName(), plot, now);
        ItemStack card = new ItemStack(TelroLio.LICENCE_CARD.get());
        card.set(RpComponents.LICENCE.get(), licence);
        // add returns false when the inventory is full, and the card is then dropped at the player
        // instead of being lost.
        if (!applicant.getInventory().add(card)) {
            applicant.drop(card, false);
        }
        applicant.displayClientMessage(Component.literal(
                "Licence de production delivree, valable sept jours.")
                .withStyle(ChatFormatting.GREEN), false);
    }

    @Override
    public Component getName() {
        // Derived from the desk on each call, so changing the desk renames the clerk.
        return Component.literal(switch (desk()) {
            case MAIRIE -> "Mairie";
            case POLICE -> "Police - arrivees";
            case AVOCAT -> "Avocat";
            case LICENCE -> "Licences de production";
        });
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves the id from desk(), so an unrecognised synced value is written as the MAIRIE id.
        tag.putString(DESK_KEY, desk().id());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // An unknown or missing key leaves the current desk as it is instead of resetting it.
        Desk.byId(tag.getString(DESK_KEY)).ifPresent(this::setDesk);
    }
}
