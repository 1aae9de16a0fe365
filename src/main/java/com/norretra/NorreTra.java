/*
 * Registers the mod's blocks, items, block entity types, menus, recipe serializers, one entity
 * type, one creative tab and a set of Mekanism chemicals as static holders in deferred registers.
 * NeoForge constructs the class, and the constructor attaches every register and listener to the
 * mod event bus. Each holder wraps a supplier that runs only when its registry's RegisterEvent
 * fires, so suppliers that call get() on another holder depend on that registry having filled
 * first. Blocks fill before items and block entity types. The capability listener exposes each
 * machine's energy, item, fluid and chemical handlers, and multiblock part entities forward to
 * their controller or expose nothing.
 */
package com.norretra;

import com.norretra.block.AirDuctBlock;
import com.norretra.block.AnaerobicDigesterBlock;
import com.norretra.block.AutoTrimmerBlock;
import com.norretra.block.AutoTrimmerPartBlock;
import com.norretra.block.BHOExtractorBlock;
import com.norretra.block.BiogasScrubberBlock;
import com.norretra.block.BiomassShredderBlock;
import com.norretra.block.BreedingBenchBlock;
import com.norretra.block.CannabisCropBlock;
import com.norretra.block.CocoTubBlock;
import com.norretra.block.CoconutPodBlock;
import com.norretra.block.DistillationColumnBlock;
import com.norretra.block.DryingRackBlock;
import com.norretra.block.FreezeDryerBlock;
import com.norretra.block.FreezerBlock;
import com.norretra.block.FreezerPartBlock;
import com.norretra.block.GrowLampBlock;
import com.norretra.block.HangingDryerBlock;
import com.norretra.block.HashBrickBagBlock;
import com.norretra.block.HydraulicPressBlock;
import com.norretra.block.IceOLatorBlock;
import com.norretra.block.InlineDuctFanBlock;
import com.norretra.block.IronTankBlock;
import com.norretra.block.IronTankPartBlock;
import com.norretra.block.MisterBlock;
import com.norretra.block.OligomerizationUnitBlock;
import com.norretra.block.OligomerizationUnitPartBlock;
import com.norretra.block.OscillatingFanBlock;
import com.norretra.block.PlasmaStaticBlock;
import com.norretra.block.PlasmaStaticPartBlock;
import com.norretra.block.PolinatorBlock;
import com.norretra.block.RosinPressBlock;
import com.norretra.block.ScreenWeaverBlock;
import com.norretra.block.SiftTableBlock;
import com.norretra.block.VacuumChamberBlock;
import com.norretra.block.VacuumCultureChamberBlock;
import com.norretra.block.VacuumOvenBlock;
import com.norretra.block.VacuumPumpBlock;
import com.norretra.block.entity.AirDuctBlockEntity;
import com.norretra.block.entity.AnaerobicDigesterBlockEntity;
import com.norretra.block.entity.AutoTrimmerBlockEntity;
import com.norretra.block.entity.AutoTrimmerPartBlockEntity;
import com.norretra.block.entity.BHOExtractorBlockEntity;
import com.norretra.block.entity.BiogasScrubberBlockEntity;
import com.norretra.block.entity.BiomassShredderBlockEntity;
import com.norretra.block.entity.BreedingBenchBlockEntity;
import com.norretra.block.entity.CannabisCropBlockEntity;
import com.norretra.block.entity.DistillationColumnBlockEntity;
import com.norretra.block.entity.DryingRackBlockEntity;
import com.norretra.block.entity.FertilizerMachineBlockEntity;
import com.norretra.block.entity.FreezerBlockEntity;
import com.norretra.block.entity.FreezerPartBlockEntity;
import com.norretra.block.entity.GrowLampBlockEntity;
import com.norretra.block.entity.HangingDryerBlockEntity;
import com.norretra.block.entity.HashBrickBagBlockEntity;
import com.norretra.block.entity.HydraulicPressBlockEntity;
import com.norretra.block.entity.IceOLatorBlockEntity;
import com.norretra.block.entity.InlineDuctFanBlockEntity;
import com.norretra.block.entity.IronTankBlockEntity;
import com.norretra.block.entity.IronTankPartBlockEntity;
import com.norretra.block.entity.MisterBlockEntity;
import com.norretra.block.entity.OligomerizationUnitBlockEntity;
import com.norretra.block.entity.OligomerizationUnitPartBlockEntity;
import com.norretra.block.entity.OscillatingFanBlockEntity;
import com.norretra.block.entity.PlasmaStaticBlockEntity;
import com.norretra.block.entity.PlasmaStaticPartBlockEntity;
import com.norretra.block.entity.PolinatorBlockEntity;
import com.norretra.block.entity.RosinPressBlockEntity;
import com.norretra.block.entity.ScreenWeaverBlockEntity;
import com.norretra.block.entity.SiftTableBlockEntity;
import com.norretra.block.entity.VacuumChamberBlockEntity;
import com.norretra.block.entity.VacuumCultureChamberBlockEntity;
import com.norretra.block.entity.VacuumOvenBlockEntity;
import com.norretra.block.entity.VacuumPumpBlockEntity;
import com.norretra.fluid.ModFluids;
import com.norretra.item.BubbleHashItem;
import com.norretra.item.ButaneCanisterItem;
import com.norretra.item.ButaneCanisters;
import com.norretra.item.HashBrickItem;
import com.norretra.item.IceCellItem;
import com.norretra.item.IngestibleItem;
import com.norretra.item.JointItem;
import com.norretra.item.PartySnackItem;
import com.norretra.item.PinceItem;
import com.norretra.item.PollenItem;
import com.norretra.item.SiftScreenItem;
import com.norretra.item.WetBubbleHashItem;
import com.norretra.item.WhiskItem;
import com.norretra.menu.AnaerobicDigesterMenu;
import com.norretra.menu.AutoTrimmerMenu;
import com.norretra.menu.BHOExtractorMenu;
import com.norretra.menu.BiogasScrubberMenu;
import com.norretra.menu.BiomassShredderMenu;
import com.norretra.menu.BreedingBenchMenu;
import com.norretra.menu.DistillationColumnMenu;
import com.norretra.menu.DryingRackMenu;
import com.norretra.menu.FertilizerMachineMenu;
import com.norretra.menu.FreezeDryerMenu;
import com.norretra.menu.FreezerMenu;
import com.norretra.menu.HashBrickBagMenu;
import com.norretra.menu.HydraulicPressMenu;
import com.norretra.menu.IceOLatorMenu;
import com.norretra.menu.InlineDuctFanMenu;
import com.norretra.menu.IronTankMenu;
import com.norretra.menu.MisterMenu;
import com.norretra.menu.OligomerizationUnitMenu;
import com.norretra.menu.PlasmaStaticMenu;
import com.norretra.menu.PolinatorMenu;
import com.norretra.menu.RosinPressMenu;
import com.norretra.menu.ScreenWeaverMenu;
import com.norretra.menu.SiftTableMenu;
import com.norretra.menu.VacuumChamberMenu;
import com.norretra.menu.VacuumCultureChamberMenu;
import com.norretra.menu.VacuumOvenMenu;
import com.norretra.recipe.HashBrickBagRecipe;
import com.norretra.recipe.JointRollingRecipe;
import com.norretra.recipe.RosinBagRecipe;
import com.norretra.recipe.ShapedStrainTransferRecipe;
import com.norretra.recipe.StrainTransferRecipe;
import com.norretra.registry.ModDataComponents;
import com.norretra.strain.StrainData;
import com.mojang.logging.LogUtils;

import mekanism.common.registration.impl.ChemicalDeferredRegister;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(NorreTra.MODID)
public class NorreTra {
    public static final String MODID = "norretra";
    /**
     * LogUtils.getLogger() names the logger after the calling class, so its output is labelled
     * with NorreTra. Because the field is public and static, any other class can log through this
     * same instance.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    // ── Registers ───────────────────────────────────────────────────────────────
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Each DeferredRegister gathers entries for one registry under MODID. Nothing reaches the game
     * registry until the constructor attaches the register to the event bus and that registry's
     * RegisterEvent fires. The Blocks and Items variants add the registerSimpleItem and
     * registerSimpleBlockItem helpers used throughout this class.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * In the shown code this register holds a single entry, MAIN_TAB, declared near the end of the
     * class after every item it lists.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);
    /**
     * Suppliers in this register call get() on block holders to bind each type to its valid
     * blocks. That works because the block registry has already filled when block entity types are
     * created, but calling those suppliers any earlier would fail.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    /**
     * Menu types here are built with IMenuTypeExtension.create. Its factory takes a window id, the
     * player inventory and a buffer holding any extra data the server writes when it opens the
     * menu, so client-side constructors must match that three-argument shape.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);
    /**
     * A serializer's id is the type name that recipe JSON files in data packs give, for example
     * norretra:strain_transfer or norretra:joint_rolling. Renaming an id here breaks every recipe
     * file that names it.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    /**
     * The shown code registers only BUYER here. Its default attributes are supplied separately by
     * registerEntityAttributes, which the constructor hooks to the mod bus.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    // Mekanism integration: gas chemicals
    public static final ChemicalDeferredRegister CHEMICALS = new ChemicalDeferredRegister(MODID);

    //CANNABIS CULTIVATION
    public static final DeferredBlock<CannabisCropBlock> CANNABIS_CROP = BLOCKS.register("cannabis_crop",
            () -> new CannabisCropBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.WHEAT)));

    /**
     * Seeds are an ItemNameBlockItem for CANNABIS_CROP, so using one places the crop block, while
     * the item keeps its own item name instead of taking the crop's. The supplier calls
     * CANNABIS_CROP.get(), which is valid only once blocks are registered. The creative tab never
     * lists bare seeds: it lists stacks built by baseSeed, which attaches strain data.
     */
    public static final DeferredItem<ItemNameBlockItem> CANNABIS_SEEDS = ITEMS.register("cannabis_seeds",
            () -> new ItemNameBlockItem(CANNABIS_CROP.get(), new Item.Properties()));

