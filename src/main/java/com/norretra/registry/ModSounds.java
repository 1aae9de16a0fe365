/*
 * Registers the mod's sound events through one deferred register, so each holder resolves only
 * after that register's registration has run. Every constant hands its path to register, which
 * builds a sound event whose location reuses that same path.
 */
package com.norretra.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events for the machine loops and tool sounds.
 */
public class ModSounds {
    /**
     * The namespace here must match the one in register's resource location, or a sound's registry
     * id and its own location would differ.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "norretra");

    /**
     * The string becomes both the registry id and the sound's location, for example
     * norretra:mister_loop.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> INLINE_DUCT_FAN_LOOP = register("inline_duct_fan_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> VACUUM_CHAMBER_LOOP = register("vacuum_chamber_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> VACUUM_PUMP_LOOP = register("vacuum_pump_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> OSCILLATING_FAN_LOOP = register("oscillating_fan_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> FREEZE_DRYER_LOOP = register("freeze_dryer_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> VACUUM_OVEN_LOOP = register("vacuum_oven_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> FERTILIZER_MACHINE_LOOP = register("fertilizer_machine_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> BHO_EXTRACTOR_LOOP = register("bho_extractor_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> POLINATOR_LOOP = register("polinator_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> ICE_O_LATOR_LOOP = register("ice_o_lator_loop");
    public static final DeferredHolder<SoundEvent, SoundEvent> MISTER_LOOP = register("mister_loop");

    public static final DeferredHolder<SoundEvent, SoundEvent> HYDRAULIC_PRESS = register("hydraulic_press");
    public static final DeferredHolder<SoundEvent, SoundEvent> SECATEUR = register("secateur");

    /**
     * The supplier delays creating the event until registration; registering the same name twice
     * makes DeferredRegister throw.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // With a variable range, the hearing distance grows with the volume the sound is played at
        // rather than being fixed.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("norretra", name)));
    }
}
