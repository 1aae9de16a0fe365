package com.telrolio.block.entity;

import com.telrolio.TelroLio;
import com.telrolio.block.CashierBlock;
import com.telrolio.kitchen.DishComposition;
import com.telrolio.kitchen.Order;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.registry.RpComponents;
import com.telrolio.shop.Shop;
import com.telrolio.shop.ShopCatalog;
import com.telrolio.shop.ShopTrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The cashier till: holds the restaurant's current order and a private
 * three-slot counter per cook. Validating deposits the counter into the
 * restaurant's shop and serves the order when the counter matches it.
 */
public class CashierBlockEntity extends BlockEntity {
    /**
     * Slot order is main, side, drink; validate reads each slot by these indices.
     */
    public static final int SLOT_MAIN = 0;
    public static final int SLOT_SIDE = 1;
    public static final int SLOT_DRINK = 2;
    public static final int SLOTS = 3;

    /**
     * Each cook works a private counter: three slots (main / side / drink) that
     * only they can access. Created on first use, persisted with the block.
     */
    private final Map<UUID, ItemStackHandler> counters = new HashMap<>();

    /** The current order, shared by every cook. */
    private Order order;

    public ItemStackHandler handlerFor(UUID cook) {
        // A counter is created on any lookup, including loading, so a cook never gets null.
        return counters.computeIfAbsent(cook, c -> new ItemStackHandler(SLOTS) {
            @Override
            protected void onContentsChanged(int slot) {
                // Marks the till dirty so counter edits are saved; it does not push to clients.
                setChanged();
            }
        });
    }

    public CashierBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType<?>) TelroLio.CASHIER_BE.get(), pos, state);
    }

    /** The current order, or null if none has been rolled. */
    public Order order() {
        return order;
    }

    /** Rolls a new order from the restaurant's board. */
    public void rollOrder() {
        if (level == null) return;
        this.order = Order.rollFromBoard(level.getRandom(), restaurant());
        sync();
    }

    /** The restaurant this till posts an order for. */
    public Restaurant restaurant() {
        // Falls back to the burger restaurant when the block is not a CashierBlock.
        return getBlockState().getBlock() instanceof CashierBlock till
                ? till.restaurant() : Restaurant.BURGER;
    }

    /** Rolls an order if there is none or the current one is no longer offered. */
    public void ensureOrder() {
        // The offered check runs on the server only; a client keeps whatever order it was sent.
        if (order == null || (level != null && !level.isClientSide()
                && !order.isStillOffered(restaurant()))) {
            rollOrder();
        }
    }

    /**
     * Deposits the cook's counter into the restaurant's shop. If the counter
     * matches the order, one drink is consumed and a new order is rolled;
     * otherwise the cook is told what is missing.
     */
    public void validate(ServerPlayer player) {
        ItemStackHandler items = handlerFor(player.getUUID());
        // The shop id comes from the restaurant, so a till without a stocked shop refuses all
        // deposits before anything is consumed.
        Shop shop = ShopCatalog.byId(restaurant().shopId()).orElse(null);
        if (shop == null || !shop.stocked()) {
            player.displayClientMessage(Component.literal("Ce commerce ne prend pas de depot.")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        DishComposition mainDish = RpComponents.getDish(items.getStackInSlot(SLOT_MAIN));
        DishComposition sideDish = RpComponents.getDish(items.getStackInSlot(SLOT_SIDE));
        DishComposition drinkDish = RpComponents.getDish(items.getStackInSlot(SLOT_DRINK));
        // Matching is judged before depositing, since the deposit may change the slot contents.
        boolean filled = order != null && order.isSatisfiedBy(mainDish, sideDish, drinkDish);

        int bought = 0;
        for (int slot = 0; slot < SLOTS; slot++) {
            // Each slot's stack is handed to the shop; the returned counts are summed across all
            // three slots.
            bought += ShopTrade.deposit(player,
                    items.getStackInSlot(slot), restaurant().shopId(), shop);
        }

        // Writing the slot back fires onContentsChanged after the deposit may have altered the
        // stack in place.
        items.setStackInSlot(SLOT_MAIN, items.getStackInSlot(SLOT_MAIN));
        setChanged();

        // With nothing bought the order stays as is, even if the counter matched it.
        if (bought == 0) {
            player.displayClientMessage(Component.literal("Rien ici que la boutique achete.")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (filled) {
            // The drink is consumed.
            items.getStackInSlot(SLOT_DRINK).shrink(1);
            // Rewriting the shrunk stack triggers the change callback, which shrinking in place
            // does not.
            items.setStackInSlot(SLOT_DRINK, items.getStackInSlot(SLOT_DRINK));
            com.telrolio.economy.RpEconomy.credit(player, Order.REWARD_CENTS);
            rollOrder();
        }
        player.displayClientMessage(Component.literal(bought + " article(s) en rayon."
                        + (filled ? " Commande servie." : ""))
                .withStyle(ChatFormatting.GREEN), true);
        // An unfilled order tells the cook what is still missing.
        if (!filled && order != null) {
            // Missing parts are joined with commas, e.g. two items give "Commande incomplete : A,
            // B".
            List<Component> lacking = order.missing(mainDish, sideDish, drinkDish);
            if (!lacking.isEmpty()) {
                MutableComponent line =
                        Component.literal("Commande incomplete : ");
                for (int i = 0; i < lacking.size(); i++) {
                    line.append(i == 0 ? "" : ", ").append(lacking.get(i));
                }
                // Sent to chat rather than the action bar, so it stays after the green line above.
                player.displayClientMessage(line.withStyle(ChatFormatting.YELLOW), false);
            }
        }
    }

    /** On removal: what cooks left behind on their counters falls out. */
    public void dropContents(Consumer<ItemStack> drop) {
        // Drops every cook's counter, not only those of players present.
        for (ItemStackHandler items : counters.values()) {
            for (int slot = 0; slot < SLOTS; slot++) {
                ItemStack stack = items.getStackInSlot(slot);
                if (!stack.isEmpty()) {
                    drop.accept(stack);
                }
            }
        }
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // Flag 3 notifies neighbours and sends the change to clients, so the shown order
            // updates.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag saved = new ListTag();
        // Each entry pairs a cook's UUID with their slots; loading rebuilds the map from this
        // list.
        counters.forEach((cook, items) -> {
            CompoundTag one = new CompoundTag();
            one.putUUID("Cook", cook);
            one.put("Items", items.serializeNBT(registries));
            saved.add(one);
        });
        tag.put("Counters", saved);
        if (order != null) {
            // An order that fails to encode is logged and left out, and loads back as null.
            Order.CODEC.encodeStart(NbtOps.INSTANCE, order)
                    .resultOrPartial(TelroLio.LOGGER::error)
                    .ifPresent(encoded -> tag.put("Order", encoded));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Cleared first so cooks absent from the saved list do not keep stale counters.
        counters.clear();
        ListTag saved = tag.getList("Counters", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag one = saved.getCompound(i);
            handlerFor(one.getUUID("Cook")).deserializeNBT(registries, one.getCompound("Items"));
        }
        this.order = tag.contains("Order")
                ? Order.CODEC.parse(NbtOps.INSTANCE, tag.get("Order"))
                .resultOrPartial(TelroLio.LOGGER::error)
                .orElse(null) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The full state, every cook's counter included, is sent to clients.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** The current order, if any. */
    public Optional<Order> displayedOrder() {
        return Optional.ofNullable(order);
    }
}
