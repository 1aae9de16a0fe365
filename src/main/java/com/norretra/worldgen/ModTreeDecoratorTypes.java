package com.norretra.worldgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTreeDecoratorTypes {

    /**
     * Entries under the norretra namespace exist only once this register is attached to the
     * mod event bus.
     */
    public static final DeferredRegister<TreeDecoratorType<?>> TREE_DECORATOR_TYPES =
            DeferredRegister.create(Registries.TREE_DECORATOR_TYPE, "norretra");

    /**
     * The id "coconut" names this decorator in data files. CODEC reads its probability field, and
     * type() returns this holder.
     */
    public static final DeferredHolder<TreeDecoratorType<?>,
            TreeDecoratorType<CoconutTreeDecorator>> COCONUT =
            TREE_DECORATOR_TYPES.register("coconut",
                    () -> new TreeDecoratorType<>(CoconutTreeDecorator.CODEC));
}