    /**
     * The crop block carries a block entity bound to CANNABIS_CROP alone. build(null) passes no
     * data-fixer type, and every block entity type in this class is built the same way.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CannabisCropBlockEntity>> CANNABIS_CROP_BE =
            BLOCK_ENTITIES.register("cannabis_crop", () ->
                    BlockEntityType.Builder.of(CannabisCropBlockEntity::new, CANNABIS_CROP.get()).build(null));

    //CANNABIS HARVESTING

    public static final DeferredItem<Item> FRESH_CANNABIS_PLANT = ITEMS.registerSimpleItem("fresh_cannabis_plant",
            new Item.Properties());

    /**
     * registerSimpleItem builds a plain Item with the given properties. Fresh, dry and
     * fresh-frozen plants differ only in id at this level, so anything that tells them apart lives
     * in other classes.
     */
    public static final DeferredItem<Item> DRY_CANNABIS_PLANT = ITEMS.registerSimpleItem("dry_cannabis_plant",
            new Item.Properties());

    public static final DeferredItem<Item> FRESH_FROZEN_CANNABIS_PLANT = ITEMS.registerSimpleItem("fresh_frozen_cannabis_plant",
            new Item.Properties());

    /**
     * durability(128) gives the pince a damage bar of 128 uses. Item.Properties also limits a
     * damageable item to one per stack, so pinces never stack even though no stacksTo call
     * appears.
     */
    public static final DeferredItem<PinceItem> PINCE = ITEMS.register("pince",
            () -> new PinceItem(new Item.Properties().durability(128)));

    //CANNABIS PROCESSING

    public static final DeferredItem<Item> CANNABIS_FLOWER = ITEMS.registerSimpleItem("cannabis_flower",
            new Item.Properties());

    /**
     * Flower, branch and leaf are plain items with default properties, so each stacks to the
     * default 64 and has no behaviour beyond what recipes and machines do with it.
     */
    public static final DeferredItem<Item> CANNABIS_BRANCH = ITEMS.registerSimpleItem("cannabis_branch",
            new Item.Properties());

    public static final DeferredItem<Item> CANNABIS_LEAF = ITEMS.registerSimpleItem("cannabis_leaf",
            new Item.Properties());

    //CANNABIS CONSUMPTION
    public static final DeferredItem<JointItem> CANNABIS_JOINT = ITEMS.register("cannabis_joint",
            () -> new JointItem(new Item.Properties().stacksTo(16)));

    /**
     * The int and boolean after the properties pass straight to IngestibleItem, which alone
     * defines what they mean. Tea, cannabutter, oil and sugar each stack to 16 and differ only in
     * that pair: oil and sugar share the number 3 but take opposite booleans.
     */
    public static final DeferredItem<IngestibleItem> CANNABIS_TEA = ITEMS.register("cannabis_tea",
            () -> new IngestibleItem(new Item.Properties().stacksTo(16), 1, true));

    public static final DeferredItem<IngestibleItem> CANNABUTTER = ITEMS.register("cannabutter",
            () -> new IngestibleItem(new Item.Properties().stacksTo(16), 2, false));

    public static final DeferredItem<IngestibleItem> CANNABIS_OIL = ITEMS.register("cannabis_oil",
            () -> new IngestibleItem(new Item.Properties().stacksTo(16), 3, true));

    public static final DeferredItem<IngestibleItem> CANNABIS_SUGAR = ITEMS.register("cannabis_sugar",
            () -> new IngestibleItem(new Item.Properties().stacksTo(16), 3, false));

    //SPACE COOKIES
    public static final DeferredItem<PartySnackItem> SPACE_CAKE = ITEMS.register("space_cake",
            () -> new PartySnackItem(new Item.Properties().stacksTo(1), 1200, 8, 0.4f));

    /**
     * Each snack passes three values to PartySnackItem after its properties. The cake alone stacks
     * to 1, and it also has the largest second and third values, 8 and 0.4f, against the cookie's
     * 2 and 0.1f.
     */
    public static final DeferredItem<PartySnackItem> SPACE_COOKIE = ITEMS.register("space_cookie",
            () -> new PartySnackItem(new Item.Properties().stacksTo(16), 1200, 2, 0.1f));

    public static final DeferredItem<PartySnackItem> SPACE_CANDY = ITEMS.register("space_candy",
            () -> new PartySnackItem(new Item.Properties().stacksTo(16), 1200, 3, 0.2f));

    /**
     * The freeze-dried candy repeats the candy's 3 and 0.2f. Its first value is 2400 where every
     * other snack uses 1200, so it is the only snack whose first argument differs.
     */
    public static final DeferredItem<PartySnackItem> FREEZE_DRIED_SPACE_CANDY = ITEMS.register("freeze_dried_space_candy",
            () -> new PartySnackItem(new Item.Properties().stacksTo(16), 2400, 3, 0.2f));

    //BREEDING
    public static final DeferredItem<Item> PETRI_DISH = ITEMS.registerSimpleItem("petri_dish",
            new Item.Properties());

    /**
     * stacksTo(64) restates the default stack size, so in practice this item behaves like the
     * other plain items such as the petri dish.
     */
    public static final DeferredItem<Item> SACCHAROMYCES_CEREVISIAE = ITEMS.registerSimpleItem("saccharomyces_cerevisiae",
            new Item.Properties().stacksTo(64));

    //ANAEROBIC DIGESTION / OLIGOMERIZATION
    public static final DeferredItem<Item> BIOMASS_PULP = ITEMS.registerSimpleItem("biomass_pulp",
            new Item.Properties());

    /**
     * Mekanism chemicals are registered with an id and an int that ChemicalDeferredRegister takes.
     * The full DeferredChemical and Chemical type names are written inline because they are not
     * imported. Since this class names Mekanism types in static fields, loading it requires
     * Mekanism on the classpath.
     */
    public static final mekanism.common.registration.impl.DeferredChemical<mekanism.api.chemical.Chemical> BIOGAZ_BRUT =
            CHEMICALS.register("biogaz_brut", 0x8A9A4A);

    public static final mekanism.common.registration.impl.DeferredChemical<mekanism.api.chemical.Chemical> CO2_GAS =
            CHEMICALS.register("co2_gas", 0x8C8C8C);

    public static final mekanism.common.registration.impl.DeferredChemical<mekanism.api.chemical.Chemical> METHANE_PUR =
            CHEMICALS.register("methane_pur", 0x4A90D9);

    public static final mekanism.common.registration.impl.DeferredChemical<mekanism.api.chemical.Chemical> HYDROCARBON_MIX =
            CHEMICALS.register("hydrocarbon_mix", 0xB8722A);

    /**
     * The catalyst is capped at one per stack. The creative tab does not list the bare registered
     * item; it adds the stack returned by OligomerizationCatalysts.makeCatalyst(), so any data
     * that stack carries comes from that method.
     */
    public static final net.neoforged.neoforge.registries.DeferredItem<com.norretra.item.OligomerizationCatalystItem> OLIGOMERIZATION_CATALYST =
            ITEMS.register("oligomerization_catalyst",
            () -> new com.norretra.item.OligomerizationCatalystItem(new Item.Properties().stacksTo(1)));

    //ROSIN
    public static final DeferredItem<Item> ROSIN_BAG = ITEMS.registerSimpleItem("rosin_bag",
            new Item.Properties());

    /**
     * Hemp fiber and woven thread are plain items with default properties, registered alongside
     * the rosin bag and sift screen.
     */
    public static final DeferredItem<Item> HEMP_FIBER = ITEMS.registerSimpleItem("hemp_fiber",
            new Item.Properties());

    public static final DeferredItem<Item> WOVEN_THREAD = ITEMS.registerSimpleItem("woven_thread",
            new Item.Properties());

    /**
     * SiftScreenItem is capped at one per stack, and the tab adds it as a default stack with no
     * extra data.
     */
    public static final DeferredItem<SiftScreenItem> SIFT_SCREEN = ITEMS.register("sift_screen",
            () -> new SiftScreenItem(new Item.Properties().stacksTo(1)));

    //POLLINATOR
    public static final DeferredItem<PollenItem> CANNABIS_POLLEN = ITEMS.register("cannabis_pollen",
            () -> new PollenItem(new Item.Properties()));

    //HASH
    public static final DeferredItem<HashBrickItem> HASH_BRICK = ITEMS.register("hash_brick",
            () -> new HashBrickItem(new Item.Properties()));

    /**
     * Bubble hash and wet bubble hash each get their own item class with default properties, so
     * any limit or behaviour beyond a plain 64-stack item comes from those classes.
     */
    public static final DeferredItem<BubbleHashItem> BUBBLE_HASH = ITEMS.register("bubble_hash",
            () -> new BubbleHashItem(new Item.Properties()));

    public static final DeferredItem<WetBubbleHashItem> WET_BUBBLE_HASH = ITEMS.register("wet_bubble_hash",
            () -> new WetBubbleHashItem(new Item.Properties()));

    //BHO EXTRACTION
    public static final DeferredItem<Item> ICE_CUBE = ITEMS.registerSimpleItem("ice_cube",
            new Item.Properties());

