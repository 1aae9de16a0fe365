/*
 * Gives on-duty police two actions with one item: toggling a turnstile lock and acting on another
 * player. Each path checks Police.refuse first and stops with a red action-bar message when it
 * returns a reason. The turnstile path finds the lower half of the two-block turnstile before
 * touching its block entity. The player path branches on sneaking, sending a sentence-screen
 * request to the client or opening a search menu over a snapshot of the suspect's inventory.
 */
package com.telrolio.item;

import com.telrolio.block.TurnstileBlock;
import com.telrolio.block.entity.TurnstileBlockEntity;
import com.telrolio.menu.SearchMenu;
import com.telrolio.network.OpenSentencePayload;
import com.telrolio.server.police.Police;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Le talkie de service de la police.
 *
 * <ul>
 *     <li><b>Clic sur un tourniquet</b> : le condamne ou le rouvre.</li>
 *     <li><b>Clic sur un joueur</b> : ouvre la fenêtre de fouille.</li>
 *     <li><b>Accroupi + clic sur un joueur</b> : ouvre le barème des peines.</li>
 * </ul>
 */
public class PoliceRadioItem extends Item {

    public PoliceRadioItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockState state = level.getBlockState(ctx.getClickedPos());
        // Any block other than a turnstile returns PASS on both sides, so the radio has no effect
        // on it.
        if (!(state.getBlock() instanceof TurnstileBlock)) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (ctx.getPlayer() instanceof ServerPlayer cop) {
            var refusal = Police.refuse(cop);
            if (refusal.isPresent()) {
                cop.displayClientMessage(Component.literal(refusal.get()).withStyle(ChatFormatting.RED), true);
                return InteractionResult.CONSUME;
            }
        }
        // The block entity is read from the lower half: a click on the lower block keeps that
        // position, and a click on the upper block steps one down, so clicking y 65 of a turnstile
        // standing on y 64 resolves to y 64.
        BlockPos bottom = state.getValue(TurnstileBlock.HALF) == DoubleBlockHalf.LOWER
                ? ctx.getClickedPos() : ctx.getClickedPos().below();
        // A missing or different block entity at that position ends with PASS and changes nothing.
        if (!(level.getBlockEntity(bottom) instanceof TurnstileBlockEntity ts)) return InteractionResult.PASS;

        // toggleLock returns true when the turnstile is now shut; the sound, the pitch (0.7 shut,
        // 1.2 open) and the message all follow that value, and showShut runs after the toggle with
        // the bottom position.
        boolean denied = ts.toggleLock();
        TurnstileBlock.showShut(level, bottom);
        level.playSound(null, bottom, denied ? SoundEvents.IRON_DOOR_CLOSE : SoundEvents.IRON_DOOR_OPEN,
                SoundSource.BLOCKS, 0.7F, denied ? 0.7F : 1.2F);
        if (ctx.getPlayer() instanceof ServerPlayer cop) {
            cop.displayClientMessage(Component.literal(denied
                    ? "Tourniquet condamne." : "Tourniquet remis en service.")
                    .withStyle(denied ? ChatFormatting.RED : ChatFormatting.GREEN), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                  LivingEntity interacted, InteractionHand hand) {
        if (player.level().isClientSide()) return InteractionResult.sidedSuccess(true);
        if (!(player instanceof ServerPlayer cop) || !(interacted instanceof ServerPlayer suspect)) {
            return InteractionResult.PASS;
        }
        var refusal = Police.refuse(cop);
        if (refusal.isPresent()) {
            cop.displayClientMessage(Component.literal(refusal.get()).withStyle(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }
        String name = suspect.getGameProfile().getName();

        // Sneaking picks the sentence screen: the payload carries the suspect's UUID and name, and
        // no menu is opened on the server.
        if (cop.isShiftKeyDown()) {
            // Accroupi : ouvre le barème des peines côté client.
            PacketDistributor.sendToPlayer(cop, new OpenSentencePayload(suspect.getUUID(), name));
            return InteractionResult.CONSUME;
        }

        // Fouille : fenêtre sur une copie de ce que porte le suspect.
        var carried = SearchMenu.snapshot(suspect);
        // The snapshot is taken once, before the provider is built, so the menu created in the
        // lambda works on what the suspect carried at the moment of the click; the name is also
        // written as extra opening data sent to the client with the menu.
        cop.openMenu(new SimpleMenuProvider(
                (id, inventory, who) -> new SearchMenu(id, inventory, carried, name),
                Component.literal("Fouille")),
                buf -> buf.writeUtf(name));
        // Only the search branch tells the suspect; opening the sentence screen gives them no
        // notice.
        suspect.displayClientMessage(Component.literal("La police vous fouille.")
                .withStyle(ChatFormatting.YELLOW), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Clic droit sur un tourniquet : condamner / rouvrir")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Clic droit sur un joueur : fouiller")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Accroupi + clic droit sur un joueur : bareme des peines")
                .withStyle(ChatFormatting.GRAY));
    }
}
