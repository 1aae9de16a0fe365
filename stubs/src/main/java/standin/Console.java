// Stand-in host part: the console's commands beyond a player's actions (what cables, pipes, tubes, a crafting table and the game's own commands do).
package standin;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Each method is one console command of {@link Server#main}; it returns the lines to print. */
final class Console {
    private Console() {
    }

    /** {@code [dimension]}: the named level, else the first online player's, else the overworld. */
    static ServerLevel level(Server host, String dimension) {
        if (dimension != null) {
            ServerLevel level = host.level(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension)));
            if (level == null) {
                throw new IllegalArgumentException("No dimension " + dimension + "; there are " + host.server.levelKeys());
            }
            return level;
        }
        List<ServerPlayer> players = host.server.getPlayerList().getPlayers();
        return players.isEmpty() ? host.server.overworld() : players.get(0).serverLevel();
    }

    static BlockPos pos(String[] w, int at) {
        return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private static String arg(String[] w, int at) {
        return w.length > at ? w[at] : null;
    }

    private static Direction side(String name) {
        return name == null ? Direction.NORTH : Direction.valueOf(name.toUpperCase(java.util.Locale.ROOT));
    }

    /** {@code energy <x> <y> <z> <fe> [side] [dimension]}: a cable pushes up to 400 FE a call until all went in or it is full. */
    static String energy(Server host, String[] w) {
        BlockPos pos = pos(w, 1);
        Direction side = side(arg(w, 5));
        var storage = level(host, arg(w, 6)).getCapability(Capabilities.EnergyStorage.BLOCK, pos, side);
        if (storage == null) {
            return "No energy input at " + pos.toShortString() + " from " + side;
        }
        int amount = Integer.parseInt(w[4]);
        int sent = 0;
        for (int got; sent < amount && (got = storage.receiveEnergy(Math.min(400, amount - sent), false)) > 0; ) {
            sent += got;
        }
        Client.afterAction(host);
        return "Accepted " + sent + " FE; stored " + storage.getEnergyStored() + "/" + storage.getMaxEnergyStored();
    }

    private record Cable(ServerLevel level, BlockPos pos, Direction side, int perTick) {
    }

    private static final java.util.Map<String, Cable> CABLES = new java.util.LinkedHashMap<>();

    /**
     * {@code cable <x> <y> <z> <fe per tick> [side] [dimension]}: a cable stays on that side and, before each tick of
     * the console's {@code tick}, pushes what the block takes of that much (0 takes it away).
     */
    static String cable(Server host, String[] w) {
        Cable cable = new Cable(level(host, arg(w, 6)), pos(w, 1), side(arg(w, 5)), Integer.parseInt(w[4]));
        String key = cable.level().dimension().location() + " " + cable.pos().toShortString() + " " + cable.side();
        if (cable.perTick() <= 0) {
            return CABLES.remove(key) == null ? "No cable there" : "Cable removed";
        }
        CABLES.put(key, cable);
        return "Cable on " + key + ": " + cable.perTick() + " FE a tick";
    }

    /** {@code tick [n]}: n server ticks, the cables pushing their energy before each. */
    static void tick(Server host, int count) {
        for (int t = 0; t < count; t++) {
            for (Cable cable : CABLES.values()) {
                var storage = cable.level().getCapability(Capabilities.EnergyStorage.BLOCK, cable.pos(), cable.side());
                if (storage != null) {
                    storage.receiveEnergy(cable.perTick(), false);
                }
            }
            host.tick(1);
        }
    }

    /** The item entities lying within a block of {@code pos}. */
    static List<net.minecraft.world.entity.item.ItemEntity> lying(ServerLevel level, BlockPos pos) {
        return level.getEntitiesOfClass(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(pos).inflate(1));
    }

    /** What lies within a block of {@code pos} now but was not in {@code before}, each as {@code Dropped 2 x}. */
    static List<String> dropped(ServerLevel level, BlockPos pos, List<net.minecraft.world.entity.item.ItemEntity> before) {
        return lying(level, pos).stream().filter(e -> !before.contains(e)).map(e -> "Dropped " + describe(e.getItem())).toList();
    }

    /** {@code fluid <x> <y> <z> <fluid> <mB> [side] [dimension]}: a pipe fills the block's fluid handler. */
    static String fluid(Server host, String[] w) {
        BlockPos pos = pos(w, 1);
        Direction side = side(arg(w, 6));
        IFluidHandler handler = level(host, arg(w, 7)).getCapability(Capabilities.FluidHandler.BLOCK, pos, side);
        if (handler == null) {
            return "No fluid input at " + pos.toShortString() + " from " + side;
        }
        ResourceLocation id = ResourceLocation.parse(w[4]);
        if (!BuiltInRegistries.FLUID.containsKey(id)) {
            throw new IllegalArgumentException("No fluid " + id);
        }
        int filled = handler.fill(new FluidStack(BuiltInRegistries.FLUID.get(id), Integer.parseInt(w[5])),
                IFluidHandler.FluidAction.EXECUTE);
        Client.afterAction(host);
        return "Accepted " + filled + " mB of " + id;
    }

    /** {@code chemical <x> <y> <z> <chemical> <amount> [side] [dimension]}: a Mekanism tube inserts a chemical. */
    static String chemical(Server host, String[] w) {
        BlockPos pos = pos(w, 1);
        Direction side = side(arg(w, 6));
        var handler = level(host, arg(w, 7)).getCapability(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(), pos, side);
        if (handler == null) {
            return "No chemical input at " + pos.toShortString() + " from " + side;
        }
        ResourceLocation id = ResourceLocation.parse(w[4]);
        if (!MekanismAPI.CHEMICAL_REGISTRY.containsKey(id)) {
            throw new IllegalArgumentException("No chemical " + id);
        }
        long amount = Long.parseLong(w[5]);
        ChemicalStack left = handler.insertChemical(
                new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(id), amount), Action.EXECUTE);
        Client.afterAction(host);
        return "Accepted " + (amount - left.getAmount()) + " of " + id;
    }

    /** {@code setblock <x> <y> <z> <block> [dimension]}: the game's /setblock. */
    static String setblock(Server host, String[] w) {
        ResourceLocation id = ResourceLocation.parse(w[4]);
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            throw new IllegalArgumentException("No block " + id);
        }
        // This always reports success, whereas the game's /setblock fails when the block already
        // has that state.
        level(host, arg(w, 5)).setBlock(pos(w, 1), BuiltInRegistries.BLOCK.get(id).defaultBlockState(), Block.UPDATE_ALL);
        Client.afterAction(host);
        return "Set " + id;
    }

    /** {@code block <x> <y> <z> [dimension]}: the block state and its block entity's saved data. */
    static String block(Server host, String[] w) {
        ServerLevel level = level(host, arg(w, 4));
        BlockPos pos = pos(w, 1);
        BlockEntity be = level.getBlockEntity(pos);
        return level.getBlockState(pos) + (be == null ? "" : " " + be.saveWithoutMetadata(level.registryAccess()));
    }

    /**
     * {@code summon <entity> <x> <y> <z> [reason]}: the entity spawns there (the first player's level) for that
     * reason, by default COMMAND as the game's /summon gives.
     */
    static String summon(Server host, String[] w) {
        var type = w.length > 5 ? net.minecraft.world.entity.MobSpawnType.valueOf(w[5].toUpperCase(java.util.Locale.ROOT))
                : net.minecraft.world.entity.MobSpawnType.COMMAND;
        return w[1] + (host.summon(level(host, null), w[1], pos(w, 2), type) ? " appeared" : " did not appear")
                + " (" + type + ")";
    }

    /** {@code talk <player>}: the player speaks, one 3-byte microphone packet; what each listener got, if anyone. */
    static String talk(Server host, String player) {
        List<String> heard = Play.talk(host, player, new byte[] {1, 2, 3});
        return heard.isEmpty() ? "Nobody heard " + player : String.join("\n", heard);
    }

    /** {@code randomticks <n>}: the randomTickSpeed game rule of every level. */
    static String randomTicks(Server host, String[] w) {
        host.server.getAllLevels().forEach(level -> level.randomTickSpeed = Integer.parseInt(w[1]));
        return "randomTickSpeed " + w[1];
    }

    /**
     * {@code tp <player> <dimension> <x> <y> <z> [yaw]}: the game's /tp, standing at the middle of the block, looking
     * level; {@code tp <player> <player or entity type>}: one block east of that player or the nearest such entity.
     */
    static String tp(Server host, String[] w) {
        ServerPlayer p = host.player(w[1]);
        if (w.length == 3) {
            var target = host.target(p, w[2]);
            p.teleportTo((ServerLevel) target.level(), target.getX() + 1, target.getY(), target.getZ(), p.getYRot(), 0);
            Client.afterAction(host);
            return w[1] + " beside " + w[2] + " at " + p.blockPosition().toShortString();
        }
        BlockPos pos = pos(w, 3);
        float yaw = w.length > 6 ? Float.parseFloat(w[6]) : p.getYRot();
        // The pitch here is always 0, whereas the game's /tp without a rotation keeps the player's
        // pitch.
        p.teleportTo(level(host, w[2]), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0);
        Client.afterAction(host);
        return w[1] + " in " + p.level().dimension().location() + " at " + p.blockPosition().toShortString();
    }

    /** {@code hold <player> <item> [n] [offhand]}: the stack is put in that hand (the game's /item replace). */
    static String hold(Server host, String[] w) {
        ServerPlayer p = host.player(w[1]);
        ResourceLocation id = ResourceLocation.parse(w[2]);
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            throw new IllegalArgumentException("No item " + id);
        }
        boolean offhand = List.of(w).contains("offhand");
        int count = w.length > 3 && w[3].matches("\\d+") ? Integer.parseInt(w[3]) : 1;
        InteractionHand hand = offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        p.setItemInHand(hand, new ItemStack(BuiltInRegistries.ITEM.get(id), count));
        Client.afterAction(host);
        return "Holding " + describe(p.getItemInHand(hand)) + (offhand ? " in the off hand" : "");
    }

    /**
     * {@code craft <player> <9 cells>}: a crafting table's 3x3 grid, row by row, each cell an item id or {@code -};
     * one of each item is taken from the player's inventory (its data kept), the matching recipe assembles the
     * result and gives it. Nothing is taken when no recipe matches.
     */
    static String craft(Server host, String[] w) {
        ServerPlayer p = host.player(w[1]);
        if (w.length != 11) {
            throw new IllegalArgumentException("craft <player> then 9 cells (item id or -)");
        }
        Inventory inventory = p.getInventory();
        List<ItemStack> grid = new ArrayList<>();
        List<Integer> from = new ArrayList<>();
        for (int cell = 2; cell < 11; cell++) {
            int slot = -1;
            if (!w[cell].equals("-")) {
                ResourceLocation id = ResourceLocation.parse(w[cell]);
                for (int i = 0; i < inventory.getContainerSize() && slot < 0; i++) {
                    ItemStack stack = inventory.getItem(i);
                    int at = i;
                    long used = from.stream().filter(s -> s == at).count();
                    if (id.equals(BuiltInRegistries.ITEM.getKey(stack.getItem())) && stack.getCount() > used) {
                        slot = i;
                    }
                }
                if (slot < 0) {
                    return w[1] + " has no " + id + " left for the grid";
                }
            }
            from.add(slot);
            grid.add(slot < 0 ? ItemStack.EMPTY : inventory.getItem(slot).copyWithCount(1));
        }
        CraftingInput input = CraftingInput.of(3, 3, grid);
        var recipe = host.resources.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, p.level());
        if (recipe.isEmpty()) {
            return "No recipe matches this grid";
        }
        ItemStack result = recipe.get().value().assemble(input, p.level().registryAccess());
        from.stream().filter(slot -> slot >= 0).forEach(slot -> inventory.removeItem(slot, 1));
        recipe.get().value().getRemainingItems(input).stream().filter(s -> !s.isEmpty())
                .forEach(s -> inventory.add(s.copy()));
        // The result's onCraftedBy is never called here, whereas the game's crafting result slot
        // calls it when the stack is taken.
        if (!inventory.add(result.copy())) {
            p.drop(result.copy(), false);
        }
        Client.afterAction(host);
        return "Crafted " + describe(result) + " (" + recipe.get().id() + ")";
    }

    /** {@code type <player> <text>}: a click on the open screen's first text field, then the text typed into it,
     *  each letter or digit pressed as its key first, as the game sends them. */
    static void type(Server host, String[] w) {
        var minecraft = Play.client(host, w[1]).minecraft;
        var screen = minecraft.screen;
        if (screen == null) {
            throw new IllegalStateException(w[1] + " has no screen open");
        }
        var box = screen.children().stream().filter(c -> c instanceof net.minecraft.client.gui.components.EditBox e
                && e.visible).map(c -> (net.minecraft.client.gui.components.EditBox) c).findFirst()
                .orElseThrow(() -> new IllegalStateException("No text field on " + screen.getClass().getSimpleName()));
        screen.mouseClicked(box.getX() + box.getWidth() / 2.0, box.getY() + box.getHeight() / 2.0, 0);
        for (char c : String.join(" ", List.of(w).subList(2, w.length)).toCharArray()) {
            if (Character.isLetterOrDigit(c) && c < 128) {
                screen.keyPressed(Character.toUpperCase(c), 0, 0);
            }
            if (minecraft.screen != screen) {
                break;
            }
            screen.charTyped(c, 0);
        }
        Client.afterAction(host);
    }

    /** {@code tooltip <player>}: the held item's tooltip as the game shows it on hover (name, then appendHoverText). */
    static String tooltip(Server host, String[] w) {
        ServerPlayer p = host.player(w[1]);
        if (p.getMainHandItem().isEmpty()) {
            return w[1] + " holds nothing";
        }
        return String.join("\n", p.getMainHandItem().getTooltipLines(net.minecraft.world.item.Item.TooltipContext.of(
                p.level()), p, net.minecraft.world.item.TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList());
    }

    /** {@code slots <player>}: the open menu's non-empty slots by index, and the carried stack. */
    static String slots(Server host, String player) {
        AbstractContainerMenu menu = host.player(player).containerMenu;
        StringBuilder out = new StringBuilder("[" + menu.getClass().getSimpleName() + "]");
        for (int i = 0; i < menu.slots.size(); i++) {
            ItemStack stack = menu.getSlot(i).getItem();
            if (!stack.isEmpty()) {
                out.append(' ').append(i).append('=').append(describe(stack));
            }
        }
        if (!menu.getCarried().isEmpty()) {
            out.append(" carried=").append(describe(menu.getCarried()));
        }
        return out.toString();
    }

    /** A stack as {@code 3 norretra:cannabis_flower "its name"} (the name when it is not the item's own). */
    static String describe(ItemStack stack) {
        String name = stack.getHoverName().getString();
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + (name.equals(stack.getItem().getDescription().getString()) ? "" : " \"" + name + "\"");
    }
}
