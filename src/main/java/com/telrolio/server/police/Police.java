package com.telrolio.server.police;

import com.telrolio.TelroLio;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.ServerServices;
import com.telrolio.server.city.Hud;
import com.telrolio.server.city.JobOutfits;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.job.JobIds;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Métier police : tenue en service, kit de base.
 */
public final class Police {

    /** Dotation remise en prenant le service. */
    private static final List<Supplier<? extends Item>> KIT =
            List.of(
                    TelroLio.POLICE_RADIO,
                    TelroLio.TASER,
                    TelroLio.SERFLEX,
                    TelroLio.HANDCUFFS);

    /** Est-il policier ? (métier, pas la tenue). */
    public static boolean is(ServerPlayer player) {
        // Only the job counts here; wearing the outfit or being on duty does not. A profile with
        // no job gives false.
        return ModAttachments.profileOf(player).jobId().filter(JobIds.POLICE::equals).isPresent();
    }

    /** Est-il policier **et** en service ? */
    public static boolean onDuty(ServerPlayer player) {
        // Before the services exist, peek() is empty and the player counts as off duty, so
        // refuse() turns them away with the duty message.
        return is(player) && ServerServices.peek()
                .map(s -> s.jobs().isOnDuty(player.getUUID()))
                .orElse(false);
    }

    /** Inscriptions ouvertes, ou joueur inscrit : il peut rejoindre la police. */
    public static boolean mayJoin(ServerPlayer player) {
        // With no services loaded nobody may join, even though the roster opens by default.
        return ServerServices.peek()
                .map(s -> s.police().mayJoin(player.getUUID()))
                .orElse(false);
    }

    // ------------------------------------------------------------------------------------
    //  Prise / fin de service
    // ------------------------------------------------------------------------------------

    /** Applique la conséquence du changement d'état de service. */
    public static void shiftChanged(ServerPlayer officer, boolean taking) {
        // The kit is handed out or taken back before the outfit sync and the HUD refresh, so both
        // see the new inventory.
        if (taking) {
            issueKit(officer);
        } else {
            recoverKit(officer);
        }
        JobOutfits.sync(officer.server);
        Hud.send(officer);
    }

    /** Distribue le kit, sans doublon tant que l'objet n'a pas été rendu. */
    private static void issueKit(ServerPlayer officer) {
        for (Supplier<? extends Item> piece : KIT) {
            // Only a stack marked as issued counts as already carried, so a bought copy of the
            // same item does not block the issue.
            if (carries(officer, piece.get())) {
                continue;
            }
            // Serflex comes as a stack of 6; every other kit item comes as a single piece.
            ItemStack issued = new ItemStack(piece.get(), piece.get() == TelroLio.SERFLEX.get() ? 6 : 1);
            issued.set(RpComponents.ISSUED.get(), true);
            // If the inventory is full, the stack is dropped at the player's feet so the item is
            // not lost.
            if (!officer.getInventory().add(issued)) {
                officer.drop(issued, false);
            }
        }
    }

    /** Rappelle tout ce qui a été prêté. Les objets achetés restent intacts. */
    private static void recoverKit(ServerPlayer officer) {
        Inventory bag = officer.getInventory();
        // Every container slot is scanned, not just the hotbar. Issued items that were dropped or
        // stored in a chest are not recovered.
        for (int slot = 0; slot < bag.getContainerSize(); slot++) {
            ItemStack stack = bag.getItem(slot);
            if (!stack.isEmpty() && isIssued(stack)) {
                bag.setItem(slot, ItemStack.EMPTY);
            }
        }
    }

    /** L'objet est-il une dotation (donc récupérée en fin de service) ? */
    public static boolean isIssued(ItemStack stack) {
        // A stack without the component gives null, which compares unequal to TRUE, so it reads as
        // not issued.
        return Boolean.TRUE.equals(stack.get(RpComponents.ISSUED.get()));
    }

    private static boolean carries(ServerPlayer officer, Item item) {
        return officer.getInventory().contains(s -> s.is(item) && isIssued(s));
    }

    // ------------------------------------------------------------------------------------
    //  Points d'accroche pour les autres fonctions
    // ------------------------------------------------------------------------------------

    /** Motif de refus si le joueur n'est pas policier en service, vide sinon. */
    public static Optional<String> refuse(ServerPlayer player) {
        if (!is(player)) {
            return Optional.of("Reserve a la police.");
        }
        if (!onDuty(player)) {
            return Optional.of("Prenez votre service d'abord.");
        }
        return Optional.empty();
    }

    private Police() {}
}
