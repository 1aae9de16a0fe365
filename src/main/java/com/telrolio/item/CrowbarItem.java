/*
 * Lets a player break into a door, gate, trapdoor, chest, barrel, shulker box or turnstile on the
 * plot world by running the block's own empty-hand interaction for them. useOn filters the clicked
 * block through isForceable, then checks the dimension and then the protection service. Only when
 * holdsGround is false does it play the noise, emit a game event, open the block and wear the
 * tool. The tooltip lines are fixed text.
 */
package com.telrolio.item;

import com.telrolio.block.TurnstileBlock;
import com.telrolio.server.ServerServices;
import com.telrolio.server.world.RpDimensions;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Pied-de-biche : force une porte, une trappe, un portillon, un coffre, un
 * tonneau, une boîte de Shulker ou un tourniquet, uniquement sur les parcelles.
 */
public class CrowbarItem extends Item {

    public CrowbarItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Blocks outside the forceable set return PASS before the side check, so clicking anything
        // else with the crowbar falls through to normal handling on client and server alike.
        if (!isForceable(state)) return InteractionResult.PASS;
        // The client reports the click as handled so the swing plays; every real decision is made
        // on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(ctx.getPlayer() instanceof ServerPlayer player)) return InteractionResult.PASS;

        // Outside the plot world the tool stops with a red action-bar message and CONSUME, so
        // nothing opens and no durability is spent.
        if (!RpDimensions.isPlotWorld(level)) {
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.literal("Rien a forcer ici.")
                            .withStyle(net.minecraft.ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        var protection = ServerServices.get().protection();
        // When holdsGround is true for this player and position, the crowbar stops here with no
        // noise, no game event and no wear.
        if (protection.holdsGround(player, pos)) {
            // Le joueur a déjà accès à cet emplacement : rien à forcer.
            player.displayClientMessage(
                    net.minecraft.network.chat.Component.literal("Vous y avez deja acces.")
                            .withStyle(net.minecraft.ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // L'effraction s'entend et se signale aux alentours.
        level.playSound(null, pos, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 1.0F, 0.6F);
        level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.0F, 0.9F);
        // Passing null as the player makes both sounds reach every nearby client, the user
        // included; the game event names the player as its source.
        level.gameEvent(player, GameEvent.BLOCK_OPEN, pos);

        // The block is opened through its own empty-hand interaction, with a built hit at the
        // block centre on the clicked face, so a door toggles or a container opens as if the
        // player had clicked it without the tool.
        InteractionResult forced = state.useWithoutItem(level, player,
                new BlockHitResult(Vec3.atCenterOf(pos), ctx.getClickedFace(), pos, false));

        ItemStack tool = ctx.getItemInHand();
        // One point of durability is taken from the main-hand slot even when the block's
        // interaction did nothing; hurtAndBreak breaks the stack when it runs out.
        tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        player.displayClientMessage(
                net.minecraft.network.chat.Component.literal("Effraction.")
                        .withStyle(net.minecraft.ChatFormatting.RED), true);
        // A PASS from the block becomes CONSUME so the click still counts as handled; any other
        // result, for example SUCCESS from a door, is returned unchanged.
        return forced == InteractionResult.PASS ? InteractionResult.CONSUME : forced;
    }

    /**
     * Matches on the block class with instanceof, so subclasses of these block types also qualify.
     */
    private static boolean isForceable(BlockState state) {
        return state.getBlock() instanceof DoorBlock
                || state.getBlock() instanceof FenceGateBlock
                || state.getBlock() instanceof TrapDoorBlock
                || state.getBlock() instanceof ChestBlock
                || state.getBlock() instanceof BarrelBlock
                || state.getBlock() instanceof ShulkerBoxBlock
                || state.getBlock() instanceof TurnstileBlock;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.literal("Force une porte, un coffre ou un portillon")
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("Deux utilisations. Sur les parcelles uniquement.")
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.literal("Ca s'entend.").withStyle(ChatFormatting.DARK_GRAY));
    }
}
