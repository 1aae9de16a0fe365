/*
 * Registers the mod's item data components on a NeoForge deferred register and offers small static
 * helpers that read and write them on stacks. Each component pairs a persistent codec, used when
 * stacks are saved, with an optional stream codec for syncing. Components registered without a
 * stream codec, such as the weapon registration and the cook, are not sent to clients. The licence
 * component is the only one built from codecs defined here: a named-field codec for saves and a
 * positional stream codec for the wire. The holders resolve through get() only once the register
 * has run on the mod event bus.
 */
package com.telrolio.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.telrolio.kitchen.Cook;
import com.telrolio.kitchen.DishComposition;
import com.telrolio.server.city.Identity;
import com.telrolio.server.city.Licences;
import com.telrolio.shop.WeaponRegistration;

import java.util.Optional;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Data components owned by RP. */
public class RpComponents {

    /**
     * Every component below is registered under the "telrolio" namespace, so the ids persisted in
     * saves read as "telrolio:dish", "telrolio:spit_uses" and so on; renaming one orphans the data
     * already stored on existing stacks.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "telrolio");

    /** What is in a dish item. Stacks without a dish have a null component. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DishComposition>> DISH =
            COMPONENTS.registerComponentType("dish", builder -> builder
                    .persistent(DishComposition.CODEC)
                    .networkSynchronized(DishComposition.STREAM_CODEC));

    /** Remaining uses on a kebab spit stack. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SPIT_USES =
            COMPONENTS.registerComponentType("spit_uses", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Which shop a tool was bought at. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> BOUGHT_AT =
            COMPONENTS.registerComponentType("bought_at", builder -> builder
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8));

    /** A weapon's owner — see {@link WeaponRegistration}. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WeaponRegistration>> REGISTERED_TO =
            COMPONENTS.registerComponentType("registered_to",
                    builder -> builder.persistent(WeaponRegistration.CODEC));

    /**
     * Wraps the nullable component read, so a stack that carries no registration yields an empty
     * Optional instead of null.
     */
    public static Optional<WeaponRegistration> registeredTo(ItemStack stack) {
        return Optional.ofNullable(stack.get(REGISTERED_TO.get()));
    }

    /** Which cook finished a dish. Not synchronized to clients. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Cook>> MADE_BY =
            COMPONENTS.registerComponentType("made_by", builder -> builder.persistent(Cook.CODEC));

    /** An item's claimed identity — see {@link Identity}. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identity>> IDENTITY =
            COMPONENTS.registerComponentType("identity", builder -> builder
                    .persistent(Identity.CODEC)
                    .networkSynchronized(Identity.STREAM_CODEC));

    /** Whether a stack has been issued. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> ISSUED =
            COMPONENTS.registerComponentType("issued", builder -> builder
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL));

    /** A licence's terms — see {@link Licences.Licence}. */
    private static final Codec<Licences.Licence> LICENCE_CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    UUIDUtil.CODEC.fieldOf("holder").forGetter(Licences.Licence::holder),
                    Codec.STRING.fieldOf("name").forGetter(Licences.Licence::name),
                    Codec.LONG.fieldOf("issued").forGetter(Licences.Licence::issued),
                    Codec.LONG.fieldOf("expires").forGetter(Licences.Licence::expires),
                    Codec.INT.fieldOf("plot").forGetter(Licences.Licence::plot)
            ).apply(i, Licences.Licence::new));

    /**
     * Encodes the five fields positionally, in the same order as the Licence constructor
     * arguments, with variable-length encodings for the two times and the plot. Client and server
     * decode by position alone, so reordering or inserting a field changes the wire format on both
     * sides at once.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Licences.Licence> LICENCE_STREAM_CODEC =
            StreamCodec.composite(
                    UUIDUtil.STREAM_CODEC, Licences.Licence::holder,
                    ByteBufCodecs.STRING_UTF8, Licences.Licence::name,
                    ByteBufCodecs.VAR_LONG, Licences.Licence::issued,
                    ByteBufCodecs.VAR_LONG, Licences.Licence::expires,
                    ByteBufCodecs.VAR_INT, Licences.Licence::plot,
                    Licences.Licence::new
            );

    /**
     * Saves go through the named-field codec above, so renaming a key such as "expires" stops
     * existing stacks from loading that field; syncing uses the positional stream codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Licences.Licence>> LICENCE =
            COMPONENTS.registerComponentType("licence", builder -> builder
                    .persistent(LICENCE_CODEC)
                    .networkSynchronized(LICENCE_STREAM_CODEC));

    /**
     * Empty when the stack was never tagged with a shop.
     */
    public static Optional<String> boughtAt(ItemStack stack) {
        return Optional.ofNullable(stack.get(BOUGHT_AT.get()));
    }

    /**
     * Returns null rather than an Optional when the stack has no dish, so callers must check the
     * result before using it.
     */
    public static DishComposition getDish(ItemStack stack) {
        return stack.get(DISH.get());
    }

    /**
     * Changes the given stack in place and returns that same instance rather than a copy, so a
     * freshly made stack can be filled and returned in one expression.
     */
    public static ItemStack withDish(ItemStack stack, DishComposition dish) {
        stack.set(DISH.get(), dish);
        return stack;
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private RpComponents() {}
}
