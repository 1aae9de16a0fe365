// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.putIfAbsent(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block where the context says, if the spot is free; uses one item unless creative. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(context);
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Only canSurvive is checked here, unlike Minecraft, which also refuses a spot that an
        // entity's collision box blocks.
        if (state == null || !state.canSurvive(level, pos)) {
            return InteractionResult.FAIL;
        }
        // Minecraft places with the immediate-update flag as well, but this stub passes only
        // UPDATE_ALL.
        if (!level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        block.setPlacedBy(level, pos, state, player, stack);
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        block.appendHoverText(stack, context, tooltip, flag);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