    /**
     * Ice cells and butane canisters are capped at one per stack. The tab lists the ice cell
     * directly, but for the canister it adds the stack built by ButaneCanisters.makeCanister()
     * instead of the plain item.
     */
    public static final DeferredItem<IceCellItem> ICE_CELL = ITEMS.register("ice_cell",
            () -> new IceCellItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<ButaneCanisterItem> BUTANE_CANISTER = ITEMS.register("butane_canister",
            () -> new ButaneCanisterItem(new Item.Properties().stacksTo(1)));

    /**
     * The extraction outputs from here to butter are plain items with default properties. BUTTER
     * and UNWHIPPED_BUDDER sit in this group but appear late in the tab, after the vacuum pump.
     */
    public static final DeferredItem<Item> BHO_OIL_RAW = ITEMS.registerSimpleItem("bho_oil_raw",
            new Item.Properties());

    public static final DeferredItem<Item> SHATTER = ITEMS.registerSimpleItem("shatter",
            new Item.Properties());

    public static final DeferredItem<Item> CRUMBLE = ITEMS.registerSimpleItem("crumble",
            new Item.Properties());

    public static final DeferredItem<Item> DECARBED_FLOWER = ITEMS.registerSimpleItem("decarbed_flower",
            new Item.Properties());

    public static final DeferredItem<Item> BUDDER = ITEMS.registerSimpleItem("budder",
            new Item.Properties());

    public static final DeferredItem<Item> ROSIN = ITEMS.registerSimpleItem("rosin",
            new Item.Properties());

    public static final DeferredItem<Item> UNWHIPPED_BUDDER = ITEMS.registerSimpleItem("unwhipped_budder",
            new Item.Properties());

    public static final DeferredItem<Item> BUTTER = ITEMS.registerSimpleItem("butter",
            new Item.Properties());

    /**
     * WhiskItem is built with default properties, so unlike the pince no durability is set here.
     */
    public static final DeferredItem<WhiskItem> WHISK = ITEMS.register("whisk",
            () -> new WhiskItem(new Item.Properties()));

    // ── Fertilizer ──────────────────────────────────────────────────────────────
    public static final DeferredItem<Item> NUTRIENT_FERTILIZER = ITEMS.registerSimpleItem("nutrient_fertilizer",
            new Item.Properties());

    /**
     * The fertilizer machine sets a pattern repeated for many machines below: a block with plain
     * properties, a simple block item under the same id, a block entity type bound to that one
     * block, and a menu type. noOcclusion stops the block hiding its neighbours' faces, which
     * models that do not fill the cube need. strength(2.0f) sets hardness and blast resistance to
     * 2.
     */
    public static final DeferredBlock<com.norretra.block.FertilizerMachineBlock> FERTILIZER_MACHINE =
            BLOCKS.register("fertilizer_machine", () -> new com.norretra.block.FertilizerMachineBlock(
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.PLANT)
                            .strength(2.0f)
                            .noOcclusion()));

    /**
     * registerSimpleBlockItem creates a plain BlockItem for the holder under the given id. Placing
     * the item puts down FERTILIZER_MACHINE, and the item takes its display name from the block.
     */
    public static final DeferredItem<BlockItem> FERTILIZER_MACHINE_ITEM =
            ITEMS.registerSimpleBlockItem("fertilizer_machine", FERTILIZER_MACHINE);

