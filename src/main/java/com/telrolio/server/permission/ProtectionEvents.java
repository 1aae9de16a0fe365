package com.telrolio.server.permission;

import com.telrolio.TelroLio;
import com.telrolio.server.ServerServices;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Translates game actions into protection questions, and refuses the ones whose answer is no.
 *
 * <p>The rules themselves live in {@link ProtectionService}; this class only maps player actions
 * to the question that applies.
 */
@EventBusSubscriber(modid = "telrolio")
public final class ProtectionEvents
{
    private ProtectionEvents() {}

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event)
    {
        if (event.getPlayer() instanceof ServerPlayer player)
        {
            // Only server players are guarded; a break event from any other source passes
            // untouched.
            guard(event, player, event.getPos(), "casser ce bloc");
        }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event)
    {
        if (event.getEntity() instanceof ServerPlayer player)
        {
            guard(event, player, event.getPos(), "construire ici");
        }
    }

    /**
     * Right-clicking is guarded with the "use" rule rather than the "modify" rule: it is the gate
     * to chests, furnaces, doors and levers.
     *
     * <p>A player holding the crowbar is checked like anyone else for the block itself, but the
     * crowbar's own use is never refused here.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Before server services exist the answer is UNGOVERNED, which allows the action, so early
        // events are never refused.
        var result = ServerServices.peek()
                .map(s -> s.protection().mayUse(player, event.getPos()))
                .orElse(ProtectionService.Result.UNGOVERNED);

        // The crowbar check comes after the protection question so the block's own use can still
        // be denied while the item's use goes ahead.
        if (event.getItemStack().is(TelroLio.CROWBAR.get()))
        {
            if (result.denied())
            {
                // Only the block interaction is turned off; the event is not cancelled and no
                // message is sent, so the crowbar item still acts.
                event.setUseBlock(TriState.FALSE);
            }
            return;
        }

        // Every other item held on a denied block cancels the whole interaction, item use
        // included.
        if (result.denied())
        {
            event.setCanceled(true);
            refuse(player, "utiliser ce bloc", result.reason());
        }
    }

    /**
     * Ask the question and either let the event through silently, or cancel it and say why.
     */
    private static void guard(ICancellableEvent event, ServerPlayer player, BlockPos pos, String action)
    {
        // Breaking and placing both ask the stricter modify rule, unlike right-clicking, which
        // asks the use rule.
        var result = ServerServices.peek()
                .map(s -> s.protection().mayModify(player, pos))
                .orElse(ProtectionService.Result.UNGOVERNED);

        if (result.denied())
        {
            event.setCanceled(true);
            refuse(player, action, result.reason());
        }
    }

    private static void refuse(ServerPlayer player, String action, ProtectionService.Reason reason)
    {
        // Shown on the actionbar, not in chat.
        String why = switch (reason)
        {
            case UNCLAIMED_GROUND -> "Terrain public.";
            case CITY_PUBLIC      -> "Le centre-ville est un espace public.";
            case NOT_TRUSTED      -> "Cette parcelle ne vous appartient pas.";
            // The remaining reasons all allow the action, so any denial with another reason falls
            // back to a generic message.
            default               -> "Action refusee.";
        };
        // The true flag sends it to the actionbar, so repeated refusals do not flood chat.
        player.displayClientMessage(Component.literal("Impossible de " + action + ". " + why), true);
    }
}
