/*
 * Client-only setup for the mod: it registers the config screen, a left-click listener, fluid
 * render layers and textures, the screens for each menu, entity and block-entity renderers, extra
 * standalone models, and the block and item colour handlers. Most of it is static handlers that
 * the mod event bus calls once each at startup. At render time the colour handlers read a strain
 * colour from a block entity, a slot stack or an item's data components. They then optionally
 * blend it with mixWithWater, darken or frostIfFrozen, and OR in an opaque alpha byte. The public
 * model constants are shared between registerAdditionalModels and whatever code looks those models
 * up.
 */
package com.norretra;

import com.norretra.block.SiftTableBlock;
import com.norretra.block.entity.BHOExtractorBlockEntity;
import com.norretra.block.entity.CannabisCropBlockEntity;
import com.norretra.block.entity.PolinatorBlockEntity;
import com.norretra.block.entity.SiftTableBlockEntity;
import com.norretra.client.renderer.AirDuctRenderer;
import com.norretra.client.renderer.AnaerobicDigesterRenderer;
import com.norretra.client.renderer.AutoTrimmerRenderer;
import com.norretra.client.renderer.BiomassShredderRenderer;
import com.norretra.client.renderer.BreedingBenchRenderer;
import com.norretra.client.renderer.BuyerRenderer;
import com.norretra.client.renderer.DistillationColumnRenderer;
import com.norretra.client.renderer.FertilizerMachineRenderer;
import com.norretra.client.renderer.FreezeDryerRenderer;
import com.norretra.client.renderer.FreezerRenderer;
import com.norretra.client.renderer.GrowLampRenderer;
import com.norretra.client.renderer.HangingDryerRenderer;
import com.norretra.client.renderer.IceOLatorRenderer;
import com.norretra.client.renderer.InlineDuctFanRenderer;
import com.norretra.client.renderer.IronTankRenderer;
import com.norretra.client.renderer.MisterRenderer;
import com.norretra.client.renderer.OligomerizationUnitRenderer;
import com.norretra.client.renderer.OscillatingFanRenderer;
import com.norretra.client.renderer.PlasmaStaticRenderer;
import com.norretra.client.renderer.PolinatorRenderer;
import com.norretra.client.renderer.VacuumCultureChamberRenderer;
import com.norretra.client.renderer.VacuumOvenRenderer;
import com.norretra.client.screen.AnaerobicDigesterScreen;
import com.norretra.client.screen.AutoTrimmerScreen;
import com.norretra.client.screen.BHOExtractorScreen;
import com.norretra.client.screen.BiogasScrubberScreen;
import com.norretra.client.screen.BiomassShredderScreen;
import com.norretra.client.screen.BreedingBenchScreen;
import com.norretra.client.screen.DistillationColumnScreen;
import com.norretra.client.screen.DryingRackScreen;
import com.norretra.client.screen.FertilizerMachineScreen;
import com.norretra.client.screen.FreezeDryerScreen;
import com.norretra.client.screen.FreezerScreen;
import com.norretra.client.screen.HashBrickBagScreen;
import com.norretra.client.screen.HydraulicPressScreen;
import com.norretra.client.screen.IceOLatorScreen;
import com.norretra.client.screen.InlineDuctFanScreen;
import com.norretra.client.screen.IronTankScreen;
import com.norretra.client.screen.MisterScreen;
import com.norretra.client.screen.OligomerizationUnitScreen;
import com.norretra.client.screen.PlasmaStaticScreen;
import com.norretra.client.screen.PolinatorScreen;
import com.norretra.client.screen.RosinPressScreen;
import com.norretra.client.screen.ScreenWeaverScreen;
import com.norretra.client.screen.SiftTableScreen;
import com.norretra.client.screen.VacuumChamberScreen;
import com.norretra.client.screen.VacuumCultureChamberScreen;
import com.norretra.client.screen.VacuumOvenScreen;
import com.norretra.fluid.ModFluids;
import com.norretra.item.ExtractType;
import com.norretra.item.HandComboItem;
import com.norretra.network.HandComboActionPayload;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;

