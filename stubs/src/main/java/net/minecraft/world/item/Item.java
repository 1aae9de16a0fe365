// Stand-in for Minecraft's Item: an item kind with default components and the use/tooltip hooks mods override.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    private final DataComponentMap components;
    private final Item craftingRemainingItem;

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    public DataComponentMap components() {
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    public boolean hasCraftingRemainingItem() {
        return craftingRemainingItem != null;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    // ---- use hooks ----

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.get(DataComponents.FOOD);
        // Starts eating whenever there is food, without Minecraft's check that the player can eat,
        // which otherwise fails the use.
        if (food != null) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /**
     * The block the player looks at within reach (full cubes), with the face the look enters it by; liquids are
     * passed through with {@code NONE}, hit otherwise (all liquid blocks here are sources; {@code WATER}: water only).
     */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 from = player.getEyePosition();
        Vec3 dir = player.getLookAngle();
        BlockPos last = BlockPos.containing(from.x(), from.y(), from.z());
        // Steps along the look ray every 0.01 blocks out to a fixed 4.5, instead of tracing
        // exactly to the player's interaction range as Minecraft does, so a thin corner can be
        // stepped over.
        for (double d = 0; d <= POV_REACH; d += 0.01) {
            Vec3 at = from.add(dir.scale(d));
            BlockPos pos = BlockPos.containing(at.x(), at.y(), at.z());
            BlockState state = level.getBlockState(pos);
            boolean hits = state.getBlock() instanceof LiquidBlock liquid
                    ? fluidMode != ClipContext.Fluid.NONE
                            && (fluidMode != ClipContext.Fluid.WATER || liquid.getFluid() == Fluids.WATER)
                    : !state.isAir();
            if (hits) {
                Direction face = pos.equals(last) ? Direction.getNearest(-dir.x(), -dir.y(), -dir.z())
                        : Direction.getNearest(last.getX() - pos.getX(), last.getY() - pos.getY(),
                                last.getZ() - pos.getZ());
                return new BlockHitResult(at, face, pos, pos.equals(last));
            }
            last = pos;
        }
        Vec3 end = from.add(dir.scale(POV_REACH));
        return BlockHitResult.miss(end, Direction.getNearest(-dir.x(), -dir.y(), -dir.z()),
                BlockPos.containing(end.x(), end.y(), end.z()));
    }

    private static final double POV_REACH = 4.5;

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (stack.has(DataComponents.FOOD)) {
            // Only shrinks the stack: unlike Minecraft, eating here restores no hunger or
            // saturation.
            stack.consume(1, entity);
        }
        return stack;
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.get(DataComponents.FOOD);
        return food != null ? food.eatDurationTicks() : 0;
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.has(DataComponents.FOOD) ? UseAnim.EAT : UseAnim.NONE;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target,
                                                  InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    public int getBarWidth(ItemStack stack) {
        int max = stack.getMaxDamage();
        // Unlike Minecraft, there is no clamp to 0..13: 300 damage of 250 gives round(13 - 15.6) =
        // -3.
        return max <= 0 ? 13 : Math.round(13.0f - stack.getDamageValue() * 13.0f / max);
    }

    public int getBarColor(ItemStack stack) {
        // Always green, where Minecraft shifts the hue toward red as damage grows.
        return 0x00FF00;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    /** Where a tooltip is shown: gives the registries, when there is a level. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };

        default HolderLookup.Provider registries() {
            return null;
        }

        default Level level() {
            return null;
        }

        static TooltipContext of(Level level) {
            return level == null ? EMPTY : new TooltipContext() {
                @Override
                public HolderLookup.Provider registries() {
                    return level.registryAccess();
                }

                @Override
                public Level level() {
                    return level;
                }
            };
        }
    }

    public static class Properties {
        /**
         * Starts with only a max stack size of 64; Minecraft's defaults also hold components such
         * as rarity, lore and enchantments.
         */
        final DataComponentMap.Builder components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, 64);
        Item craftingRemainingItem;

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties stacksTo(int max) {
            return component(DataComponents.MAX_STACK_SIZE, max);
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public Properties craftRemainder(Item item) {
            this.craftingRemainingItem = item;
            return this;
        }
    }
}
