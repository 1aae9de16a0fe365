// Stand-in for NeoForge's BlockCapability: a named capability of blocks, with the providers registered for it.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity providers are tried only after every block provider returns null; in NeoForge both
 * kinds sit in one per-block list and run in registration order, so which answer wins can differ.
 */
public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> ALL = new ConcurrentHashMap<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    /** Filled by RegisterCapabilitiesEvent. */
    private final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<?, C, T>>> beProviders = new HashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return (BlockCapability<T, C>) ALL.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
    }

    /** A capability whose context is the side it is asked from (null = no particular side). */
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    public Class<C> contextClass() {
        return contextClass;
    }

    synchronized void addProvider(Block block, IBlockCapabilityProvider<T, C> provider) {
        providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    synchronized <BE extends BlockEntity> void addBlockEntityProvider(BlockEntityType<BE> type,
                                                                      ICapabilityProvider<? super BE, C, T> provider) {
        beProviders.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }

    /**
     * The lookup {@code Level.getCapability} uses: the providers registered for the block at {@code pos}, then
     * those registered for its block entity's type; the first non-null answer wins. State and block entity are
     * read from the level when not given.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        if (state == null) {
            state = level.getBlockState(pos);
        }
        List<IBlockCapabilityProvider<T, C>> forBlock;
        synchronized (this) {
            forBlock = List.copyOf(providers.getOrDefault(state.getBlock(), List.of()));
        }
        for (IBlockCapabilityProvider<T, C> provider : forBlock) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) {
                return found;
            }
        }
        if (blockEntity == null) {
            blockEntity = level.getBlockEntity(pos);
        }
        if (blockEntity == null) {
            return null;
        }
        List<ICapabilityProvider<?, C, T>> forType;
        synchronized (this) {
            forType = List.copyOf(beProviders.getOrDefault(blockEntity.getType(), List.of()));
        }
        for (ICapabilityProvider provider : forType) {
            T found = (T) provider.getCapability(blockEntity, context);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}
