// Stand-in for Minecraft's DataComponents: the vanilla item components the mods read and write.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    /** Plain-text codec for names: the stand-in's components carry no JSON text format. */
    private static final Codec<Component> TEXT = Codec.STRING.xmap(Component::literal, Component::getString);

    /**
     * Plain INT accepts any value here. Minecraft's codecs reject stack sizes outside 1 to 99, max
     * damage below 1 and negative damage.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE =
            register("max_stack_size", b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> MAX_DAMAGE =
            register("max_damage", b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DataComponentType<Integer> DAMAGE =
            register("damage", b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * The components from here down get no stream codec, so patches drop them on the wire.
     * Minecraft syncs all of them.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b.persistent(TEXT));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", b -> b.persistent(TEXT));
    public static final DataComponentType<ItemLore> LORE = register("lore",
            b -> b.persistent(TEXT.listOf().xmap(ItemLore::new, ItemLore::lines)));
    public static final DataComponentType<FoodProperties> FOOD =
            register("food", b -> b.persistent(FoodProperties.DIRECT_CODEC));

    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            b -> b.persistent(ItemContainerContents.CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> setup) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                setup.apply(DataComponentType.builder()).build());
    }
}