import java.util.function.Function;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = "norretra", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "norretra", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CannaModV420Client {

    /** The drum of the Polinator, drawn separately by its renderer. */
    public static final ModelResourceLocation POLINATOR_DRUM_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/polinator_drum"));

    /** Fan blade of the Inline Duct Fan. */
    public static final ModelResourceLocation INLINE_DUCT_FAN_BLADE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/inline_duct_fan_blade"));

    /** The Air Duct's separate pieces: straight, turn, T, core and arm. */
    public static final ModelResourceLocation AIR_DUCT_STRAIGHT_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/air_duct_straight"));
    /**
     * Each air-duct piece is a separate standalone model, so the duct's renderer can pick and
     * combine pieces per block instead of relying on one baked block model.
     */
    public static final ModelResourceLocation AIR_DUCT_TURN_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/air_duct_turn"));
    /**
     * The T-junction piece of the duct set.
     */
    public static final ModelResourceLocation AIR_DUCT_T_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/air_duct_t"));
    /**
     * The centre piece of the duct set.
     */
    public static final ModelResourceLocation AIR_DUCT_CORE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/air_duct_core"));
    /**
     * The single arm piece of the duct set.
     */
    public static final ModelResourceLocation AIR_DUCT_ARM_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/air_duct_arm"));

    /** The Mister's emitter muzzle. */
    public static final ModelResourceLocation MISTER_MUZZLE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/mister_muzzle"));

    /**
     * Door of the Vacuum Oven, kept as its own model apart from the baked block.
     */
    public static final ModelResourceLocation VACUUM_OVEN_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/vacuum_oven_door"));

    /** Moving parts of the Freeze Dryer: the door and the shelf rack. */
    public static final ModelResourceLocation FREEZE_DRYER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/freeze_dryer_door"));
    /**
     * Shelf rack of the Freeze Dryer, separate from its door.
     */
    public static final ModelResourceLocation FREEZE_DRYER_RACK_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/freeze_dryer_rack"));

    /**
     * Door of the Anaerobic Digester, kept as its own model.
     */
    public static final ModelResourceLocation ANAEROBIC_DIGESTER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/anaerobic_digester_door"));

    /** The Oligomerization Unit's body and blade. */
    public static final ModelResourceLocation OLIGOMERIZATION_UNIT_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/oligomerization_unit"));
    /**
     * The blade is kept separate from the unit body, so the two are distinct models.
     */
    public static final ModelResourceLocation OLIGOMERIZATION_UNIT_BLADE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/oligomerization_unit_blade"));

    /** The Distillation Column's canister. */
    public static final ModelResourceLocation DISTILLATION_COLUMN_CANISTER_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/distillation_column_canister"));

    /** The Oscillating Fan's head and blade. */
    public static final ModelResourceLocation OSCILLATING_FAN_HEAD_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/oscillating_fan_head"));
    /**
     * Blade model, separate from the fan head model above it.
     */
    public static final ModelResourceLocation OSCILLATING_FAN_BLADE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/oscillating_fan_blade"));

    /** The Fertilizer Machine's bottle. */
    public static final ModelResourceLocation FERTILIZER_BOTTLE_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/fertilizer_bottle"));

    /** The two blades of the Biomass Shredder. */
    public static final ModelResourceLocation BIOMASS_SHREDDER_BLADE1_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/biomass_shredder_blade1"));
    /**
     * Second shredder blade, kept as a separate model from the first so each can be drawn on its
     * own.
     */
    public static final ModelResourceLocation BIOMASS_SHREDDER_BLADE2_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/biomass_shredder_blade2"));

    /** The Plasma Static door. */
    public static final ModelResourceLocation PLASMA_STATIC_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/plasma_static_door"));

    /** The Vacuum Culture Chamber door. */
    public static final ModelResourceLocation VACUUM_CULTURE_CHAMBER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/vacuum_culture_chamber_door"));

    /** The Freezer's door. */
    public static final ModelResourceLocation FREEZER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/freezer_door"));

    /** The Auto Trimmer's door and trim drum. */
    public static final ModelResourceLocation AUTO_TRIMMER_DOOR_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/auto_trimmer_door"));
    /**
     * Trim drum of the Auto Trimmer, separate from its door model.
     */
    public static final ModelResourceLocation AUTO_TRIMMER_DRUM_MODEL =
            ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("norretra", "block/auto_trimmer_drum"));

    /** Green tint for the coconut leaves. */
    private static final int COCONUT_LEAVES_COLOR = 0x5FA83C;

    /** Base tone for mixed hash; there is no single strain to represent it. */
    private static final int MIXED_HASH_COLOR = 0xC2A15A;

    public CannaModV420Client(ModContainer container) {
        // In-game config screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // The left-click handler listens to a game event, so it goes on the game bus.
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.LeftClickEmpty.class, CannaModV420Client::onLeftClickEmpty);
    }

    /**
     * Runs once during client setup, after registries are filled, so the fluid suppliers can be
     * resolved with get().
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Translucent block render layer for the fertilized-water fluid block.
        ItemBlockRenderTypes.setRenderLayer(ModFluids.FERTILIZED_WATER.get(), RenderType.translucent());
        // The flowing variant is a separate block and needs its own translucent layer, or flowing
        // fertilized water would draw with the default layer.
        ItemBlockRenderTypes.setRenderLayer(ModFluids.FERTILIZED_WATER_FLOWING.get(), RenderType.translucent());
        // Logs once when the two render-layer calls above have finished.
        NorreTra.LOGGER.info("NorreTra client setup complete");
    }

    /**
     * Pairs each menu type with the constructor of its client screen. A menu type that is missing
     * here opens on the server but has no screen to show on the client. A new machine menu needs a
     * line added here.
     */
    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // Each entry resolves the registered menu type and passes the screen constructor as a
        // factory; the order of the lines does not matter.
        event.register(NorreTra.BREEDING_BENCH_MENU.get(), BreedingBenchScreen::new);
        event.register(NorreTra.SCREEN_WEAVER_MENU.get(), ScreenWeaverScreen::new);
        event.register(NorreTra.SIFT_TABLE_MENU.get(), SiftTableScreen::new);
        event.register(NorreTra.HYDRAULIC_PRESS_MENU.get(), HydraulicPressScreen::new);
        event.register(NorreTra.ROSIN_PRESS_MENU.get(), RosinPressScreen::new);
        event.register(NorreTra.POLINATOR_MENU.get(), PolinatorScreen::new);
        event.register(NorreTra.BHO_EXTRACTOR_MENU.get(), BHOExtractorScreen::new);
        event.register(NorreTra.VACUUM_OVEN_MENU.get(), VacuumOvenScreen::new);
        event.register(NorreTra.VACUUM_CHAMBER_MENU.get(), VacuumChamberScreen::new);
        event.register(NorreTra.ICE_O_LATOR_MENU.get(), IceOLatorScreen::new);
        event.register(NorreTra.DRYING_RACK_MENU.get(), DryingRackScreen::new);
        event.register(NorreTra.FREEZE_DRYER_MENU.get(), FreezeDryerScreen::new);
        event.register(NorreTra.MISTER_MENU.get(), MisterScreen::new);
        event.register(NorreTra.INLINE_DUCT_FAN_MENU.get(), InlineDuctFanScreen::new);
        event.register(NorreTra.FERTILIZER_MACHINE_MENU.get(), FertilizerMachineScreen::new);
        event.register(NorreTra.BIOMASS_SHREDDER_MENU.get(), BiomassShredderScreen::new);
        event.register(NorreTra.ANAEROBIC_DIGESTER_MENU.get(), AnaerobicDigesterScreen::new);
        event.register(NorreTra.BIOGAS_SCRUBBER_MENU.get(), BiogasScrubberScreen::new);
        event.register(NorreTra.OLIGOMERIZATION_UNIT_MENU.get(), OligomerizationUnitScreen::new);
        event.register(NorreTra.DISTILLATION_COLUMN_MENU.get(), DistillationColumnScreen::new);
        event.register(NorreTra.VACUUM_CULTURE_CHAMBER_MENU.get(), VacuumCultureChamberScreen::new);
        event.register(NorreTra.IRON_TANK_MENU.get(), IronTankScreen::new);
        event.register(NorreTra.PLASMA_STATIC_MENU.get(), PlasmaStaticScreen::new);
        event.register(NorreTra.FREEZER_MENU.get(), FreezerScreen::new);
        event.register(NorreTra.AUTO_TRIMMER_MENU.get(), AutoTrimmerScreen::new);
        // The last entry; unlike the other menus, its name refers to a bag rather than a machine.
        event.register(NorreTra.HASH_BRICK_BAG_MENU.get(), HashBrickBagScreen::new);
    }

    /** Water-like still/flow textures for the fertilized-water fluid (programmatic client extension). */
    @SubscribeEvent
    static void registerFluidExtensions(RegisterClientExtensionsEvent event) {
        // The anonymous extension is bound to the fertilized-water fluid type passed as the second
        // argument, so only that fluid uses these textures and this tint.
        event.registerFluidType(new IClientFluidTypeExtensions() {
            // Still texture for source blocks of the fluid.
            @Override
            public ResourceLocation getStillTexture() {
                // withDefaultNamespace resolves to the vanilla namespace, so the fluid reuses the
                // game's own water sprites rather than shipping its own.
                return ResourceLocation.withDefaultNamespace("block/water_still");
            }

            // Texture for flowing blocks of the fluid.
            @Override
            public ResourceLocation getFlowingTexture() {
                // Also from the vanilla namespace, matching the still texture above.
                return ResourceLocation.withDefaultNamespace("block/water_flow");
            }

            // The tint is multiplied over the vanilla water sprites, which gives them a green
            // cast.
            @Override
            public int getTintColor() {
                // Greenish tint with a fully opaque alpha byte.
                return 0xFF6FA83C;
            }
        }, ModFluids.FERTILIZED_WATER_TYPE.get());
    }

    /** Entity and block-entity renderers. */
    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The only entity renderer here; every following line binds a block-entity type to its
        // renderer.
        event.registerEntityRenderer(NorreTra.BUYER.get(), BuyerRenderer::new);
        // Each renderer factory is called by the game with a renderer context when renderers are
        // built.
        event.registerBlockEntityRenderer(NorreTra.HANGING_DRYER_BE.get(), HangingDryerRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.POLINATOR_BE.get(), PolinatorRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.ICE_O_LATOR_BE.get(), IceOLatorRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.INLINE_DUCT_FAN_BE.get(), InlineDuctFanRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.AIR_DUCT_BE.get(), AirDuctRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.BREEDING_BENCH_BE.get(), BreedingBenchRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.MISTER_BE.get(), MisterRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.VACUUM_OVEN_BE.get(), VacuumOvenRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.FREEZE_DRYER_BE.get(), FreezeDryerRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.ANAEROBIC_DIGESTER_BE.get(), AnaerobicDigesterRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.OLIGOMERIZATION_UNIT_BE.get(), OligomerizationUnitRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.DISTILLATION_COLUMN_BE.get(), DistillationColumnRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.OSCILLATING_FAN_BE.get(), OscillatingFanRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.FERTILIZER_MACHINE_BE.get(), FertilizerMachineRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.BIOMASS_SHREDDER_BE.get(), BiomassShredderRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.IRON_TANK_BE.get(), IronTankRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.PLASMA_STATIC_BE.get(), PlasmaStaticRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.VACUUM_CULTURE_CHAMBER_BE.get(), VacuumCultureChamberRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.FREEZER_BE.get(), FreezerRenderer::new);
        event.registerBlockEntityRenderer(NorreTra.AUTO_TRIMMER_BE.get(), AutoTrimmerRenderer::new);
        // The last binding; a block entity type with no line here draws only its baked block
        // model.
        event.registerBlockEntityRenderer(NorreTra.GROW_LAMP_BE.get(), GrowLampRenderer::new);
    }

    /** Extra block-entity models that have no baked block/item state of their own. */
    @SubscribeEvent
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Every one of the 25 model constants is registered exactly once. A newly added constant
        // must also be listed here, or it is not loaded as a standalone model and a lookup for it
        // gets the missing model.
        event.register(POLINATOR_DRUM_MODEL);
        event.register(INLINE_DUCT_FAN_BLADE_MODEL);
        event.register(AIR_DUCT_STRAIGHT_MODEL);
        event.register(AIR_DUCT_TURN_MODEL);
        event.register(AIR_DUCT_T_MODEL);
        event.register(AIR_DUCT_CORE_MODEL);
        // All five air-duct pieces are registered, matching the five constants declared together.
        event.register(AIR_DUCT_ARM_MODEL);
        event.register(MISTER_MUZZLE_MODEL);
        event.register(VACUUM_OVEN_DOOR_MODEL);
        event.register(FREEZE_DRYER_DOOR_MODEL);
        event.register(FREEZE_DRYER_RACK_MODEL);
        event.register(ANAEROBIC_DIGESTER_DOOR_MODEL);
        event.register(OLIGOMERIZATION_UNIT_MODEL);
        event.register(OLIGOMERIZATION_UNIT_BLADE_MODEL);
        event.register(DISTILLATION_COLUMN_CANISTER_MODEL);
        event.register(OSCILLATING_FAN_HEAD_MODEL);
        event.register(OSCILLATING_FAN_BLADE_MODEL);
        event.register(FERTILIZER_BOTTLE_MODEL);
        event.register(BIOMASS_SHREDDER_BLADE1_MODEL);
        event.register(BIOMASS_SHREDDER_BLADE2_MODEL);
        event.register(PLASMA_STATIC_DOOR_MODEL);
        event.register(VACUUM_CULTURE_CHAMBER_DOOR_MODEL);
        event.register(FREEZER_DOOR_MODEL);
        event.register(AUTO_TRIMMER_DOOR_MODEL);
        // Last of the 25 registrations, matching the last constant declared.
        event.register(AUTO_TRIMMER_DRUM_MODEL);
    }

    /**
     * A left click into the air while holding the Hand Combo item is sent to
     * the server as a combo action.
     */
    static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Only the main hand is checked; holding the item in the off hand sends nothing.
        if (event.getEntity().getMainHandItem().getItem() instanceof HandComboItem) {
            // The payload carries no fields. The server is left to work out the player and held
            // item from the connection that sent it.
            PacketDistributor.sendToServer(new HandComboActionPayload());
        }
    }

    // ---- strain-aware coloring --------------------------------------

    /** Block tints: coconut leaves, and strain colours on the crop and machines. */
    @SubscribeEvent
    static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Tint index 0 gets the fixed coconut green with full alpha. Any other index returns
        // opaque white, which leaves the texture unchanged. The lambda ignores level and pos, so
        // the tint never varies by biome.
        event.register((state, level, pos, layer) -> layer == 0 ? 0xFF000000 | COCONUT_LEAVES_COLOR : 0xFFFFFFFF,
                NorreTra.COCONUT_LEAVES.get());
        // Live plants: layers 0 and 1 take the strain's colour.
        event.register((state, level, pos, layer) -> {
            // && binds tighter than ||, so this reads as "an index other than 0 and 1, or no
            // level, or no position". Any of these gives plain white.
            if (layer != 0 && layer != 1 || level == null || pos == null) return 0xFFFFFFFF;
            // The pattern match is false for null or for a block entity of another type, so both
            // cases fall through to the default strain.
            if (level.getBlockEntity(pos) instanceof CannabisCropBlockEntity be) {
                return 0xFF000000 | be.getStrain().color();
            }
            // Used when the crop block has no matching block entity, for example before one has
            // been created at this position.
            return 0xFF000000 | StrainData.DEFAULT.color();
        }, NorreTra.CANNABIS_CROP.get());
        // Polinator: layer 1 takes the pollen strain's colour while active,
        // otherwise a fixed neutral tone.
        event.register((state, level, pos, layer) -> {
            // Only tint index 1 is coloured; every other index, and a missing level or position,
            // returns white.
            if (layer != 1 || level == null || pos == null) return 0xFFFFFFFF;
            // An inactive Polinator shows the fixed tone even if a pollen strain is stored.
            if (level.getBlockEntity(pos) instanceof PolinatorBlockEntity be && be.isActive()) {
                return 0xFF000000 | be.getPollenStrain().color();
            }
            // Fixed tone with full alpha for an idle Polinator.
            return 0xFFDCAA33;
        }, NorreTra.POLINATOR.get());
        // Multi-block sift table: every part tints from the main block's input slot.
        event.register((state, level, pos, layer) -> {
            // Only tint index 1 is coloured; the check runs before mainPos, so other indices skip
            // the position lookup.
            if (layer != 1) return 0xFFFFFFFF;
            // Level and position nulls are not checked until liveInputStrainTint. The lookup then
            // reads the block entity at the main position rather than at the part being drawn.
            BlockPos main = SiftTableBlock.mainPos(pos, state);
            return liveInputStrainTint(level, main,
                    be -> be instanceof SiftTableBlockEntity st ? st.getItemHandler().getStackInSlot(1) : null);
        }, NorreTra.SIFT_TABLE.get());
        // BHO extractor: layer 1 tints from the strain in its input slot.
        event.register((state, level, pos, layer) -> {
            // Same rule as the sift table: only index 1 is coloured.
            if (layer != 1) return 0xFFFFFFFF;
            // The lookup returns null for any block entity other than the extractor, which
            // liveInputStrainTint treats like an empty slot.
            return liveInputStrainTint(level, pos,
                    be -> be instanceof BHOExtractorBlockEntity ex
                            ? ex.getItemHandler().getStackInSlot(1)
                            : null);
        }, NorreTra.BHO_EXTRACTOR.get());
    }

    /**
     * Tint a machine's strain overlay from the strain of the item it currently
     * holds in the slot picked by {@code slotLookup}; no tint when that slot is empty.
     */
    private static int liveInputStrainTint(BlockAndTintGetter level, BlockPos pos,
                                           Function<BlockEntity, ItemStack> slotLookup) {
        // Render paths without a world give no level or position, and then there is nothing to
        // read.
        if (level == null || pos == null) return 0xFFFFFFFF;
        // The block entity is looked up at the given position, which for the sift table is the
        // main block.
        BlockEntity be = level.getBlockEntity(pos);
        // A position with no block entity yet, for example right after placement, stays untinted.
        if (be == null) return 0xFFFFFFFF;
        // The lookup both checks the block entity type and picks the slot, so this helper serves
        // several machine types. Slot 1 is used by both callers.
        ItemStack in = slotLookup.apply(be);
        // Both a null from a type mismatch and an empty stack mean white, so an idle machine shows
        // no strain colour.
        if (in == null || in.isEmpty()) return 0xFFFFFFFF;
        // The strain comes from the stack's data components, not from the block entity itself.
        return 0xFF000000 | ModDataComponents.getStrain(in).color();
    }

    /** Item tints: coconut leaves, and strain colours on cannabis items and extracts. */
    @SubscribeEvent
    static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // Same fixed green on index 0 as the coconut leaves block, so the item and the placed
        // block match.
        event.register((stack, layer) -> layer == 0 ? 0xFF000000 | COCONUT_LEAVES_COLOR : 0xFFFFFFFF,
                NorreTra.COCONUT_LEAVES_ITEM.get());
        // Plain strain-coloured layer 0.
        event.register((stack, layer) ->
                        layer == 0 ? 0xFF000000 | ModDataComponents.getStrain(stack).color() : 0xFFFFFFFF,
                NorreTra.CANNABIS_SEEDS.get(),
                NorreTra.FRESH_CANNABIS_PLANT.get(),
                NorreTra.DRY_CANNABIS_PLANT.get(),
                NorreTra.DECARBED_FLOWER.get(),
                NorreTra.CANNABIS_BRANCH.get(),
                NorreTra.CANNABIS_LEAF.get(),
                NorreTra.CANNABIS_JOINT.get(),
                NorreTra.CANNABIS_TEA.get(),
                NorreTra.CANNABUTTER.get(),
                NorreTra.CANNABIS_OIL.get(),
                NorreTra.CANNABIS_SUGAR.get());
        // The frozen fresh plant is the strain tone leaned toward ice.
        event.register((stack, layer) -> layer == 0
                        ? 0xFF000000 | mixWithIce(ModDataComponents.getStrain(stack).color())
                        : 0xFFFFFFFF,
                NorreTra.FRESH_FROZEN_CANNABIS_PLANT.get());

        // ---- extract items: collectible by strain --------------------
        // Mixed stacks of pollen and hash use MIXED_HASH_COLOR instead of a strain.
        event.register((stack, layer) -> {
            // Only index 0 is tinted; other layers keep their texture colour.
            if (layer != 0) return 0xFFFFFFFF;
            // Frozen flower is the strain tone leaned toward ice.
            return 0xFF000000 | frostIfFrozen(stack, ModDataComponents.getStrain(stack).color());
        }, NorreTra.CANNABIS_FLOWER.get());
        // Pollen and hash bricks share one handler. The mixed check comes first, so a mixed stack
        // never reads a strain.
        event.register((stack, layer) -> {
            // Non-zero tint indices stay white.
            if (layer != 0) return 0xFFFFFFFF;
            // Example: a mixed stack uses 0xC2A15A. If its extract type is frozen, that becomes
            // 0xC9C9AF after frostIfFrozen.
            int base = ModDataComponents.isMixed(stack)
                    ? MIXED_HASH_COLOR
                    : ModDataComponents.getStrain(stack).color();
            // Frost is applied to the chosen base, so mixed and strain-coloured stacks are both
            // frosted when frozen.
            return 0xFF000000 | frostIfFrozen(stack, base);
        }, NorreTra.CANNABIS_POLLEN.get(),
                NorreTra.HASH_BRICK.get());
        // Wet bubble hash is pulled toward water colour, dry bubble hash is darkened.
        event.register((stack, layer) -> {
            // Only index 0 is tinted.
            if (layer != 0) return 0xFFFFFFFF;
            // Same base choice as pollen and hash brick: the fixed mixed tone, or else the stack's
            // strain.
            int base = ModDataComponents.isMixed(stack)
                    ? MIXED_HASH_COLOR
                    : ModDataComponents.getStrain(stack).color();
            // The water blend happens before frost. Example: mixed base 0xC2A15A becomes 0x5F7379
            // through mixWithWater. If the stack is frozen, frostIfFrozen then turns that into
            // 0x9DB4BD.
            return 0xFF000000 | frostIfFrozen(stack, mixWithWater(base));
        }, NorreTra.WET_BUBBLE_HASH.get());
        // Dry bubble hash handler, the darkened counterpart of the wet one above.
        event.register((stack, layer) -> {
            // Only index 0 is tinted.
            if (layer != 0) return 0xFFFFFFFF;
            // Same base choice as the other extract handlers.
            int base = ModDataComponents.isMixed(stack)
                    ? MIXED_HASH_COLOR
                    : ModDataComponents.getStrain(stack).color();
            // Darkening by 0.45 keeps 55% of each channel. The mixed base 0xC2A15A becomes about
            // 0x6B5932, and is frosted afterwards only if the stack is frozen.
            return 0xFF000000 | frostIfFrozen(stack, darken(base, 0.45f));
        }, NorreTra.BUBBLE_HASH.get());
    }

    /**
     * Applies the frosted tone to a stack whose extract type is frozen; other
     * stacks keep their base colour.
     */
    private static int frostIfFrozen(ItemStack stack, int base) {
        // ItemStack.get returns null when the stack has no extract-type component.
        ExtractType type = stack.get(ModDataComponents.EXTRACT_TYPE.get());
        // A stack with no extract type is treated as not frozen and keeps its base colour.
        return type != null && type.isFrozen() ? mixWithIce(base) : base;
    }

    /**
     * Pulls a strain tone toward ice by {@code weight}, keeping its
     * character. The frozen counterpart of {@link #darken}: the same
     * per-channel blend, just toward frost instead of black.
     */
    private static int mixWithIce(int strainColor) {
        // Target colour of the blend, given as 24-bit RGB.
        final int ice = 0xCFEAF5;
        // Here the weight is the ice colour's share, so the strain keeps 45%. mixWithWater uses
        // its weight the other way round.
        final float weight = 0.55f;
        // Only the low 24 bits are read, so any alpha bits in the input are dropped. Callers OR in
        // 0xFF000000 afterwards.
        int sr = (strainColor >> 16) & 0xFF, sg = (strainColor >> 8) & 0xFF, sb = strainColor & 0xFF;
        int ir = (ice >> 16) & 0xFF, ig = (ice >> 8) & 0xFF, ib = ice & 0xFF;
        // Example with 0xC2A15A: red is 194*0.45 + 207*0.55 = 201.15, which rounds to 201. Green
        // also gives 201 and blue gives 175, so the result is 0xC9C9AF.
        int r = Math.round(sr * (1f - weight) + ir * weight);
        int g = Math.round(sg * (1f - weight) + ig * weight);
        int b = Math.round(sb * (1f - weight) + ib * weight);
        // Each channel is a weighted average of two bytes and so stays within 0..255. The shifted
        // channels therefore never overlap.
        return (r << 16) | (g << 8) | b;
    }

    /** Moves a strain tone toward water colour; the strain keeps {@code weight} of the mix. */
    private static int mixWithWater(int strainColor) {
        // Target colour of the blend, in 24-bit RGB.
        final int water = 0x2A5A8A;
        // The strain's share of the mix; water keeps the other 65%.
        final float weight = 0.35f;
        // Only the low 24 bits of the input are used; the result has zero alpha.
        int sr = (strainColor >> 16) & 0xFF, sg = (strainColor >> 8) & 0xFF, sb = strainColor & 0xFF;
        int wr = (water >> 16) & 0xFF, wg = (water >> 8) & 0xFF, wb = water & 0xFF;
        // Water is weighted by 1 - weight, the reverse of mixWithIce. Example with 0xC2A15A: red
        // is 42*0.65 + 194*0.35 = 95.2, which rounds to 95. Green gives 115 and blue 121, so the
        // result is 0x5F7379.
        int r = Math.round(wr * (1f - weight) + sr * weight);
        int g = Math.round(wg * (1f - weight) + sg * weight);
        int b = Math.round(wb * (1f - weight) + sb * weight);
        // Repacked without alpha; the item handler adds the alpha byte.
        return (r << 16) | (g << 8) | b;
    }

    /** Scales each RGB channel toward black by {@code amount} (0..1). */
    private static int darken(int color, float amount) {
        // Each channel is multiplied by 1 - amount. An amount of 0 leaves the colour unchanged and
        // 1 gives black. Keeping the amount within 0..1 keeps channels in 0..255. Example: red 194
        // at amount 0.45 becomes 107.
        int r = Math.round(((color >> 16) & 0xFF) * (1f - amount));
        int g = Math.round(((color >> 8) & 0xFF) * (1f - amount));
        int b = Math.round((color & 0xFF) * (1f - amount));
        // Returns 24-bit RGB with zero alpha, like the other blend helpers.
        return (r << 16) | (g << 8) | b;
    }
}