    /**
     * The block entity id repeats the block id. Ids only have to be unique within one registry, so
     * the same name is reused across the block, item, block entity and menu registers.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<com.norretra.block.entity.FertilizerMachineBlockEntity>> FERTILIZER_MACHINE_BE =
            BLOCK_ENTITIES.register("fertilizer_machine", () ->
                    BlockEntityType.Builder.of(com.norretra.block.entity.FertilizerMachineBlockEntity::new,
                            FERTILIZER_MACHINE.get()).build(null));

    /**
     * FertilizerMachineMenu::new must fit the (id, inventory, buffer) factory shape. Its
     * client-side constructor can therefore read whatever the server writes into the buffer when
     * it opens the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FertilizerMachineMenu>> FERTILIZER_MACHINE_MENU =
            MENUS.register("fertilizer_machine", () -> IMenuTypeExtension.create(FertilizerMachineMenu::new));

    //CRAFTING STATIONS
    public static final DeferredBlock<HangingDryerBlock> HANGING_DRYER = BLOCKS.register("hanging_dryer",
            () -> new HangingDryerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(1.0f)
                    .sound(SoundType.SCAFFOLDING)
                    .noOcclusion()));
    /**
     * The hanging dryer has a block entity but no menu type. Other blocks reach its inventory only
     * through the side-independent item handler registered in registerCapabilities.
     */
    public static final DeferredItem<BlockItem> HANGING_DRYER_ITEM = ITEMS.registerSimpleBlockItem("hanging_dryer", HANGING_DRYER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HangingDryerBlockEntity>> HANGING_DRYER_BE =
            BLOCK_ENTITIES.register("hanging_dryer", () ->
                    BlockEntityType.Builder.of(HangingDryerBlockEntity::new, HANGING_DRYER.get()).build(null));

    // ── Breeding Bench ───────────────────────────────────────────────────────────
    public static final DeferredBlock<BreedingBenchBlock> BREEDING_BENCH = BLOCKS.register("breeding_bench",
            () -> new BreedingBenchBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    public static final DeferredItem<BlockItem> BREEDING_BENCH_ITEM =
            ITEMS.registerSimpleBlockItem("breeding_bench", BREEDING_BENCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BreedingBenchBlockEntity>> BREEDING_BENCH_BE =
            BLOCK_ENTITIES.register("breeding_bench", () ->
                    BlockEntityType.Builder.of(BreedingBenchBlockEntity::new, BREEDING_BENCH.get()).build(null));

    /**
     * This factory ignores the buffer and builds BreedingBenchMenu from the id and inventory
     * alone, so any extra data written when the bench is opened is never read on the client. No
     * capability is registered for the bench further down.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BreedingBenchMenu>> BREEDING_BENCH_MENU =
            MENUS.register("breeding_bench",
                    () -> IMenuTypeExtension.create((id, inv, buf) -> new BreedingBenchMenu(id, inv)));

    // ── Screen Weaver ────────────────────────────────────────────────────────────
    public static final DeferredBlock<ScreenWeaverBlock> SCREEN_WEAVER = BLOCKS.register("screen_weaver",
            () -> new ScreenWeaverBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    /**
     * The screen weaver has a menu, but registerCapabilities registers nothing for it, so other
     * blocks cannot reach its inventory through the item handler capability.
     */
    public static final DeferredItem<BlockItem> SCREEN_WEAVER_ITEM =
            ITEMS.registerSimpleBlockItem("screen_weaver", SCREEN_WEAVER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ScreenWeaverBlockEntity>> SCREEN_WEAVER_BE =
            BLOCK_ENTITIES.register("screen_weaver", () ->
                    BlockEntityType.Builder.of(ScreenWeaverBlockEntity::new, SCREEN_WEAVER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<ScreenWeaverMenu>> SCREEN_WEAVER_MENU =
            MENUS.register("screen_weaver", () -> IMenuTypeExtension.create(ScreenWeaverMenu::new));

    // ── Sift Table ───────────────────────────────────────────────────────────────
    public static final DeferredBlock<SiftTableBlock> SIFT_TABLE = BLOCKS.register("sift_table",
            () -> new SiftTableBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    /**
     * The sift table follows the same block, item, block entity and menu pattern. Its capability
     * below is an item handler that ignores the side it is queried from.
     */
    public static final DeferredItem<BlockItem> SIFT_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("sift_table", SIFT_TABLE);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SiftTableBlockEntity>> SIFT_TABLE_BE =
            BLOCK_ENTITIES.register("sift_table", () ->
                    BlockEntityType.Builder.of(SiftTableBlockEntity::new, SIFT_TABLE.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<SiftTableMenu>> SIFT_TABLE_MENU =
            MENUS.register("sift_table", () -> IMenuTypeExtension.create(SiftTableMenu::new));

    // ── Hydraulic Press ──────────────────────────────────────────────────────────
    public static final DeferredBlock<HydraulicPressBlock> HYDRAULIC_PRESS = BLOCKS.register("hydraulic_press",
            () -> new HydraulicPressBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f)
                    .noOcclusion()));
    /**
     * MapColor.METAL only sets how the block appears on maps. strength(3.5f) makes both presses as
     * hard as the hardest blocks in this class; the oligomerization unit, the distillation column,
     * the plasma static and their parts share that value.
     */
    public static final DeferredItem<BlockItem> HYDRAULIC_PRESS_ITEM =
            ITEMS.registerSimpleBlockItem("hydraulic_press", HYDRAULIC_PRESS);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HydraulicPressBlockEntity>> HYDRAULIC_PRESS_BE =
            BLOCK_ENTITIES.register("hydraulic_press", () ->
                    BlockEntityType.Builder.of(HydraulicPressBlockEntity::new, HYDRAULIC_PRESS.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<HydraulicPressMenu>> HYDRAULIC_PRESS_MENU =
            MENUS.register("hydraulic_press", () -> IMenuTypeExtension.create(HydraulicPressMenu::new));

    // ── Rosin Press ──────────────────────────────────────────────────────────────
    public static final DeferredBlock<RosinPressBlock> ROSIN_PRESS = BLOCKS.register("rosin_press",
            () -> new RosinPressBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f)
                    .noOcclusion()));
    /**
     * The rosin press repeats the hydraulic press's properties exactly and differs only in its
     * classes and ids; both expose a side-independent item handler.
     */
    public static final DeferredItem<BlockItem> ROSIN_PRESS_ITEM =
            ITEMS.registerSimpleBlockItem("rosin_press", ROSIN_PRESS);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RosinPressBlockEntity>> ROSIN_PRESS_BE =
            BLOCK_ENTITIES.register("rosin_press", () ->
                    BlockEntityType.Builder.of(RosinPressBlockEntity::new, ROSIN_PRESS.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<RosinPressMenu>> ROSIN_PRESS_MENU =
            MENUS.register("rosin_press", () -> IMenuTypeExtension.create(RosinPressMenu::new));

    // ── Pollinator ───────────────────────────────────────────────────────────────
    public static final DeferredBlock<PolinatorBlock> POLINATOR = BLOCKS.register("polinator",
            () -> new PolinatorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The polinator keeps this spelling in both the Java names and the registry id polinator, and
     * its model, lang key and loot table paths must use that id. Its block entity exposes both
     * energy and item handlers.
     */
    public static final DeferredItem<BlockItem> POLINATOR_ITEM =
            ITEMS.registerSimpleBlockItem("polinator", POLINATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PolinatorBlockEntity>> POLINATOR_BE =
            BLOCK_ENTITIES.register("polinator", () ->
                    BlockEntityType.Builder.of(PolinatorBlockEntity::new, POLINATOR.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<PolinatorMenu>> POLINATOR_MENU =
            MENUS.register("polinator", () -> IMenuTypeExtension.create(PolinatorMenu::new));

    // ── Coco Coir Growing Medium ─────────────────────────────────────────────────
    public static final DeferredBlock<CocoTubBlock> COCO_TUB = BLOCKS.register("coco_tub",
            () -> new CocoTubBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.DIRT)
                    .strength(0.6f)
                    .sound(SoundType.GRAVEL)));
    /**
     * The coco tub omits noOcclusion and has no block entity, so it behaves as a full, occluding
     * block that needs only the block and its item. strength(0.6f) with gravel sound makes it
     * quick to break.
     */
    public static final DeferredItem<BlockItem> COCO_TUB_ITEM =
            ITEMS.registerSimpleBlockItem("coco_tub", COCO_TUB);
    public static final DeferredItem<Item> COCO_FIBER = ITEMS.registerSimpleItem(
            "coco_fiber", new Item.Properties());

    // ── Grow Lamps ───────────────────────────────────────────────────────────────
    public static final DeferredBlock<GrowLampBlock> GROW_LAMP = BLOCKS.register("grow_lamp",
            () -> new GrowLampBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(2.0f)
                    .lightLevel(state -> state.getValue(GrowLampBlock.LIT) ? 15 : 0)
                    .noOcclusion()));
    /**
     * The light level lambda runs for each block state, giving 15 when LIT is true and 0
     * otherwise. GrowLampBlock must therefore define LIT in its state, or getValue throws when the
     * state is built. Because the light depends on state, toggling LIT changes the emitted light
     * with no extra code.
     */
    public static final DeferredItem<BlockItem> GROW_LAMP_ITEM =
            ITEMS.registerSimpleBlockItem("grow_lamp", GROW_LAMP);

    /**
     * The HPS lamp is a second GrowLampBlock instance with identical properties: a distinct block
     * with its own id and item. A BlockEntityType builder accepts several valid blocks, so the
     * single GROW_LAMP_BE type lets either lamp hold a GrowLampBlockEntity, and one energy
     * capability registration covers both.
     */
    public static final DeferredBlock<GrowLampBlock> GROW_LAMP_HPS = BLOCKS.register("grow_lamp_hps",
            () -> new GrowLampBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(2.0f)
                    .lightLevel(state -> state.getValue(GrowLampBlock.LIT) ? 15 : 0)
                    .noOcclusion()));
    public static final DeferredItem<BlockItem> GROW_LAMP_HPS_ITEM =
            ITEMS.registerSimpleBlockItem("grow_lamp_hps", GROW_LAMP_HPS);

    // Grow Lamp BE – registered for both grow_lamp and grow_lamp_hps
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrowLampBlockEntity>> GROW_LAMP_BE =
            BLOCK_ENTITIES.register("grow_lamp", () ->
                    BlockEntityType.Builder.of(GrowLampBlockEntity::new,
                            GROW_LAMP.get(), GROW_LAMP_HPS.get()).build(null));

    // ── Mister ───────────────────────────────────────────────────────────────────
    public static final DeferredBlock<MisterBlock> MISTER = BLOCKS.register("mister",
            () -> new MisterBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(2.0f)
                    .noOcclusion()));
    /**
     * The mister opens MisterMenu and, in registerCapabilities, exposes energy, fluid and item
     * handlers from its block entity, each ignoring the side.
     */
    public static final DeferredItem<BlockItem> MISTER_ITEM =
            ITEMS.registerSimpleBlockItem("mister", MISTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MisterBlockEntity>> MISTER_BE =
            BLOCK_ENTITIES.register("mister", () ->
                    BlockEntityType.Builder.of(MisterBlockEntity::new, MISTER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<MisterMenu>> MISTER_MENU =
            MENUS.register("mister", () -> IMenuTypeExtension.create(MisterMenu::new));

    // ── Oscillating Fan ──────────────────────────────────────────────────────────
    public static final DeferredBlock<OscillatingFanBlock> OSCILLATING_FAN = BLOCKS.register("oscillating_fan",
            () -> new OscillatingFanBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(1.5f)
                    .noOcclusion()));
    /**
     * The oscillating fan has a block entity and an energy capability but no menu, so it can be
     * powered yet has no screen.
     */
    public static final DeferredItem<BlockItem> OSCILLATING_FAN_ITEM =
            ITEMS.registerSimpleBlockItem("oscillating_fan", OSCILLATING_FAN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OscillatingFanBlockEntity>> OSCILLATING_FAN_BE =
            BLOCK_ENTITIES.register("oscillating_fan", () ->
                    BlockEntityType.Builder.of(OscillatingFanBlockEntity::new, OSCILLATING_FAN.get()).build(null));

    // ── Air Duct ─────────────────────────────────────────────────────────────────
    public static final DeferredBlock<AirDuctBlock> AIR_DUCT = BLOCKS.register("air_duct",
            () -> new AirDuctBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(1.5f)
                    .noOcclusion()));
    /**
     * The air duct has a block entity but no menu, and registerCapabilities registers no
     * capability for it.
     */
    public static final DeferredItem<BlockItem> AIR_DUCT_ITEM =
            ITEMS.registerSimpleBlockItem("air_duct", AIR_DUCT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AirDuctBlockEntity>> AIR_DUCT_BE =
            BLOCK_ENTITIES.register("air_duct", () ->
                    BlockEntityType.Builder.of(AirDuctBlockEntity::new, AIR_DUCT.get()).build(null));

    // ── Inline Duct Fan ──────────────────────────────────────────────────────────
    public static final DeferredBlock<InlineDuctFanBlock> INLINE_DUCT_FAN = BLOCKS.register("inline_duct_fan",
            () -> new InlineDuctFanBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(2.5f)
                    .noOcclusion()));
    /**
     * The inline duct fan has a menu and an energy capability, unlike the oscillating fan, which
     * has energy but no menu.
     */
    public static final DeferredItem<BlockItem> INLINE_DUCT_FAN_ITEM =
            ITEMS.registerSimpleBlockItem("inline_duct_fan", INLINE_DUCT_FAN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InlineDuctFanBlockEntity>> INLINE_DUCT_FAN_BE =
            BLOCK_ENTITIES.register("inline_duct_fan", () ->
                    BlockEntityType.Builder.of(InlineDuctFanBlockEntity::new, INLINE_DUCT_FAN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<InlineDuctFanMenu>> INLINE_DUCT_FAN_MENU =
            MENUS.register("inline_duct_fan", () -> IMenuTypeExtension.create(InlineDuctFanMenu::new));

    // ── BHO Extractor ────────────────────────────────────────────────────────────
    public static final DeferredBlock<BHOExtractorBlock> BHO_EXTRACTOR = BLOCKS.register("bho_extractor",
            () -> new BHOExtractorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * Unlike most machines here, the BHO extractor's item handler is looked up per queried side in
     * registerCapabilities, so it can present different slots, or none, on different faces.
     */
    public static final DeferredItem<BlockItem> BHO_EXTRACTOR_ITEM =
            ITEMS.registerSimpleBlockItem("bho_extractor", BHO_EXTRACTOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BHOExtractorBlockEntity>> BHO_EXTRACTOR_BE =
            BLOCK_ENTITIES.register("bho_extractor", () ->
                    BlockEntityType.Builder.of(BHOExtractorBlockEntity::new, BHO_EXTRACTOR.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<BHOExtractorMenu>> BHO_EXTRACTOR_MENU =
            MENUS.register("bho_extractor", () -> IMenuTypeExtension.create(BHOExtractorMenu::new));

    // ── Vacuum Oven ──────────────────────────────────────────────────────────────
    public static final DeferredBlock<VacuumOvenBlock> VACUUM_OVEN = BLOCKS.register("vacuum_oven",
            () -> new VacuumOvenBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The vacuum oven, chamber and culture chamber each pair an item handler with the shared
     * DummyChemicalConnector below. The oven also takes energy, while the chamber and culture
     * chamber expose no energy storage.
     */
    public static final DeferredItem<BlockItem> VACUUM_OVEN_ITEM =
            ITEMS.registerSimpleBlockItem("vacuum_oven", VACUUM_OVEN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<com.norretra.block.entity.VacuumOvenBlockEntity>> VACUUM_OVEN_BE =
            BLOCK_ENTITIES.register("vacuum_oven", () ->
                    BlockEntityType.Builder.of(com.norretra.block.entity.VacuumOvenBlockEntity::new,
                            VACUUM_OVEN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<VacuumOvenMenu>> VACUUM_OVEN_MENU =
            MENUS.register("vacuum_oven", () -> IMenuTypeExtension.create(VacuumOvenMenu::new));

    // ── Vacuum Chamber ───────────────────────────────────────────────────────────
    public static final DeferredBlock<VacuumChamberBlock> VACUUM_CHAMBER = BLOCKS.register("vacuum_chamber",
            () -> new VacuumChamberBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    public static final DeferredItem<BlockItem> VACUUM_CHAMBER_ITEM =
            ITEMS.registerSimpleBlockItem("vacuum_chamber", VACUUM_CHAMBER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumChamberBlockEntity>> VACUUM_CHAMBER_BE =
            BLOCK_ENTITIES.register("vacuum_chamber", () ->
                    BlockEntityType.Builder.of(VacuumChamberBlockEntity::new,
                            VACUUM_CHAMBER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<VacuumChamberMenu>> VACUUM_CHAMBER_MENU =
            MENUS.register("vacuum_chamber", () -> IMenuTypeExtension.create(VacuumChamberMenu::new));

    // ── Vacuum Culture Chamber ───────────────────────────────────────────────────
    public static final DeferredBlock<VacuumCultureChamberBlock> VACUUM_CULTURE_CHAMBER = BLOCKS.register("vacuum_culture_chamber",
            () -> new VacuumCultureChamberBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The culture chamber registers the same four entries as the vacuum chamber, with strength 3.0
     * and METAL map colour.
     */
    public static final DeferredItem<BlockItem> VACUUM_CULTURE_CHAMBER_ITEM =
            ITEMS.registerSimpleBlockItem("vacuum_culture_chamber", VACUUM_CULTURE_CHAMBER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumCultureChamberBlockEntity>> VACUUM_CULTURE_CHAMBER_BE =
            BLOCK_ENTITIES.register("vacuum_culture_chamber", () ->
                    BlockEntityType.Builder.of(VacuumCultureChamberBlockEntity::new,
                            VACUUM_CULTURE_CHAMBER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<VacuumCultureChamberMenu>> VACUUM_CULTURE_CHAMBER_MENU =
            MENUS.register("vacuum_culture_chamber", () -> IMenuTypeExtension.create(VacuumCultureChamberMenu::new));

    // ── Hash Brick Bag ───────────────────────────────────────────────────────────
    public static final DeferredBlock<HashBrickBagBlock> HASH_BRICK_BAG = BLOCKS.register("hash_brick_bag",
            () -> new HashBrickBagBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .strength(1.0f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    /**
     * The hash brick bag item is a HashBrickBagItem built around the block instead of the plain
     * BlockItem that registerSimpleBlockItem would make, and it is capped at one per stack. Its
     * supplier calls HASH_BRICK_BAG.get(), which is valid only once blocks are registered.
     */
    public static final DeferredItem<com.norretra.item.HashBrickBagItem> HASH_BRICK_BAG_ITEM =
            ITEMS.register("hash_brick_bag", () -> new com.norretra.item.HashBrickBagItem(HASH_BRICK_BAG.get(), new Item.Properties().stacksTo(1)));

    /**
     * This block entity type gets a menu but no capability. A HashBrickBagRecipe serializer is
     * registered further down under the same hash_brick_bag id, in a different registry.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HashBrickBagBlockEntity>> HASH_BRICK_BAG_BE =
            BLOCK_ENTITIES.register("hash_brick_bag", () ->
                    BlockEntityType.Builder.of(HashBrickBagBlockEntity::new, HASH_BRICK_BAG.get()).build(null));

    public static final DeferredHolder<MenuType<?>, MenuType<HashBrickBagMenu>> HASH_BRICK_BAG_MENU =
            MENUS.register("hash_brick_bag", () -> IMenuTypeExtension.create(HashBrickBagMenu::new));

    // ── Vacuum Pump ──────────────────────────────────────────────────────────────
    public static final DeferredBlock<VacuumPumpBlock> VACUUM_PUMP = BLOCKS.register("vacuum_pump",
            () -> new VacuumPumpBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(2.5f)
                    .noOcclusion()));
    /**
     * The vacuum pump has no menu. Its capabilities are an energy storage and the shared chemical
     * connector.
     */
    public static final DeferredItem<BlockItem> VACUUM_PUMP_ITEM =
            ITEMS.registerSimpleBlockItem("vacuum_pump", VACUUM_PUMP);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<VacuumPumpBlockEntity>> VACUUM_PUMP_BE =
            BLOCK_ENTITIES.register("vacuum_pump", () ->
                    BlockEntityType.Builder.of(VacuumPumpBlockEntity::new, VACUUM_PUMP.get()).build(null));

    // ── Ice-O-Lator ─────────────────────────────────────────────────────────────
    public static final DeferredBlock<IceOLatorBlock> ICE_O_LATOR = BLOCKS.register("ice_o_lator",
            () -> new IceOLatorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The Ice-O-Lator exposes energy, fluid and item handlers below and opens IceOLatorMenu,
     * matching the mister's capability set but with its own menu.
     */
    public static final DeferredItem<BlockItem> ICE_O_LATOR_ITEM =
            ITEMS.registerSimpleBlockItem("ice_o_lator", ICE_O_LATOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IceOLatorBlockEntity>> ICE_O_LATOR_BE =
            BLOCK_ENTITIES.register("ice_o_lator", () ->
                    BlockEntityType.Builder.of(IceOLatorBlockEntity::new, ICE_O_LATOR.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<IceOLatorMenu>> ICE_O_LATOR_MENU =
            MENUS.register("ice_o_lator", () -> IMenuTypeExtension.create(IceOLatorMenu::new));


    /**
     * The drying rack uses wood map colour and sound. It has a menu and an item handler that
     * ignores the queried side.
     */
    public static final DeferredBlock<DryingRackBlock> DRYING_RACK = BLOCKS.register("drying_rack",
            () -> new DryingRackBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.0f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    public static final DeferredItem<BlockItem> DRYING_RACK_ITEM =
            ITEMS.registerSimpleBlockItem("drying_rack", DRYING_RACK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DryingRackBlockEntity>> DRYING_RACK_BE =
            BLOCK_ENTITIES.register("drying_rack", () ->
                    BlockEntityType.Builder.of(DryingRackBlockEntity::new, DRYING_RACK.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<DryingRackMenu>> DRYING_RACK_MENU =
            MENUS.register("drying_rack", () -> IMenuTypeExtension.create(DryingRackMenu::new));

    // ── Freeze Dryer ─────────────────────────────────────────────────────────────
    public static final DeferredBlock<FreezeDryerBlock> FREEZE_DRYER = BLOCKS.register("freeze_dryer",
            () -> new FreezeDryerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The freeze dryer exposes energy and item handlers. Its block entity class is written fully
     * qualified here but has the same shape as the imported ones.
     */
    public static final DeferredItem<BlockItem> FREEZE_DRYER_ITEM =
            ITEMS.registerSimpleBlockItem("freeze_dryer", FREEZE_DRYER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<com.norretra.block.entity.FreezeDryerBlockEntity>> FREEZE_DRYER_BE =
            BLOCK_ENTITIES.register("freeze_dryer", () ->
                    BlockEntityType.Builder.of(com.norretra.block.entity.FreezeDryerBlockEntity::new,
                            FREEZE_DRYER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<FreezeDryerMenu>> FREEZE_DRYER_MENU =
            MENUS.register("freeze_dryer", () -> IMenuTypeExtension.create(FreezeDryerMenu::new));

    // ── Biomass Shredder ────────────────────────────────────────────────────────
    public static final DeferredBlock<BiomassShredderBlock> BIOMASS_SHREDDER = BLOCKS.register("biomass_shredder",
            () -> new BiomassShredderBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.PLANT)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The biomass shredder exposes energy and item handlers that ignore the side. MapColor.PLANT
     * only affects its map appearance.
     */
    public static final DeferredItem<BlockItem> BIOMASS_SHREDDER_ITEM =
            ITEMS.registerSimpleBlockItem("biomass_shredder", BIOMASS_SHREDDER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BiomassShredderBlockEntity>> BIOMASS_SHREDDER_BE =
            BLOCK_ENTITIES.register("biomass_shredder", () ->
                    BlockEntityType.Builder.of(BiomassShredderBlockEntity::new, BIOMASS_SHREDDER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<BiomassShredderMenu>> BIOMASS_SHREDDER_MENU =
            MENUS.register("biomass_shredder", () -> IMenuTypeExtension.create(BiomassShredderMenu::new));

    // ── Anaerobic Digester ──────────────────────────────────────────────────────
    public static final DeferredBlock<AnaerobicDigesterBlock> ANAEROBIC_DIGESTER = BLOCKS.register("anaerobic_digester",
            () -> new AnaerobicDigesterBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BROWN)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The anaerobic digester is the first block in this class whose chemical capability comes from
     * its own block entity, and that capability is looked up per side.
     */
    public static final DeferredItem<BlockItem> ANAEROBIC_DIGESTER_ITEM =
            ITEMS.registerSimpleBlockItem("anaerobic_digester", ANAEROBIC_DIGESTER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnaerobicDigesterBlockEntity>> ANAEROBIC_DIGESTER_BE =
            BLOCK_ENTITIES.register("anaerobic_digester", () ->
                    BlockEntityType.Builder.of(AnaerobicDigesterBlockEntity::new, ANAEROBIC_DIGESTER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<AnaerobicDigesterMenu>> ANAEROBIC_DIGESTER_MENU =
            MENUS.register("anaerobic_digester", () -> IMenuTypeExtension.create(AnaerobicDigesterMenu::new));

    // ── Biogas Scrubber ─────────────────────────────────────────────────────────
    public static final DeferredBlock<BiogasScrubberBlock> BIOGAS_SCRUBBER = BLOCKS.register("biogas_scrubber",
            () -> new BiogasScrubberBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The biogas scrubber exposes energy and a per-side chemical handler but no item handler, so
     * item pipes get nothing from it through this class.
     */
    public static final DeferredItem<BlockItem> BIOGAS_SCRUBBER_ITEM =
            ITEMS.registerSimpleBlockItem("biogas_scrubber", BIOGAS_SCRUBBER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BiogasScrubberBlockEntity>> BIOGAS_SCRUBBER_BE =
            BLOCK_ENTITIES.register("biogas_scrubber", () ->
                    BlockEntityType.Builder.of(BiogasScrubberBlockEntity::new, BIOGAS_SCRUBBER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<BiogasScrubberMenu>> BIOGAS_SCRUBBER_MENU =
            MENUS.register("biogas_scrubber", () -> IMenuTypeExtension.create(BiogasScrubberMenu::new));

    // ── Oligomerization Unit — Main ──────────────────────────────────────────────
    public static final DeferredBlock<OligomerizationUnitBlock> OLIGOMERIZATION_UNIT = BLOCKS.register(
            "oligomerization_unit",
            () -> new OligomerizationUnitBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.5f)
                    .noOcclusion()));
    /**
     * The oligomerization unit is the controller of a multiblock. Its energy, item and per-side
     * chemical handlers are also reached through its part blocks.
     */
    public static final DeferredItem<BlockItem> OLIGOMERIZATION_UNIT_ITEM =
            ITEMS.registerSimpleBlockItem("oligomerization_unit", OLIGOMERIZATION_UNIT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OligomerizationUnitBlockEntity>>
            OLIGOMERIZATION_UNIT_BE = BLOCK_ENTITIES.register("oligomerization_unit", () ->
                    BlockEntityType.Builder.of(OligomerizationUnitBlockEntity::new,
                            OLIGOMERIZATION_UNIT.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<OligomerizationUnitMenu>>
            OLIGOMERIZATION_UNIT_MENU = MENUS.register("oligomerization_unit",
                    () -> IMenuTypeExtension.create(OligomerizationUnitMenu::new));

    // ── Oligomerization Unit — Part (multiblock extension) ────────────────────
    public static final DeferredBlock<OligomerizationUnitPartBlock> OLIGOMERIZATION_UNIT_PART =
            BLOCKS.register("oligomerization_unit_part",
                    () -> new OligomerizationUnitPartBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.5f)
                            .noOcclusion()
                            .noLootTable()));
    /**
     * Part blocks are registered with noLootTable, so breaking one drops nothing of its own. They
     * have no item in this class, so they cannot be placed from an inventory. Their block entities
     * forward capabilities to the controller returned by getController().
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OligomerizationUnitPartBlockEntity>>
            OLIGOMERIZATION_UNIT_PART_BE = BLOCK_ENTITIES.register("oligomerization_unit_part", () ->
                    BlockEntityType.Builder.of(OligomerizationUnitPartBlockEntity::new,
                            OLIGOMERIZATION_UNIT_PART.get()).build(null));

    // ── Distillation Column ───────────────────────────────────────────────────────
    public static final DeferredBlock<DistillationColumnBlock> DISTILLATION_COLUMN =
            BLOCKS.register("distillation_column",
                    () -> new DistillationColumnBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_ORANGE)
                            .strength(3.5f)
                            .noOcclusion()));
    /**
     * The distillation column exposes energy, item and a per-side chemical handler, like the
     * oligomerization unit, but it has no part block in this class.
     */
    public static final DeferredItem<BlockItem> DISTILLATION_COLUMN_ITEM =
            ITEMS.registerSimpleBlockItem("distillation_column", DISTILLATION_COLUMN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DistillationColumnBlockEntity>>
            DISTILLATION_COLUMN_BE = BLOCK_ENTITIES.register("distillation_column", () ->
                    BlockEntityType.Builder.of(DistillationColumnBlockEntity::new,
                            DISTILLATION_COLUMN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<DistillationColumnMenu>>
            DISTILLATION_COLUMN_MENU = MENUS.register("distillation_column",
                    () -> IMenuTypeExtension.create(DistillationColumnMenu::new));

    // ── Iron Tank ─────────────────────────────────────────────────────────────────
    public static final DeferredBlock<IronTankBlock> IRON_TANK = BLOCKS.register("iron_tank",
            () -> new IronTankBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The iron tank's fluid handler is chosen per queried side, while its item handler ignores the
     * side.
     */
    public static final DeferredItem<BlockItem> IRON_TANK_ITEM =
            ITEMS.registerSimpleBlockItem("iron_tank", IRON_TANK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IronTankBlockEntity>> IRON_TANK_BE =
            BLOCK_ENTITIES.register("iron_tank", () ->
                    BlockEntityType.Builder.of(IronTankBlockEntity::new, IRON_TANK.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<IronTankMenu>> IRON_TANK_MENU =
            MENUS.register("iron_tank", () -> IMenuTypeExtension.create(IronTankMenu::new));

    // ── Iron Tank Part ────────────────────────────────────────────────────────────
    public static final DeferredBlock<IronTankPartBlock> IRON_TANK_PART =
            BLOCKS.register("iron_tank_part",
                    () -> new IronTankPartBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.0f)
                            .noOcclusion()
                            .noLootTable()));
    /**
     * The iron tank part has a block entity type, but registerCapabilities gives it no forwarding
     * handlers, so pipes that touch a part face reach no tank through this class.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IronTankPartBlockEntity>>
            IRON_TANK_PART_BE = BLOCK_ENTITIES.register("iron_tank_part", () ->
                    BlockEntityType.Builder.of(IronTankPartBlockEntity::new,
                            IRON_TANK_PART.get()).build(null));

    // ════════════════════════════════════════════════════════════════════════
    //  Auto-Trimmer
    // ════════════════════════════════════════════════════════════════════════

    public static final DeferredBlock<AutoTrimmerBlock> AUTO_TRIMMER = BLOCKS.register("auto_trimmer",
            () -> new AutoTrimmerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The auto-trimmer controller exposes energy and items, and its part forwards both.
     */
    public static final DeferredItem<BlockItem> AUTO_TRIMMER_ITEM =
            ITEMS.registerSimpleBlockItem("auto_trimmer", AUTO_TRIMMER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoTrimmerBlockEntity>> AUTO_TRIMMER_BE =
            BLOCK_ENTITIES.register("auto_trimmer", () ->
                    BlockEntityType.Builder.of(AutoTrimmerBlockEntity::new, AUTO_TRIMMER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<AutoTrimmerMenu>> AUTO_TRIMMER_MENU =
            MENUS.register("auto_trimmer", () -> IMenuTypeExtension.create(AutoTrimmerMenu::new));

    public static final DeferredBlock<AutoTrimmerPartBlock> AUTO_TRIMMER_PART =
            BLOCKS.register("auto_trimmer_part",
                    () -> new AutoTrimmerPartBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.METAL)
                            .strength(3.0f)
                            .noOcclusion()
                            .noLootTable()));
    /**
     * Unlike its controller, the trimmer part drops no loot, and its block entity has no menu of
     * its own.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AutoTrimmerPartBlockEntity>>
            AUTO_TRIMMER_PART_BE = BLOCK_ENTITIES.register("auto_trimmer_part", () ->
                    BlockEntityType.Builder.of(AutoTrimmerPartBlockEntity::new,
                            AUTO_TRIMMER_PART.get()).build(null));

    // ════════════════════════════════════════════════════════════════════════
    //  Freezer
    // ════════════════════════════════════════════════════════════════════════

    public static final DeferredBlock<FreezerBlock> FREEZER = BLOCKS.register("freezer",
            () -> new FreezerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW)
                    .strength(3.0f)
                    .noOcclusion()));
    /**
     * The freezer is the only multiblock here whose part also forwards a fluid handler, alongside
     * energy and items.
     */
    public static final DeferredItem<BlockItem> FREEZER_ITEM =
            ITEMS.registerSimpleBlockItem("freezer", FREEZER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerBlockEntity>>
            FREEZER_BE = BLOCK_ENTITIES.register("freezer", () ->
                    BlockEntityType.Builder.of(FreezerBlockEntity::new, FREEZER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<FreezerMenu>>
            FREEZER_MENU = MENUS.register("freezer",
                    () -> IMenuTypeExtension.create(FreezerMenu::new));

    public static final DeferredBlock<FreezerPartBlock> FREEZER_PART =
            BLOCKS.register("freezer_part",
                    () -> new FreezerPartBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SNOW)
                            .strength(3.0f)
                            .noOcclusion()
                            .noLootTable()));
    /**
     * The freezer part takes the same SNOW colour and strength as the controller and drops nothing
     * when broken.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FreezerPartBlockEntity>>
            FREEZER_PART_BE = BLOCK_ENTITIES.register("freezer_part", () ->
                    BlockEntityType.Builder.of(FreezerPartBlockEntity::new,
                            FREEZER_PART.get()).build(null));

    // ════════════════════════════════════════════════════════════════════════
    //  Plasma Static
    // ════════════════════════════════════════════════════════════════════════

    public static final DeferredBlock<PlasmaStaticBlock> PLASMA_STATIC = BLOCKS.register("plasma_static",
            () -> new PlasmaStaticBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .strength(3.5f)
                    .noOcclusion()));
    /**
     * The plasma static controller exposes energy and item handlers, and its part forwards both.
     */
    public static final DeferredItem<BlockItem> PLASMA_STATIC_ITEM =
            ITEMS.registerSimpleBlockItem("plasma_static", PLASMA_STATIC);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlasmaStaticBlockEntity>> PLASMA_STATIC_BE =
            BLOCK_ENTITIES.register("plasma_static", () ->
                    BlockEntityType.Builder.of(PlasmaStaticBlockEntity::new, PLASMA_STATIC.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<PlasmaStaticMenu>> PLASMA_STATIC_MENU =
            MENUS.register("plasma_static", () -> IMenuTypeExtension.create(PlasmaStaticMenu::new));

    public static final DeferredBlock<PlasmaStaticPartBlock> PLASMA_STATIC_PART =
            BLOCKS.register("plasma_static_part",
                    () -> new PlasmaStaticPartBlock(BlockBehaviour.Properties.of()
                            .mapColor(MapColor.COLOR_LIGHT_BLUE)
                            .strength(3.5f)
                            .noOcclusion()
                            .noLootTable()));
    /**
     * The plasma static part matches the controller's colour and strength and has noLootTable like
     * the other parts.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PlasmaStaticPartBlockEntity>>
            PLASMA_STATIC_PART_BE = BLOCK_ENTITIES.register("plasma_static_part", () ->
                    BlockEntityType.Builder.of(PlasmaStaticPartBlockEntity::new,
                            PLASMA_STATIC_PART.get()).build(null));

    //COCONUT TREE
    public static final DeferredBlock<RotatedPillarBlock> COCONUT_LOG = BLOCKS.register("coconut_log",
            () -> new RotatedPillarBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.JUNGLE_LOG)));

    /**
     * ofFullCopy copies every property of the jungle log, including hardness, sound and map
     * colour. As a RotatedPillarBlock, the coconut log takes its axis from the face it is placed
     * against.
     */
    public static final DeferredItem<BlockItem> COCONUT_LOG_ITEM = ITEMS.registerSimpleBlockItem("coconut_log",
            COCONUT_LOG);

    /**
     * The coconut leaves copy the jungle leaves' properties and are a vanilla LeavesBlock. Whether
     * they decay near coconut logs depends on those logs carrying the vanilla logs block tag,
     * which is not set in this class.
     */
    public static final DeferredBlock<LeavesBlock> COCONUT_LEAVES = BLOCKS.register("coconut_leaves", () ->
            new LeavesBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.JUNGLE_LEAVES)));

    public static final DeferredItem<BlockItem> COCONUT_LEAVES_ITEM = ITEMS.registerSimpleBlockItem("coconut_leaves",
            COCONUT_LEAVES);

    /**
     * strength(0.2f, 3.0f) sets a hardness of 0.2 and a blast resistance of 3.0. noCollission lets
     * entities pass through the pod, and noOcclusion keeps it from hiding neighbouring faces.
     */
    public static final DeferredBlock<CoconutPodBlock> COCONUT_POD = BLOCKS.register("coconut_pod",
            () -> new CoconutPodBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.PODZOL)
                    .strength(0.2f, 3.0f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .noCollission()));

    /**
     * The coconut is a plain BlockItem for COCONUT_POD, registered under a different id from its
     * block. A plain BlockItem takes its name from the block, unlike the seeds, which use
     * ItemNameBlockItem to keep their own.
     */
    public static final DeferredItem<BlockItem> COCONUT = ITEMS.register("coconut",
            () -> new BlockItem(COCONUT_POD.get(), new Item.Properties()));

    /**
     * Strain transfer, joint rolling, rosin bag and shaped strain transfer supply their own
     * Serializer classes. Each is registered through its constructor reference, so a fresh
     * serializer is made once when the registry fills.
     */
    public static final DeferredHolder<RecipeSerializer<?>, StrainTransferRecipe.Serializer> STRAIN_TRANSFER_SERIALIZER =
            RECIPE_SERIALIZERS.register("strain_transfer", StrainTransferRecipe.Serializer::new);

    /**
     * SimpleCraftingRecipeSerializer wraps the HashBrickBagRecipe constructor, so a recipe file of
     * this type carries only a crafting book category. The matching and result logic sits in the
     * recipe class.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<HashBrickBagRecipe>> HASH_BRICK_BAG_SERIALIZER =
            RECIPE_SERIALIZERS.register("hash_brick_bag", () -> new SimpleCraftingRecipeSerializer<>(HashBrickBagRecipe::new));

    public static final DeferredHolder<RecipeSerializer<?>, JointRollingRecipe.Serializer> JOINT_ROLLING_SERIALIZER =
            RECIPE_SERIALIZERS.register("joint_rolling", JointRollingRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RosinBagRecipe.Serializer> ROSIN_BAG_SERIALIZER =
            RECIPE_SERIALIZERS.register("rosin_bag", RosinBagRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, ShapedStrainTransferRecipe.Serializer> SHAPED_STRAIN_TRANSFER_SERIALIZER =
            RECIPE_SERIALIZERS.register("shaped_strain_transfer", ShapedStrainTransferRecipe.Serializer::new);

    /**
     * The buyer uses the CREATURE mob category and a 0.6 by 1.95 block hitbox, the same size as a
     * vanilla villager. Its client tracking range is 10 chunks. build("buyer") passes the id as
     * the data-fixer type name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<com.norretra.entity.BuyerEntity>> BUYER =
            ENTITY_TYPES.register("buyer", () ->
                    EntityType.Builder.of(com.norretra.entity.BuyerEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(10)
                            .build("buyer"));


    /**
     * withTabsBefore places this tab after the vanilla spawn eggs tab. The icon supplier calls
     * baseSeed with the same arguments as the first entry, so the icon matches the first seed
     * shown. The displayItems lambda runs when the tab contents are built, after every registry
     * has filled, so each get() in it is valid.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB = CREATIVE_MODE_TABS.register(
                    "main", () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.norretra"))
                            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                            .icon(() -> baseSeed(0xE23B3B, 0f))
                            .displayItems((parameters, output) -> {
                                // Base seeds: three colours, each with sativa lean 0 and 1
                                output.accept(baseSeed(0xE23B3B, 0f));
                                // Each baseSeed call builds a new stack, so the six seed entries
                                // and the icon never share one ItemStack. The pairs differ only in
                                // colour and in sativa lean 0 or 1.
                                output.accept(baseSeed(0xE9D024, 0f));
                                output.accept(baseSeed(0x3B6BE2, 0f));
                                output.accept(baseSeed(0xE23B3B, 1f));
                                output.accept(baseSeed(0xE9D024, 1f));
                                output.accept(baseSeed(0x3B6BE2, 1f));
                                // From here on, entries appear in the order they are accepted. The
                                // display order is not grouped by machine or by the order of the
                                // fields above, so moving an accept call moves that item in the
                                // tab.
                                output.accept(PINCE.get());
                                output.accept(FRESH_CANNABIS_PLANT.get());
                                output.accept(DRY_CANNABIS_PLANT.get());
                                output.accept(CANNABIS_FLOWER.get());
                                output.accept(CANNABIS_BRANCH.get());
                                output.accept(CANNABIS_LEAF.get());
                                output.accept(CANNABIS_JOINT.get());
                                output.accept(CANNABIS_TEA.get());
                                output.accept(CANNABUTTER.get());
                                output.accept(CANNABIS_OIL.get());
                                output.accept(CANNABIS_SUGAR.get());
                                output.accept(SPACE_CAKE.get());
                                output.accept(SPACE_COOKIE.get());
                                output.accept(SPACE_CANDY.get());
                                output.accept(FREEZE_DRIED_SPACE_CANDY.get());
                                output.accept(PETRI_DISH.get());
                                output.accept(SACCHAROMYCES_CEREVISIAE.get());
                                output.accept(HEMP_FIBER.get());
                                output.accept(WOVEN_THREAD.get());
                                output.accept(SIFT_SCREEN.get());
                                output.accept(ROSIN_BAG.get());
                                output.accept(CANNABIS_POLLEN.get());
                                output.accept(HASH_BRICK.get());
                                output.accept(HASH_BRICK_BAG_ITEM.get());
                                output.accept(BUBBLE_HASH.get());
                                output.accept(WET_BUBBLE_HASH.get());
                                output.accept(ICE_CUBE.get());
                                // The butane canister appears as the stack makeCanister() returns,
                                // not as BUTANE_CANISTER.get(), so whatever data that method adds
                                // is present on the creative copy.
                                output.accept(ButaneCanisters.makeCanister());
                                output.accept(BHO_OIL_RAW.get());
                                output.accept(SHATTER.get());
                                output.accept(CRUMBLE.get());
                                output.accept(DECARBED_FLOWER.get());
                                output.accept(BUDDER.get());
                                output.accept(ROSIN.get());
                                output.accept(BREEDING_BENCH_ITEM.get());
                                output.accept(HANGING_DRYER_ITEM.get());
                                output.accept(SCREEN_WEAVER_ITEM.get());
                                output.accept(SIFT_TABLE_ITEM.get());
                                output.accept(HYDRAULIC_PRESS_ITEM.get());
                                output.accept(ROSIN_PRESS_ITEM.get());
                                output.accept(POLINATOR_ITEM.get());
                                output.accept(COCO_FIBER.get());
                                output.accept(COCO_TUB_ITEM.get());
                                output.accept(GROW_LAMP_ITEM.get());
                                output.accept(GROW_LAMP_HPS_ITEM.get());
                                output.accept(MISTER_ITEM.get());
                                output.accept(NUTRIENT_FERTILIZER.get());
                                output.accept(AIR_DUCT_ITEM.get());
                                output.accept(INLINE_DUCT_FAN_ITEM.get());
                                output.accept(BHO_EXTRACTOR_ITEM.get());
                                output.accept(VACUUM_OVEN_ITEM.get());
                                output.accept(VACUUM_CHAMBER_ITEM.get());
                                output.accept(VACUUM_CULTURE_CHAMBER_ITEM.get());
                                output.accept(VACUUM_PUMP_ITEM.get());
                                // Unwhipped budder, whisk and butter appear after the vacuum pump,
                                // apart from the other extraction products listed earlier.
                                output.accept(UNWHIPPED_BUDDER.get());
                                output.accept(WHISK.get());
                                output.accept(BUTTER.get());
                                output.accept(FERTILIZER_MACHINE_ITEM.get());
                                output.accept(ICE_O_LATOR_ITEM.get());
                                output.accept(DRYING_RACK_ITEM.get());
                                output.accept(FREEZE_DRYER_ITEM.get());
                                output.accept(COCONUT_LOG_ITEM.get());
                                output.accept(COCONUT_LEAVES_ITEM.get());
                                output.accept(COCONUT.get());
                                output.accept(OSCILLATING_FAN_ITEM.get());
                                output.accept(BIOMASS_PULP.get());
                                // The catalyst appears as the stack makeCatalyst() returns instead
                                // of the bare OLIGOMERIZATION_CATALYST item.
                                output.accept(com.norretra.item.OligomerizationCatalysts.makeCatalyst());
                                output.accept(BIOMASS_SHREDDER_ITEM.get());
                                output.accept(ANAEROBIC_DIGESTER_ITEM.get());
                                output.accept(BIOGAS_SCRUBBER_ITEM.get());
                                output.accept(OLIGOMERIZATION_UNIT_ITEM.get());
                                output.accept(DISTILLATION_COLUMN_ITEM.get());
                                output.accept(IRON_TANK_ITEM.get());
                                // Part blocks have no items and so are absent from the tab; only
                                // their controllers appear, as the plasma static, freezer and
                                // auto-trimmer items here.
                                output.accept(PLASMA_STATIC_ITEM.get());
                                output.accept(FREEZER_ITEM.get());
                                output.accept(AUTO_TRIMMER_ITEM.get());
                                output.accept(ICE_CELL.get());
                                output.accept(FRESH_FROZEN_CANNABIS_PLANT.get());
                                // The fertilized water bucket comes from ModFluids, a separate
                                // register that the constructor attaches to the bus first.
                                output.accept(ModFluids.FERTILIZED_WATER_BUCKET.get());
                            }).build());

    /**
     * Creates a fresh seed stack and passes it, with a new StrainData built from the given colour
     * and sativa lean, to ModDataComponents.withStrain, returning that method's result. The
     * creative tab and its icon use it so that every listed seed carries strain data.
     */
    private static net.minecraft.world.item.ItemStack baseSeed(int color, float sativaLean) {
        return ModDataComponents.withStrain(new net.minecraft.world.item.ItemStack(CANNABIS_SEEDS.get()),
                new StrainData(color, sativaLean, ""));
    }

    /**
     * NeoForge calls this constructor with the mod event bus and this mod's container. Each
     * register() call only subscribes a register to its RegisterEvent, so the order of these calls
     * does not set the order in which registries fill. Every call must happen here, during
     * construction, before those events fire.
     */
    public NorreTra(IEventBus modEventBus, ModContainer modContainer) {
        // ModFluids supplies the fertilized water bucket the creative tab lists, so its entries
        // must be registered along with the rest.
        ModFluids.register(modEventBus);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        MENUS.register(modEventBus);
        // Tree decorator types live in a worldgen class but still have to be attached to the same
        // mod bus to enter their registry.
        com.norretra.worldgen.ModTreeDecoratorTypes.TREE_DECORATOR_TYPES.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);

        // Attaching the Mekanism chemical register is what makes BIOGAZ_BRUT, CO2_GAS, METHANE_PUR
        // and HYDROCARBON_MIX resolvable. Calling get() on them before their registry fills would
        // fail.
        CHEMICALS.register(modEventBus);
        // baseSeed depends on ModDataComponents, so its component register must be attached before
        // the creative tab builds seed stacks.
        ModDataComponents.COMPONENTS.register(modEventBus);
        com.norretra.registry.ModSounds.SOUNDS.register(modEventBus);

        // addListener works out the event type from the method's parameter, so
        // registerCapabilities and registerEntityAttributes receive only their own events on the
        // mod bus.
        modEventBus.addListener(this::registerCapabilities);
        modEventBus.addListener(this::registerEntityAttributes);
        // The payload registration method is passed by reference, and its parameter type decides
        // which mod bus event calls it.
        modEventBus.addListener(com.norretra.network.ModPayloads::register);

        // A SERVER config is loaded per world from the server side. The values in Config.SPEC are
        // therefore available only once a world is loaded, not during this constructor.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    // Register default entity attributes for the Buyer
    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        // A living entity type without registered attributes cannot be created. This event
        // supplies the buyer's attribute set, built from the builder createAttributes() returns.
        event.put(BUYER.get(), com.norretra.entity.BuyerEntity.createAttributes().build());
    }

    // ── Block capabilities for machines; part blocks delegate to their controller ──
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Each registration pairs a capability with a block entity type and a provider lambda
        // given the entity and the queried side, which may be null. Providers that ignore the side
        // expose the same handler on every face. A provider that returns null exposes no
        // capability for that query.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                HANGING_DRYER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Sift table
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                SIFT_TABLE_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Hydraulic press
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                HYDRAULIC_PRESS_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Rosin press
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ROSIN_PRESS_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Polinator — energy + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                POLINATOR_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // A block entity type can carry several capabilities. The polinator registers energy and
        // items separately, and each call adds a provider for a different capability on the same
        // type.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                POLINATOR_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Grow lamps — energy
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                GROW_LAMP_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // Mister — energy + fluid + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                MISTER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // The mister's fluid handler ignores the side, so any face accepts or yields fluid through
        // the same handler.
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                MISTER_BE.get(),
                (be, side) -> be.getFluidHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                MISTER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Inline Duct Fan — energy
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                INLINE_DUCT_FAN_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // Oscillating Fan — energy
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                OSCILLATING_FAN_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // Fertilizer Machine — energy + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                FERTILIZER_MACHINE_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // The fertilizer machine's item handler, like most here, ignores the side, so every face
        // sees the same slots.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                FERTILIZER_MACHINE_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // BHO Extractor — item handler, as its side config allows
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                BHO_EXTRACTOR_BE.get(),
                (be, side) -> be.getItemHandler(side)
        );
        // Vacuum Oven — energy + item + empty gas connector
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                VACUUM_OVEN_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                VACUUM_OVEN_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Every vacuum machine returns the same DummyChemicalConnector.INSTANCE for every side,
        // regardless of which block entity asks, rather than a handler of its own.
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                VACUUM_OVEN_BE.get(),
                (be, side) -> com.norretra.util.DummyChemicalConnector.INSTANCE
        );
        // Vacuum Chamber — item + empty gas connector
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                VACUUM_CHAMBER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                VACUUM_CHAMBER_BE.get(),
                (be, side) -> com.norretra.util.DummyChemicalConnector.INSTANCE
        );
        // Vacuum Culture Chamber — item + empty gas connector
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                VACUUM_CULTURE_CHAMBER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                VACUUM_CULTURE_CHAMBER_BE.get(),
                (be, side) -> com.norretra.util.DummyChemicalConnector.INSTANCE
        );
        // Vacuum Pump — energy + empty gas connector
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                VACUUM_PUMP_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                VACUUM_PUMP_BE.get(),
                (be, side) -> com.norretra.util.DummyChemicalConnector.INSTANCE
        );
        // Ice-O-Lator — energy + fluid + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ICE_O_LATOR_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                ICE_O_LATOR_BE.get(),
                (be, side) -> be.getFluidHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ICE_O_LATOR_BE.get(),
                (be, side) -> be.getItemHandler()
        );

        // The drying rack exposes only an item handler that ignores the side, with no energy,
        // fluid or chemical capability.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                DRYING_RACK_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Freeze Dryer — item + energy
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                FREEZE_DRYER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                FREEZE_DRYER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Biomass Shredder — energy + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                BIOMASS_SHREDDER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                BIOMASS_SHREDDER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Anaerobic Digester — energy + item + chemical
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ANAEROBIC_DIGESTER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ANAEROBIC_DIGESTER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // The digester's chemical handler is asked for by side, while its energy and item handlers
        // are shared by all faces.
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                ANAEROBIC_DIGESTER_BE.get(),
                (be, side) -> be.getChemicalHandler(side)
        );
        // Biogas Scrubber — energy + chemical
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                BIOGAS_SCRUBBER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // The scrubber passes the side to getChemicalHandler as well, so each face may offer a
        // different chemical tank or none.
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                BIOGAS_SCRUBBER_BE.get(),
                (be, side) -> be.getChemicalHandler(side)
        );
        // Oligomerization Unit — energy + item + chemical
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                OLIGOMERIZATION_UNIT_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                OLIGOMERIZATION_UNIT_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                OLIGOMERIZATION_UNIT_BE.get(),
                (be, side) -> be.getChemicalHandler(side)
        );
        // Oligomerization Unit Part — delegates to controller
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                OLIGOMERIZATION_UNIT_PART_BE.get(),
                (be, side) -> {
                    // The part looks up its controller and calls that controller's getter, so a
                    // pipe on a part face reaches the controller's energy storage. While
                    // getController() returns null, as when the part is not linked, the provider
                    // returns null and the part exposes no energy capability.
                    com.norretra.block.entity.OligomerizationUnitPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getEnergyStorage() : null;
                }
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                OLIGOMERIZATION_UNIT_PART_BE.get(),
                (be, side) -> {
                    com.norretra.block.entity.OligomerizationUnitPartBlockEntity part = be;
                    // Item access through a part uses the controller's side-independent handler,
                    // so every part face shows the same slots as the controller.
                    return part.getController() != null ? part.getController().getItemHandler() : null;
                }
        );
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                OLIGOMERIZATION_UNIT_PART_BE.get(),
                (be, side) -> {
                    com.norretra.block.entity.OligomerizationUnitPartBlockEntity part = be;
                    // The queried side is passed on to the controller, so the chemical handler a
                    // part exposes is the one the controller gives for that direction, not for the
                    // part's position.
                    return part.getController() != null ? part.getController().getChemicalHandler(side) : null;
                }
        );
        // Distillation Column — energy + item + mekanism chemical
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                DISTILLATION_COLUMN_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                DISTILLATION_COLUMN_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        event.registerBlockEntity(
                mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
                DISTILLATION_COLUMN_BE.get(),
                (be, side) -> be.getChemicalHandler(side)
        );
        // Iron Tank — item handler + side-aware fluid handler
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                IRON_TANK_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // The side-aware fluid handler receives the queried direction, which may be null when no
        // side is given.
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                IRON_TANK_BE.get(),
                (be, side) -> be.getFluidHandler(side)
        );
        // Plasma Static — energy + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                PLASMA_STATIC_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                PLASMA_STATIC_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Plasma Static Part — delegates energy + item to controller
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                PLASMA_STATIC_PART_BE.get(),
                (be, side) -> {
                    // The plasma static part forwards energy to its controller and returns null
                    // while none is linked, the same pattern as the other parts.
                    PlasmaStaticPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getEnergyStorage() : null;
                }
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                PLASMA_STATIC_PART_BE.get(),
                (be, side) -> {
                    PlasmaStaticPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getItemHandler() : null;
                }
        );
        // Freezer — energy + item handler on controller
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                FREEZER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // The freezer's item handler is side-independent. Its fluid handler is registered further
        // down, after the part's energy and item providers.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                FREEZER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Freezer Part — delegate energy + item to controller
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                FREEZER_PART_BE.get(),
                (be, side) -> {
                    // The freezer part forwards energy only while getController() returns a
                    // controller; otherwise it exposes nothing.
                    FreezerPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getEnergyStorage() : null;
                }
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                FREEZER_PART_BE.get(),
                (be, side) -> {
                    FreezerPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getItemHandler() : null;
                }
        );
        // Fluid handlers for freezer and its parts
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                FREEZER_BE.get(),
                (be, side) -> be.getFluidHandler()
        );
        // The part forwards fluid access to the controller's side-independent fluid handler, so
        // liquid piped into any part face ends up in the controller.
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                FREEZER_PART_BE.get(),
                (be, side) -> {
                    FreezerPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getFluidHandler() : null;
                }
        );
        // Auto-Trimmer — energy + item
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                AUTO_TRIMMER_BE.get(),
                (be, side) -> be.getEnergyStorage()
        );
        // The auto-trimmer's item handler ignores the side, so its part forwards the same handler
        // on every face.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                AUTO_TRIMMER_BE.get(),
                (be, side) -> be.getItemHandler()
        );
        // Auto-Trimmer Part — delegate to controller
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                AUTO_TRIMMER_PART_BE.get(),
                (be, side) -> {
                    // Trimmer parts follow the same null-checked forwarding as the other parts. No
                    // chemical or fluid capability is registered for the trimmer or its part.
                    AutoTrimmerPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getEnergyStorage() : null;
                }
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                AUTO_TRIMMER_PART_BE.get(),
                (be, side) -> {
                    AutoTrimmerPartBlockEntity part = be;
                    return part.getController() != null ? part.getController().getItemHandler() : null;
                }
        );

    }

}
