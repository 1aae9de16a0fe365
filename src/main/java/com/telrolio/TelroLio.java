/*
 * Declares and registers the mod's content through NeoForge deferred registers: blocks with their
 * block items, block entity types, menu types, entity types and one creative tab. Each lives in a
 * static final holder field that other classes read through get(). The suppliers run only when the
 * mod bus fires each registry's event, and the constructor enables that by binding every register
 * to the bus; a holder read before its event has no value yet. Several block entity types are
 * shared by many restaurant variants of one block class. The constructor also hooks entity
 * attributes, network payloads, data components, attachments and the server config, whose loading
 * clears cached prices.
 */
package com.telrolio;

import com.mojang.logging.LogUtils;
import com.telrolio.block.AtmBlock;
import com.telrolio.block.BigMachinePartBlock;
import com.telrolio.block.BreadRackBlock;
import com.telrolio.block.CashierBlock;
import com.telrolio.block.CoffeeGrinderBlock;
import com.telrolio.block.CoffeeMakerBlock;
import com.telrolio.block.DoughMixerBlock;
import com.telrolio.block.DrinkDispenserBlock;
import com.telrolio.block.FoodFreezerBlock;
import com.telrolio.block.FridgeBlock;
import com.telrolio.block.FryerBlock;
import com.telrolio.block.GrillBlock;
import com.telrolio.block.KebabSpitBlock;
import com.telrolio.block.MachinePartBlock;
import com.telrolio.block.OvenBlock;
import com.telrolio.block.PizzaOvenBlock;
import com.telrolio.block.PrepTableBlock;
import com.telrolio.block.RiceCookerBlock;
import com.telrolio.block.StationDepartureBlock;
import com.telrolio.block.SupplyCrateBlock;
import com.telrolio.block.TicketMachineBlock;
import com.telrolio.block.TurnstileBlock;
import com.telrolio.block.entity.CashierBlockEntity;
import com.telrolio.block.entity.CoffeeGrinderBlockEntity;
import com.telrolio.block.entity.CoffeeMakerBlockEntity;
import com.telrolio.block.entity.DrinkDispenserBlockEntity;
import com.telrolio.block.entity.FoodFreezerBlockEntity;
import com.telrolio.block.entity.FridgeBlockEntity;
import com.telrolio.block.entity.FryerBlockEntity;
import com.telrolio.block.entity.GrillBlockEntity;
import com.telrolio.block.entity.KebabSpitBlockEntity;
import com.telrolio.block.entity.MixerBlockEntity;
import com.telrolio.block.entity.OvenBlockEntity;
import com.telrolio.block.entity.PizzaOvenBlockEntity;
import com.telrolio.block.entity.PrepTableBlockEntity;
import com.telrolio.block.entity.RiceCookerBlockEntity;
import com.telrolio.block.entity.TurnstileBlockEntity;
import com.telrolio.entity.ClerkEntity;
import com.telrolio.entity.SeatEntity;
import com.telrolio.entity.ShopkeeperEntity;
import com.telrolio.entity.TaserDart;
import com.telrolio.item.CrowbarItem;
import com.telrolio.item.HandcuffsItem;
import com.telrolio.item.IdCardItem;
import com.telrolio.item.LicenceBookItem;
import com.telrolio.item.LicenceItem;
import com.telrolio.item.PhoneItem;
import com.telrolio.item.PoliceRadioItem;
import com.telrolio.item.SacocheItem;
import com.telrolio.item.SerflexItem;
import com.telrolio.item.TaserItem;
import com.telrolio.item.TravelCardItem;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.kitchen.MixingMachine;
import com.telrolio.kitchen.Restaurant;
import com.telrolio.menu.AtmMenu;
import com.telrolio.menu.CashierMenu;
import com.telrolio.menu.CityMapMenu;
import com.telrolio.menu.CookingMachineMenu;
import com.telrolio.menu.DrinkDispenserMenu;
import com.telrolio.menu.GrillMenu;
import com.telrolio.menu.KebabSpitMenu;
import com.telrolio.menu.LarderMenu;
import com.telrolio.menu.PizzaOvenMenu;
import com.telrolio.menu.PrepTableMenu;
import com.telrolio.menu.SacocheMenu;
import com.telrolio.menu.SearchMenu;
import com.telrolio.menu.ShopMenu;
import com.telrolio.menu.TicketMenu;
import com.telrolio.network.RpPayloads;
import com.telrolio.registry.RpComponents;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.shop.Prices;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * RP gameplay mod.
 *
 * <p>Registers the civic / economy / police gameplay layer: travel cards and ticket turnstiles,
 * station departure boards, ATM system, shopkeeper entity, clerk entity, taser darts,
 * seat entities, and all supporting infrastructure. Alongside it sits a food / restaurant
 * framework (machines, ingredients, dishes, restaurants).
 */
@Mod(TelroLio.MODID)
public class TelroLio {

    public static final String MODID = "telrolio";
    /**
     * Shared logger; the constructor logs the registry namespace through it when the mod loads.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Deferred registers only collect named suppliers. Nothing below is constructed until the
     * constructor binds each register to the mod event bus and the matching registry event fires.
     * The registers are declared before any entry because each field initializer calls register on
     * them directly, and a register declared later would still be unset at that point.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    /**
     * Holds both the block items made with registerSimpleBlockItem and the standalone items
     * further down. Each block item reuses its block's registry name, so a block and its item
     * share one id.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    /**
     * Block entity types are built in this registry's event, which the game runs after blocks are
     * registered. That is why their suppliers can call get() on the block holders they list.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MODID);
    /**
     * Every menu here is made with IMenuTypeExtension.create, whose client factory also receives
     * the extra buffer the server writes when it opens the menu. Each menu constructor passed in
     * must therefore accept that buffer form.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, MODID);
    /**
     * Holds the single creative tab, RP_TAB, declared near the end of the class.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /** Burger-theme fridge; its item is also the creative tab icon. */
    public static final DeferredBlock<FridgeBlock> FRIDGE = BLOCKS.register("burger_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER,
                    Restaurant.Shelf.CHILLED,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/fridge_door")));
    /**
     * The RP_TAB icon supplier reads this item. That works only because the icon is built lazily,
     * after items are registered, and not when the field is initialized.
     */
    public static final DeferredItem<BlockItem> FRIDGE_ITEM =
            ITEMS.registerSimpleBlockItem("burger_fridge", FRIDGE);
    /**
     * One block entity type shared by all nine fridge blocks, chilled and drink variants alike.
     * The game checks a block entity against this set of valid blocks, so a new fridge variant
     * must be appended here. The later fridges are named through TelroLio. because Java rejects a
     * bare forward reference to a static field inside an initializer. The lambda defers the actual
     * read until the registry event, when every field has been assigned. build(null) passes no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FridgeBlockEntity>> FRIDGE_BE =
            BLOCK_ENTITIES.register("fridge", () -> BlockEntityType.Builder.of(
                    FridgeBlockEntity::new,
                    FRIDGE.get(), TelroLio.KEBAB_FRIDGE.get(), TelroLio.KEBAB_DRINK_FRIDGE.get(),
                    TelroLio.POULET_FRIDGE.get(), TelroLio.CRAFTY_FRIDGE.get(), TelroLio.CRAFTY_DRINK_FRIDGE.get(),
                    TelroLio.CAFE_FRIDGE.get(), TelroLio.PIZZA_FRIDGE.get(), TelroLio.PIZZA_DRINK_FRIDGE.get()).build(null));

    /**
     * The freezer receives its part block as a method-reference supplier rather than the block
     * itself. The part is declared below and may not be built yet when this block is. The holder
     * is captured now, but its get() only yields a block once the part is registered.
     */
    public static final DeferredBlock<FoodFreezerBlock> FOOD_FREEZER = BLOCKS.register("burger_freezer", () ->
            new FoodFreezerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER,
                    TelroLio.FOOD_FREEZER_PART::get));
    public static final DeferredItem<BlockItem> FOOD_FREEZER_ITEM =
            ITEMS.registerSimpleBlockItem("burger_freezer", FOOD_FREEZER);
    /**
     * Companion block for the freezer, with no block item, so it never appears in the creative
     * tab. Its box spans the full 16 pixels in width and depth but only 15 of 16 in height,
     * leaving its top one pixel below a full block.
     */
    public static final DeferredBlock<MachinePartBlock> FOOD_FREEZER_PART =
            BLOCKS.register("burger_freezer_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 15, 16)));
    /**
     * Shared by the five freezer variants: burger, kebab, poulet, crafty and cafe. A freezer
     * variant added later needs listing here too.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FoodFreezerBlockEntity>> FOOD_FREEZER_BE =
            BLOCK_ENTITIES.register("food_freezer", () -> BlockEntityType.Builder.of(
                    FoodFreezerBlockEntity::new,
                    FOOD_FREEZER.get(), TelroLio.KEBAB_FREEZER.get(), TelroLio.POULET_FREEZER.get(), TelroLio.CRAFTY_FREEZER.get(), TelroLio.CAFE_FREEZER.get()).build(null));

    /**
     * Bread racks take only a restaurant and a strength of 2.0 instead of the usual 3.0; strength
     * sets hardness and blast resistance to the same value. No block entity type in this class
     * lists them.
     */
    public static final DeferredBlock<BreadRackBlock> BREAD_RACK = BLOCKS.register("burger_bread_rack", () ->
            new BreadRackBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).noOcclusion(), Restaurant.BURGER));
    public static final DeferredItem<BlockItem> BREAD_RACK_ITEM =
            ITEMS.registerSimpleBlockItem("burger_bread_rack", BREAD_RACK);

    /**
     * Registered without a restaurant prefix in its id, yet built with Restaurant.BURGER. FRYER_BE
     * below also covers the kebab, poulet and crafty fryers.
     */
    public static final DeferredBlock<FryerBlock> FRYER = BLOCKS.register("fryer", () ->
            new FryerBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER));
    public static final DeferredItem<BlockItem> FRYER_ITEM = ITEMS.registerSimpleBlockItem("fryer", FRYER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FryerBlockEntity>> FRYER_BE =
            BLOCK_ENTITIES.register("fryer", () ->
                    BlockEntityType.Builder.of(FryerBlockEntity::new, FRYER.get(), TelroLio.KEBAB_FRYER.get(), TelroLio.POULET_FRYER.get(), TelroLio.CRAFTY_FRYER.get()).build(null));

    /**
     * Unlike the freezer and prep table, the grill's constructor takes no part supplier, although
     * a grill part block is registered right after it.
     */
    public static final DeferredBlock<GrillBlock> GRILL = BLOCKS.register("grill", () ->
            new GrillBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER));
    public static final DeferredItem<BlockItem> GRILL_ITEM = ITEMS.registerSimpleBlockItem("grill", GRILL);
    /**
     * Built with the same VoxelShape constant as the grill class, GrillBlock.SHAPE, which the
     * crafty grill part also uses.
     */
    public static final DeferredBlock<MachinePartBlock> GRILL_PART =
            BLOCKS.register("grill_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), GrillBlock.SHAPE));
    /**
     * Valid only for the burger and crafty grills; they are the only two GrillBlock instances
     * registered here.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrillBlockEntity>> GRILL_BE =
            BLOCK_ENTITIES.register("grill", () -> BlockEntityType.Builder.of(
                    GrillBlockEntity::new, GRILL.get(), TelroLio.CRAFTY_GRILL.get()).build(null));

    /**
     * Receives its part through a supplier, as the freezer does, so the part holder can be
     * declared after it.
     */
    public static final DeferredBlock<PrepTableBlock> PREP_TABLE = BLOCKS.register("burger_prep_table", () ->
            new PrepTableBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER, TelroLio.PREP_TABLE_PART::get));
    public static final DeferredItem<BlockItem> PREP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("burger_prep_table", PREP_TABLE);
    /**
     * Shares PrepTableBlock.SHAPE with every other prep table part in this class.
     */
    public static final DeferredBlock<MachinePartBlock> PREP_TABLE_PART =
            BLOCKS.register("burger_prep_table_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    PrepTableBlock.SHAPE));
    /**
     * One type for all six prep tables, one per restaurant theme.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PrepTableBlockEntity>> PREP_TABLE_BE =
            BLOCK_ENTITIES.register("prep_table", () -> BlockEntityType.Builder.of(
                    PrepTableBlockEntity::new, PREP_TABLE.get(), TelroLio.KEBAB_PREP_TABLE.get(),
                    TelroLio.POULET_PREP_TABLE.get(), TelroLio.CRAFTY_PREP_TABLE.get(), TelroLio.CAFE_PREP_TABLE.get(), TelroLio.PIZZA_PREP_TABLE.get()).build(null));

    /**
     * The prep table, grill, cooking machine and larder menus are each registered once, with no
     * restaurant attached at registration.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PrepTableMenu>> PREP_TABLE_MENU =
            MENUS.register("prep_table", () -> IMenuTypeExtension.create(PrepTableMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<GrillMenu>> GRILL_MENU =
            MENUS.register("grill", () -> IMenuTypeExtension.create(GrillMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<CookingMachineMenu>> COOKING_MACHINE_MENU =
            MENUS.register("cooking_machine", () -> IMenuTypeExtension.create(CookingMachineMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<LarderMenu>> LARDER_MENU =
            MENUS.register("larder", () -> IMenuTypeExtension.create(LarderMenu::new));

    /**
     * Burger cashier; the block entity type that follows also lists the kebab, poulet, crafty,
     * cafe and pizza cashiers, which are declared later.
     */
    public static final DeferredBlock<CashierBlock> CASHIER = BLOCKS.register("burger_cashier", () ->
            new CashierBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER));
    public static final DeferredItem<BlockItem> CASHIER_ITEM =
            ITEMS.registerSimpleBlockItem("burger_cashier", CASHIER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CashierBlockEntity>> CASHIER_BE =
            BLOCK_ENTITIES.register("cashier", () -> BlockEntityType.Builder.of(
                    CashierBlockEntity::new, CASHIER.get(), TelroLio.KEBAB_CASHIER.get(), TelroLio.POULET_CASHIER.get(),
                    TelroLio.CRAFTY_CASHIER.get(), TelroLio.CAFE_CASHIER.get(), TelroLio.PIZZA_CASHIER.get()).build(null));
    /**
     * Cashier menu registered once under the id cashier, alongside the cashier block entity type.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CashierMenu>> CASHIER_MENU =
            MENUS.register("cashier", () -> IMenuTypeExtension.create(CashierMenu::new));

    /**
     * Drink dispenser for the burger restaurant. DRINK_DISPENSER_BE also covers the poulet
     * dispenser; no other restaurant gets one here.
     */
    public static final DeferredBlock<DrinkDispenserBlock> DRINK_DISPENSER = BLOCKS.register("drink_dispenser", () ->
            new DrinkDispenserBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.BURGER));
    public static final DeferredItem<BlockItem> DRINK_DISPENSER_ITEM =
            ITEMS.registerSimpleBlockItem("drink_dispenser", DRINK_DISPENSER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DrinkDispenserBlockEntity>> DRINK_DISPENSER_BE =
            BLOCK_ENTITIES.register("drink_dispenser", () -> BlockEntityType.Builder.of(
                    DrinkDispenserBlockEntity::new, DRINK_DISPENSER.get(), TelroLio.POULET_DRINK_DISPENSER.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<DrinkDispenserMenu>> DRINK_DISPENSER_MENU =
            MENUS.register("drink_dispenser", () -> IMenuTypeExtension.create(DrinkDispenserMenu::new));

    /**
     * Kebab variants repeat the burger blocks with Restaurant.KEBAB and a kebab_ prefixed id. Each
     * one is a valid host for its block entity type only because it appears in that type's list
     * above.
     */
    public static final DeferredBlock<FridgeBlock> KEBAB_FRIDGE = BLOCKS.register("kebab_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.KEBAB,
                    Restaurant.Shelf.CHILLED,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/fridge_door")));
    public static final DeferredItem<BlockItem> KEBAB_FRIDGE_ITEM = ITEMS.registerSimpleBlockItem("kebab_fridge", KEBAB_FRIDGE);

    /**
     * Drink fridges differ from chilled ones in three arguments, passed through the five-argument
     * constructor: the DRINKS shelf, a separate door texture and a left hinge.
     */
    public static final DeferredBlock<FridgeBlock> KEBAB_DRINK_FRIDGE = BLOCKS.register("kebab_drink_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.KEBAB,
                    Restaurant.Shelf.DRINKS,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/drink_fridge_door"),
                    FridgeBlock.Hinge.LEFT));
    public static final DeferredItem<BlockItem> KEBAB_DRINK_FRIDGE_ITEM =
            ITEMS.registerSimpleBlockItem("kebab_drink_fridge", KEBAB_DRINK_FRIDGE);

    /**
     * Captures KEBAB_FREEZER_PART, not the burger part, so each freezer points at its own part
     * block.
     */
    public static final DeferredBlock<FoodFreezerBlock> KEBAB_FREEZER = BLOCKS.register("kebab_freezer", () ->
            new FoodFreezerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.KEBAB,
                    TelroLio.KEBAB_FREEZER_PART::get));
    public static final DeferredItem<BlockItem> KEBAB_FREEZER_ITEM = ITEMS.registerSimpleBlockItem("kebab_freezer", KEBAB_FREEZER);
    /**
     * Same box as the burger freezer part: the full footprint and 15 pixels high.
     */
    public static final DeferredBlock<MachinePartBlock> KEBAB_FREEZER_PART =
            BLOCKS.register("kebab_freezer_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 15, 16)));

    /**
     * Unlike the other kitchen blocks, the spit takes no restaurant argument. It is the only block
     * listed in KEBAB_SPIT_BE and has its own menu type.
     */
    public static final DeferredBlock<KebabSpitBlock> KEBAB_SPIT = BLOCKS.register("kebab_spit", () ->
            new KebabSpitBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion()));
    public static final DeferredItem<BlockItem> KEBAB_SPIT_ITEM = ITEMS.registerSimpleBlockItem("kebab_spit", KEBAB_SPIT);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KebabSpitBlockEntity>> KEBAB_SPIT_BE =
            BLOCK_ENTITIES.register("kebab_spit", () -> BlockEntityType.Builder.of(
                    KebabSpitBlockEntity::new, KEBAB_SPIT.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<KebabSpitMenu>> KEBAB_SPIT_MENU =
            MENUS.register("kebab_spit", () -> IMenuTypeExtension.create(KebabSpitMenu::new));

    /**
     * Kebab prep table with its own part block, both sharing PrepTableBlock.SHAPE with the other
     * prep tables.
     */
    public static final DeferredBlock<PrepTableBlock> KEBAB_PREP_TABLE = BLOCKS.register("kebab_prep_table", () ->
            new PrepTableBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.KEBAB,
                    TelroLio.KEBAB_PREP_TABLE_PART::get));
    public static final DeferredItem<BlockItem> KEBAB_PREP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("kebab_prep_table", KEBAB_PREP_TABLE);
    public static final DeferredBlock<MachinePartBlock> KEBAB_PREP_TABLE_PART =
            BLOCKS.register("kebab_prep_table_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    PrepTableBlock.SHAPE));

    /**
     * Kebab fryer and cashier get no block entity type of their own; they are hosts for FRYER_BE
     * and CASHIER_BE above.
     */
    public static final DeferredBlock<FryerBlock> KEBAB_FRYER = BLOCKS.register("kebab_fryer", () ->
            new FryerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.KEBAB));
    public static final DeferredItem<BlockItem> KEBAB_FRYER_ITEM = ITEMS.registerSimpleBlockItem("kebab_fryer", KEBAB_FRYER);

    public static final DeferredBlock<CashierBlock> KEBAB_CASHIER = BLOCKS.register("kebab_cashier", () ->
            new CashierBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.KEBAB));
    public static final DeferredItem<BlockItem> KEBAB_CASHIER_ITEM = ITEMS.registerSimpleBlockItem("kebab_cashier", KEBAB_CASHIER);

    /**
     * Poulet variants are a fridge, freezer, bread rack, prep table, fryer, cashier and drink
     * dispenser, with no drink fridge and no grill.
     */
    public static final DeferredBlock<FridgeBlock> POULET_FRIDGE = BLOCKS.register("poulet_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.POULET,
                    Restaurant.Shelf.CHILLED,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/fridge_door")));
    public static final DeferredItem<BlockItem> POULET_FRIDGE_ITEM = ITEMS.registerSimpleBlockItem("poulet_fridge", POULET_FRIDGE);

    /**
     * Points at POULET_FREEZER_PART, declared just below, through the same deferred supplier
     * pattern as the other freezers.
     */
    public static final DeferredBlock<FoodFreezerBlock> POULET_FREEZER = BLOCKS.register("poulet_freezer", () ->
            new FoodFreezerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.POULET,
                    TelroLio.POULET_FREEZER_PART::get));
    public static final DeferredItem<BlockItem> POULET_FREEZER_ITEM = ITEMS.registerSimpleBlockItem("poulet_freezer", POULET_FREEZER);
    public static final DeferredBlock<MachinePartBlock> POULET_FREEZER_PART =
            BLOCKS.register("poulet_freezer_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 15, 16)));

    /**
     * Second BreadRackBlock, with the same 2.0 strength as the burger rack.
     */
    public static final DeferredBlock<BreadRackBlock> POULET_BREAD_RACK = BLOCKS.register("poulet_bread_rack", () ->
            new BreadRackBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).noOcclusion(), Restaurant.POULET));
    public static final DeferredItem<BlockItem> POULET_BREAD_RACK_ITEM = ITEMS.registerSimpleBlockItem("poulet_bread_rack", POULET_BREAD_RACK);

    public static final DeferredBlock<PrepTableBlock> POULET_PREP_TABLE = BLOCKS.register("poulet_prep_table", () ->
            new PrepTableBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.POULET,
                    TelroLio.POULET_PREP_TABLE_PART::get));
    public static final DeferredItem<BlockItem> POULET_PREP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("poulet_prep_table", POULET_PREP_TABLE);
    public static final DeferredBlock<MachinePartBlock> POULET_PREP_TABLE_PART =
            BLOCKS.register("poulet_prep_table_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    PrepTableBlock.SHAPE));

    public static final DeferredBlock<FryerBlock> POULET_FRYER = BLOCKS.register("poulet_fryer", () ->
            new FryerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.POULET));
    public static final DeferredItem<BlockItem> POULET_FRYER_ITEM = ITEMS.registerSimpleBlockItem("poulet_fryer", POULET_FRYER);

    public static final DeferredBlock<CashierBlock> POULET_CASHIER = BLOCKS.register("poulet_cashier", () ->
            new CashierBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.POULET));
    public static final DeferredItem<BlockItem> POULET_CASHIER_ITEM = ITEMS.registerSimpleBlockItem("poulet_cashier", POULET_CASHIER);

    /**
     * Listed in DRINK_DISPENSER_BE alongside the burger dispenser. The creative tab places its
     * item after the crafty group rather than with the poulet blocks.
     */
    public static final DeferredBlock<DrinkDispenserBlock> POULET_DRINK_DISPENSER = BLOCKS.register("poulet_drink_dispenser", () ->
            new DrinkDispenserBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.POULET));
    public static final DeferredItem<BlockItem> POULET_DRINK_DISPENSER_ITEM = ITEMS.registerSimpleBlockItem("poulet_drink_dispenser", POULET_DRINK_DISPENSER);

    /**
     * Crafty variants include the second grill and the only rice cooker, both built with
     * Restaurant.CRAFTY.
     */
    public static final DeferredBlock<FridgeBlock> CRAFTY_FRIDGE = BLOCKS.register("crafty_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY,
                    Restaurant.Shelf.CHILLED,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/fridge_door")));
    public static final DeferredItem<BlockItem> CRAFTY_FRIDGE_ITEM = ITEMS.registerSimpleBlockItem("crafty_fridge", CRAFTY_FRIDGE);

    /**
     * Second of the three drink fridges, with the same DRINKS shelf, door texture and left hinge
     * as the kebab one.
     */
    public static final DeferredBlock<FridgeBlock> CRAFTY_DRINK_FRIDGE = BLOCKS.register("crafty_drink_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY,
                    Restaurant.Shelf.DRINKS,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/drink_fridge_door"),
                    FridgeBlock.Hinge.LEFT));
    public static final DeferredItem<BlockItem> CRAFTY_DRINK_FRIDGE_ITEM =
            ITEMS.registerSimpleBlockItem("crafty_drink_fridge", CRAFTY_DRINK_FRIDGE);

    public static final DeferredBlock<FoodFreezerBlock> CRAFTY_FREEZER = BLOCKS.register("crafty_freezer", () ->
            new FoodFreezerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY,
                    TelroLio.CRAFTY_FREEZER_PART::get));
    public static final DeferredItem<BlockItem> CRAFTY_FREEZER_ITEM = ITEMS.registerSimpleBlockItem("crafty_freezer", CRAFTY_FREEZER);
    public static final DeferredBlock<MachinePartBlock> CRAFTY_FREEZER_PART =
            BLOCKS.register("crafty_freezer_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 15, 16)));

    /**
     * Second GrillBlock, built with the crafty restaurant through a two-argument constructor and
     * listed in GRILL_BE.
     */
    public static final DeferredBlock<GrillBlock> CRAFTY_GRILL = BLOCKS.register("crafty_grill", () ->
            new GrillBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY));
    public static final DeferredItem<BlockItem> CRAFTY_GRILL_ITEM = ITEMS.registerSimpleBlockItem("crafty_grill", CRAFTY_GRILL);
    /**
     * Part block for the crafty grill, with the same GrillBlock.SHAPE as the burger grill part.
     */
    public static final DeferredBlock<MachinePartBlock> CRAFTY_GRILL_PART =
            BLOCKS.register("crafty_grill_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    GrillBlock.SHAPE));

    public static final DeferredBlock<FryerBlock> CRAFTY_FRYER = BLOCKS.register("crafty_fryer", () ->
            new FryerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY));
    public static final DeferredItem<BlockItem> CRAFTY_FRYER_ITEM = ITEMS.registerSimpleBlockItem("crafty_fryer", CRAFTY_FRYER);

    /**
     * The registry id is crafty_rice_cooker, while its block entity type is registered as
     * rice_cooker. Saves store those ids, not the field names.
     */
    public static final DeferredBlock<RiceCookerBlock> RICE_COOKER = BLOCKS.register("crafty_rice_cooker", () ->
            new RiceCookerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY));
    public static final DeferredItem<BlockItem> RICE_COOKER_ITEM = ITEMS.registerSimpleBlockItem("crafty_rice_cooker", RICE_COOKER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RiceCookerBlockEntity>> RICE_COOKER_BE =
            BLOCK_ENTITIES.register("rice_cooker", () -> BlockEntityType.Builder.of(
                    RiceCookerBlockEntity::new, RICE_COOKER.get()).build(null));

    public static final DeferredBlock<PrepTableBlock> CRAFTY_PREP_TABLE = BLOCKS.register("crafty_prep_table", () ->
            new PrepTableBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY,
                    TelroLio.CRAFTY_PREP_TABLE_PART::get));
    public static final DeferredItem<BlockItem> CRAFTY_PREP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("crafty_prep_table", CRAFTY_PREP_TABLE);
    public static final DeferredBlock<MachinePartBlock> CRAFTY_PREP_TABLE_PART =
            BLOCKS.register("crafty_prep_table_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    PrepTableBlock.SHAPE));

    public static final DeferredBlock<CashierBlock> CRAFTY_CASHIER = BLOCKS.register("crafty_cashier", () ->
            new CashierBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CRAFTY));
    public static final DeferredItem<BlockItem> CRAFTY_CASHIER_ITEM = ITEMS.registerSimpleBlockItem("crafty_cashier", CRAFTY_CASHIER);

    /**
     * Cafe blocks add a grinder, a coffee maker and an oven, each with its own block entity type.
     * The cafe shelf uses the bread rack class.
     */
    public static final DeferredBlock<FridgeBlock> CAFE_FRIDGE = BLOCKS.register("cafe_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE,
                    Restaurant.Shelf.CHILLED,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/fridge_door")));
    public static final DeferredItem<BlockItem> CAFE_FRIDGE_ITEM = ITEMS.registerSimpleBlockItem("cafe_fridge", CAFE_FRIDGE);

    public static final DeferredBlock<FoodFreezerBlock> CAFE_FREEZER = BLOCKS.register("cafe_freezer", () ->
            new FoodFreezerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE,
                    TelroLio.CAFE_FREEZER_PART::get));
    public static final DeferredItem<BlockItem> CAFE_FREEZER_ITEM = ITEMS.registerSimpleBlockItem("cafe_freezer", CAFE_FREEZER);
    public static final DeferredBlock<MachinePartBlock> CAFE_FREEZER_PART =
            BLOCKS.register("cafe_freezer_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 15, 16)));

    /**
     * A BreadRackBlock under another id, with the bread rack strength of 2.0.
     */
    public static final DeferredBlock<BreadRackBlock> CAFE_SHELF = BLOCKS.register("cafe_shelf", () ->
            new BreadRackBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).noOcclusion(), Restaurant.CAFE));
    public static final DeferredItem<BlockItem> CAFE_SHELF_ITEM = ITEMS.registerSimpleBlockItem("cafe_shelf", CAFE_SHELF);

    /**
     * The grinder and coffee maker each have a block entity type with a single valid block.
     */
    public static final DeferredBlock<CoffeeGrinderBlock> COFFEE_GRINDER = BLOCKS.register("cafe_grinder", () ->
            new CoffeeGrinderBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE));
    public static final DeferredItem<BlockItem> COFFEE_GRINDER_ITEM = ITEMS.registerSimpleBlockItem("cafe_grinder", COFFEE_GRINDER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoffeeGrinderBlockEntity>> COFFEE_GRINDER_BE =
            BLOCK_ENTITIES.register("coffee_grinder", () -> BlockEntityType.Builder.of(
                    CoffeeGrinderBlockEntity::new, COFFEE_GRINDER.get()).build(null));

    public static final DeferredBlock<CoffeeMakerBlock> COFFEE_MAKER = BLOCKS.register("cafe_coffee_maker", () ->
            new CoffeeMakerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE));
    public static final DeferredItem<BlockItem> COFFEE_MAKER_ITEM = ITEMS.registerSimpleBlockItem("cafe_coffee_maker", COFFEE_MAKER);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoffeeMakerBlockEntity>> COFFEE_MAKER_BE =
            BLOCK_ENTITIES.register("coffee_maker", () -> BlockEntityType.Builder.of(
                    CoffeeMakerBlockEntity::new, COFFEE_MAKER.get()).build(null));

    public static final DeferredBlock<OvenBlock> CAFE_OVEN = BLOCKS.register("cafe_oven", () ->
            new OvenBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE));
    public static final DeferredItem<BlockItem> CAFE_OVEN_ITEM = ITEMS.registerSimpleBlockItem("cafe_oven", CAFE_OVEN);
    /**
     * Named OVEN_BE and registered as oven, yet its only valid block is the cafe oven; the pizza
     * oven has its own type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OvenBlockEntity>> OVEN_BE =
            BLOCK_ENTITIES.register("oven", () -> BlockEntityType.Builder.of(
                    OvenBlockEntity::new, CAFE_OVEN.get()).build(null));

    /**
     * Cafe prep table with its own part block, listed in PREP_TABLE_BE like the others.
     */
    public static final DeferredBlock<PrepTableBlock> CAFE_PREP_TABLE = BLOCKS.register("cafe_prep_table", () ->
            new PrepTableBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE,
                    TelroLio.CAFE_PREP_TABLE_PART::get));
    public static final DeferredItem<BlockItem> CAFE_PREP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("cafe_prep_table", CAFE_PREP_TABLE);
    public static final DeferredBlock<MachinePartBlock> CAFE_PREP_TABLE_PART =
            BLOCKS.register("cafe_prep_table_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    PrepTableBlock.SHAPE));

    public static final DeferredBlock<CashierBlock> CAFE_CASHIER = BLOCKS.register("cafe_cashier", () ->
            new CashierBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.CAFE));
    public static final DeferredItem<BlockItem> CAFE_CASHIER_ITEM = ITEMS.registerSimpleBlockItem("cafe_cashier", CAFE_CASHIER);

    /**
     * Pizzeria variants use Restaurant.PIZZERIA, while their ids use the pizza_ prefix. The
     * pizzeria has no freezer or fryer here; instead it has supply crates for the DRY and FUEL
     * shelves.
     */
    public static final DeferredBlock<FridgeBlock> PIZZA_FRIDGE = BLOCKS.register("pizza_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.PIZZERIA,
                    Restaurant.Shelf.CHILLED,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/fridge_door")));
    public static final DeferredItem<BlockItem> PIZZA_FRIDGE_ITEM = ITEMS.registerSimpleBlockItem("pizza_fridge", PIZZA_FRIDGE);

    public static final DeferredBlock<FridgeBlock> PIZZA_DRINK_FRIDGE = BLOCKS.register("pizza_drink_fridge", () ->
            new FridgeBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.PIZZERIA,
                    Restaurant.Shelf.DRINKS,
                    ResourceLocation.fromNamespaceAndPath(MODID, "block/drink_fridge_door"),
                    FridgeBlock.Hinge.LEFT));
    public static final DeferredItem<BlockItem> PIZZA_DRINK_FRIDGE_ITEM =
            ITEMS.registerSimpleBlockItem("pizza_drink_fridge", PIZZA_DRINK_FRIDGE);

    /**
     * A box from 2 to 14 on both horizontal axes and 14 high gives a 12 by 12 footprint centred in
     * the block, 14 of 16 pixels tall.
     */
    public static final DeferredBlock<SupplyCrateBlock> FLOUR_SACK = BLOCKS.register("flour_sack", () ->
            new SupplyCrateBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).noOcclusion(), Restaurant.PIZZERIA,
                    Restaurant.Shelf.DRY, net.minecraft.world.level.block.Block.box(2, 0, 2, 14, 14, 14)));
    public static final DeferredItem<BlockItem> FLOUR_SACK_ITEM = ITEMS.registerSimpleBlockItem("flour_sack", FLOUR_SACK);

    /**
     * The box spans the full 16 pixels along x, 10 pixels up, and from 2 to 13 along z. That makes
     * it 11 pixels deep, two pixels from the z=0 face and three from the z=16 face.
     */
    public static final DeferredBlock<SupplyCrateBlock> WOOD_PILE = BLOCKS.register("wood_pile", () ->
            new SupplyCrateBlock(
                    BlockBehaviour.Properties.of().strength(2.0f).noOcclusion(), Restaurant.PIZZERIA,
                    Restaurant.Shelf.FUEL, net.minecraft.world.level.block.Block.box(0, 0, 2, 16, 10, 13)));
    public static final DeferredItem<BlockItem> WOOD_PILE_ITEM = ITEMS.registerSimpleBlockItem("wood_pile", WOOD_PILE);

    /**
     * Uses the four-argument crate constructor with no box and a strength of 2.5, between the sack
     * and the machines. Its restaurant is the cafe, not the pizzeria.
     */
    public static final DeferredBlock<SupplyCrateBlock> CAFE_CUPBOARD = BLOCKS.register("cafe_cupboard", () ->
            new SupplyCrateBlock(
                    BlockBehaviour.Properties.of().strength(2.5f).noOcclusion(), Restaurant.CAFE,
                    Restaurant.Shelf.DRY));
    public static final DeferredItem<BlockItem> CAFE_CUPBOARD_ITEM =
            ITEMS.registerSimpleBlockItem("cafe_cupboard", CAFE_CUPBOARD);

    public static final DeferredBlock<DoughMixerBlock> DOUGH_MIXER = BLOCKS.register("dough_mixer", () ->
            new DoughMixerBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.PIZZERIA));
    public static final DeferredItem<BlockItem> DOUGH_MIXER_ITEM = ITEMS.registerSimpleBlockItem("dough_mixer", DOUGH_MIXER);
    /**
     * A lambda rather than a constructor reference, because the block entity needs a third
     * argument, MixingMachine.DOUGH_MIXER, that the two-argument (pos, state) factory cannot pass.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MixerBlockEntity>> DOUGH_MIXER_BE =
            BLOCK_ENTITIES.register("dough_mixer", () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MixerBlockEntity(pos, state, MixingMachine.DOUGH_MIXER),
                    DOUGH_MIXER.get()).build(null));

    /**
     * Strength 4.0 makes it, with its part and the ATM, the hardest block registered here. Its
     * constructor is given no part supplier.
     */
    public static final DeferredBlock<PizzaOvenBlock> PIZZA_OVEN = BLOCKS.register("pizza_oven", () ->
            new PizzaOvenBlock(
                    BlockBehaviour.Properties.of().strength(4.0f).noOcclusion(), Restaurant.PIZZERIA));
    public static final DeferredItem<BlockItem> PIZZA_OVEN_ITEM = ITEMS.registerSimpleBlockItem("pizza_oven", PIZZA_OVEN);
    /**
     * Uses BigMachinePartBlock rather than MachinePartBlock, with a full 16 by 16 by 16 box.
     */
    public static final DeferredBlock<BigMachinePartBlock> PIZZA_OVEN_PART =
            BLOCKS.register("pizza_oven_part", () -> new BigMachinePartBlock(
                    BlockBehaviour.Properties.of().strength(4.0f).noOcclusion(),
                    net.minecraft.world.level.block.Block.box(0, 0, 0, 16, 16, 16)));
    /**
     * Pizza oven type, with the pizza oven as its single valid block; its menu type follows.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PizzaOvenBlockEntity>> PIZZA_OVEN_BE =
            BLOCK_ENTITIES.register("pizza_oven", () -> BlockEntityType.Builder.of(
                    PizzaOvenBlockEntity::new, PIZZA_OVEN.get()).build(null));
    public static final DeferredHolder<MenuType<?>, MenuType<PizzaOvenMenu>> PIZZA_OVEN_MENU =
            MENUS.register("pizza_oven", () -> IMenuTypeExtension.create(PizzaOvenMenu::new));

    public static final DeferredBlock<PrepTableBlock> PIZZA_PREP_TABLE = BLOCKS.register("pizza_prep_table", () ->
            new PrepTableBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.PIZZERIA,
                    TelroLio.PIZZA_PREP_TABLE_PART::get));
    public static final DeferredItem<BlockItem> PIZZA_PREP_TABLE_ITEM =
            ITEMS.registerSimpleBlockItem("pizza_prep_table", PIZZA_PREP_TABLE);
    public static final DeferredBlock<MachinePartBlock> PIZZA_PREP_TABLE_PART =
            BLOCKS.register("pizza_prep_table_part", () -> new MachinePartBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(),
                    PrepTableBlock.SHAPE));

    public static final DeferredBlock<CashierBlock> PIZZA_CASHIER = BLOCKS.register("pizza_cashier", () ->
            new CashierBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion(), Restaurant.PIZZERIA));
    public static final DeferredItem<BlockItem> PIZZA_CASHIER_ITEM =
            ITEMS.registerSimpleBlockItem("pizza_cashier", PIZZA_CASHIER);

    /**
     * Entity types register separately from the blocks and items. The register is declared before
     * the first entity holder because those initializers call register on it immediately.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, MODID);

    /**
     * The 0.6 wide, 1.95 tall box matches a vanilla villager, and clients track it within 10
     * chunks. Its attributes are supplied in registerEntityAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShopkeeperEntity>> SHOPKEEPER =
            ENTITY_TYPES.register("shopkeeper", () -> EntityType.Builder.of(ShopkeeperEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("shopkeeper"));

    /**
     * A near-zero 0.001 box that cannot be summoned by command and is never written to disk, so no
     * seat survives a reload. With updateInterval at Integer.MAX_VALUE, the server effectively
     * sends no periodic position updates after spawning.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SeatEntity>> SEAT =
            ENTITY_TYPES.register("seat", () -> EntityType.Builder.of(SeatEntity::new, MobCategory.MISC)
                    .sized(0.001f, 0.001f).noSummon().noSave().clientTrackingRange(8)
                    .updateInterval(Integer.MAX_VALUE).build("seat"));

    public static final DeferredBlock<TicketMachineBlock> TICKET_MACHINE = BLOCKS.register("ticket_machine", () ->
            new TicketMachineBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion()));
    public static final DeferredItem<BlockItem> TICKET_MACHINE_ITEM =
            ITEMS.registerSimpleBlockItem("ticket_machine", TICKET_MACHINE);

    /**
     * The ATM and the two turnstiles are the only blocks here with the metal sound. At strength
     * 4.0 the ATM is as hard as the pizza oven.
     */
    public static final DeferredBlock<AtmBlock> ATM = BLOCKS.register("atm", () ->
            new AtmBlock(BlockBehaviour.Properties.of().strength(4.0f).noOcclusion()
                    .sound(SoundType.METAL)));
    public static final DeferredItem<BlockItem> ATM_ITEM = ITEMS.registerSimpleBlockItem("atm", ATM);
    public static final DeferredHolder<MenuType<?>, MenuType<AtmMenu>> ATM_MENU =
            MENUS.register("atm", () -> IMenuTypeExtension.create(AtmMenu::new));

    /**
     * Leaves out noOcclusion, so unlike every other block here it is treated as a full occluding
     * cube when neighbour faces are culled.
     */
    public static final DeferredBlock<StationDepartureBlock> STATION_DEPARTURE = BLOCKS.register("station_departure", () ->
            new StationDepartureBlock(BlockBehaviour.Properties.of().strength(3.0f)));
    public static final DeferredItem<BlockItem> STATION_DEPARTURE_ITEM =
            ITEMS.registerSimpleBlockItem("station_departure", STATION_DEPARTURE);

    /**
     * The two turnstile blocks share one class and one block entity type, differing only in the
     * credential: TICKET here, IDENTITY for turnstile_id.
     */
    public static final DeferredBlock<TurnstileBlock> TURNSTILE = BLOCKS.register("turnstile", () ->
            new TurnstileBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion()
                    .sound(SoundType.METAL), TurnstileBlock.Credential.TICKET));
    public static final DeferredItem<BlockItem> TURNSTILE_ITEM =
            ITEMS.registerSimpleBlockItem("turnstile", TURNSTILE);

    public static final DeferredBlock<TurnstileBlock> TURNSTILE_ID = BLOCKS.register("turnstile_id", () ->
            new TurnstileBlock(BlockBehaviour.Properties.of().strength(3.0f).noOcclusion()
                    .sound(SoundType.METAL), TurnstileBlock.Credential.IDENTITY));
    public static final DeferredItem<BlockItem> TURNSTILE_ID_ITEM =
            ITEMS.registerSimpleBlockItem("turnstile_id", TURNSTILE_ID);

    /**
     * Lists both turnstile variants; a turnstile block added with another credential must be added
     * here as well.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TurnstileBlockEntity>> TURNSTILE_BE =
            BLOCK_ENTITIES.register("turnstile", () -> BlockEntityType.Builder.of(
                    TurnstileBlockEntity::new, TURNSTILE.get(), TURNSTILE_ID.get()).build(null));

    /**
     * Stacks to one, like every standalone item here except the serflex at 16.
     */
    public static final DeferredItem<IdCardItem> ID_CARD =
            ITEMS.register("id_card", () -> new IdCardItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<PoliceRadioItem> POLICE_RADIO =
            ITEMS.register("police_radio", () -> new PoliceRadioItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<TaserItem> TASER =
            ITEMS.register("taser", () -> new TaserItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<SerflexItem> SERFLEX =
            ITEMS.register("serflex", () -> new SerflexItem(new Item.Properties().stacksTo(16)));

    public static final DeferredItem<HandcuffsItem> HANDCUFFS =
            ITEMS.register("handcuffs", () -> new HandcuffsItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<LicenceItem> LICENCE_CARD =
            ITEMS.register("licence", () -> new LicenceItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<LicenceBookItem> LICENCE_BOOK =
            ITEMS.register("licence_book", () -> new LicenceBookItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<SacocheItem> SACOCHE =
            ITEMS.register("sacoche", () -> new SacocheItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<PhoneItem> PHONE =
            ITEMS.register("phone", () -> new PhoneItem(new Item.Properties().stacksTo(1)));

    /**
     * durability(2) gives the crowbar a maximum damage of 2. By vanilla rules a damageable item
     * also stacks to one, so stacksTo(1) before it changes nothing.
     */
    public static final DeferredItem<CrowbarItem> CROWBAR =
            ITEMS.register("crowbar", () -> new CrowbarItem(new Item.Properties().stacksTo(1).durability(2)));

    /**
     * The dart's 0.25 box is tracked within 4 chunks and resynced every 10 ticks, far more often
     * than the seat.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TaserDart>> TASER_DART =
            ENTITY_TYPES.register("taser_dart", () -> EntityType.Builder.<TaserDart>of(TaserDart::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f).clientTrackingRange(4).updateInterval(10).build("taser_dart"));

    /**
     * Same size and tracking range as the shopkeeper; it also needs its attributes from
     * registerEntityAttributes.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ClerkEntity>> CLERK =
            ENTITY_TYPES.register("clerk", () -> EntityType.Builder.of(ClerkEntity::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).clientTrackingRange(10).build("clerk"));

    public static final DeferredItem<TravelCardItem> TRAVEL_CARD =
            ITEMS.register("travel_card", () -> new TravelCardItem(new Item.Properties().stacksTo(1)));

    /**
     * The remaining menus use the same buffer-reading factory as those above and are registered
     * without any block.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CityMapMenu>> CITY_MAP_MENU =
            MENUS.register("city_map", () -> IMenuTypeExtension.create(CityMapMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TicketMenu>> TICKET_MENU =
            MENUS.register("ticket", () -> IMenuTypeExtension.create(TicketMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SearchMenu>> SEARCH_MENU =
            MENUS.register("search", () -> IMenuTypeExtension.create(SearchMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SacocheMenu>> SACOCHE_MENU =
            MENUS.register("sacoche", () -> IMenuTypeExtension.create(SacocheMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ShopMenu>> SHOP_MENU =
            MENUS.register("shop", () -> IMenuTypeExtension.create(ShopMenu::new));

    /**
     * The title comes from the itemGroup.telrolio translation key, and withTabsBefore(SPAWN_EGGS)
     * orders this tab after the vanilla spawn egg tab. The icon supplier runs only when the tab is
     * drawn.
     */
    public static final DeferredHolder<net.minecraft.world.item.CreativeModeTab, net.minecraft.world.item.CreativeModeTab> RP_TAB =
            CREATIVE_MODE_TABS.register("rp",
                    () -> net.minecraft.world.item.CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.telrolio"))
                            .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                            .icon(() -> new ItemStack(FRIDGE_ITEM.get()))
                            .displayItems((params, output) -> {
                                // Display order follows the order of accept calls: transit and
                                // police items first, then each restaurant's blocks grouped by
                                // theme. Part blocks have no item and are absent.
                                output.accept(TICKET_MACHINE_ITEM.get());
                                output.accept(STATION_DEPARTURE_ITEM.get());
                                output.accept(ATM_ITEM.get());
                                output.accept(TURNSTILE_ITEM.get());
                                output.accept(TURNSTILE_ID_ITEM.get());
                                output.accept(TRAVEL_CARD.get());
                                output.accept(ID_CARD.get());
                                output.accept(POLICE_RADIO.get());
                                output.accept(TASER.get());
                                output.accept(SERFLEX.get());
                                output.accept(HANDCUFFS.get());
                                output.accept(LICENCE_CARD.get());
                                output.accept(LICENCE_BOOK.get());
                                output.accept(SACOCHE.get());
                                output.accept(CROWBAR.get());
                                output.accept(PHONE.get());
                                // Burger group: fridge, freezer, bread rack, fryer, grill, prep
                                // table, cashier and drink dispenser.
                                output.accept(FRIDGE_ITEM.get());
                                output.accept(FOOD_FREEZER_ITEM.get());
                                output.accept(BREAD_RACK_ITEM.get());
                                output.accept(FRYER_ITEM.get());
                                output.accept(GRILL_ITEM.get());
                                output.accept(PREP_TABLE_ITEM.get());
                                output.accept(CASHIER_ITEM.get());
                                output.accept(DRINK_DISPENSER_ITEM.get());
                                output.accept(KEBAB_FRIDGE_ITEM.get());
                                output.accept(KEBAB_DRINK_FRIDGE_ITEM.get());
                                output.accept(KEBAB_FREEZER_ITEM.get());
                                output.accept(KEBAB_SPIT_ITEM.get());
                                output.accept(KEBAB_PREP_TABLE_ITEM.get());
                                output.accept(KEBAB_FRYER_ITEM.get());
                                output.accept(KEBAB_CASHIER_ITEM.get());
                                output.accept(POULET_FRIDGE_ITEM.get());
                                output.accept(POULET_FREEZER_ITEM.get());
                                output.accept(POULET_BREAD_RACK_ITEM.get());
                                output.accept(POULET_PREP_TABLE_ITEM.get());
                                output.accept(POULET_FRYER_ITEM.get());
                                output.accept(POULET_CASHIER_ITEM.get());
                                output.accept(CRAFTY_FRIDGE_ITEM.get());
                                output.accept(CRAFTY_DRINK_FRIDGE_ITEM.get());
                                output.accept(CRAFTY_FREEZER_ITEM.get());
                                output.accept(CRAFTY_GRILL_ITEM.get());
                                output.accept(CRAFTY_FRYER_ITEM.get());
                                output.accept(RICE_COOKER_ITEM.get());
                                output.accept(CRAFTY_PREP_TABLE_ITEM.get());
                                output.accept(CRAFTY_CASHIER_ITEM.get());
                                // The poulet dispenser is accepted here, after the crafty group,
                                // so it shows apart from the other poulet blocks.
                                output.accept(POULET_DRINK_DISPENSER_ITEM.get());
                                output.accept(CAFE_FRIDGE_ITEM.get());
                                output.accept(CAFE_FREEZER_ITEM.get());
                                output.accept(CAFE_SHELF_ITEM.get());
                                output.accept(CAFE_CUPBOARD_ITEM.get());
                                output.accept(COFFEE_GRINDER_ITEM.get());
                                output.accept(COFFEE_MAKER_ITEM.get());
                                output.accept(CAFE_OVEN_ITEM.get());
                                output.accept(CAFE_PREP_TABLE_ITEM.get());
                                output.accept(CAFE_CASHIER_ITEM.get());
                                output.accept(PIZZA_FRIDGE_ITEM.get());
                                output.accept(PIZZA_DRINK_FRIDGE_ITEM.get());
                                output.accept(FLOUR_SACK_ITEM.get());
                                output.accept(WOOD_PILE_ITEM.get());
                                output.accept(DOUGH_MIXER_ITEM.get());
                                output.accept(PIZZA_OVEN_ITEM.get());
                                output.accept(PIZZA_PREP_TABLE_ITEM.get());
                                output.accept(PIZZA_CASHIER_ITEM.get());
                                // Ingredients and dishes are not fields of this class. They come
                                // from KitchenItems entries, whose values are holders resolved
                                // with get(), and are listed after every block item in the order
                                // KitchenItems returns them. An entry added there appears in the
                                // tab without editing this list.
                                for (var e : KitchenItems.ingredients()) output.accept(e.getValue().get());
                                for (var e : KitchenItems.dishes()) output.accept(e.getValue().get());
                            }).build()
            );

    /**
     * NeoForge constructs this class once at mod load and passes the mod event bus and container.
     * Static initialization has already run, so every holder field exists, but none is bound yet.
     */
    public TelroLio(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("[RP] RP mod loading - registries under '{}'", MODID);
        // Called before any register is bound to the bus, so whatever entries it sets up are in
        // place before the registry events run and before the tab lists its ingredients and
        // dishes.
        KitchenItems.register();
        // The order of these bind calls does not decide the registry event order, which the game
        // fixes per registry type.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        // Data components and attachments are registered by other classes against the same bus.
        RpComponents.COMPONENTS.register(modEventBus);
        ModAttachments.register(modEventBus);
        // Both listeners take their event type from the method's parameter, so
        // registerEntityAttributes receives EntityAttributeCreationEvent.
        modEventBus.addListener(RpPayloads::register);
        modEventBus.addListener(TelroLio::registerEntityAttributes);

        // A SERVER config built from RpConfig.SPEC; its values are available only once a server
        // has loaded it, which fires the Loading event handled below.
        modContainer.registerConfig(ModConfig.Type.SERVER, RpConfig.SPEC);

        // Forget cached prices when the server config is (re)loaded. The bus takes no listener on
        // the abstract ModConfigEvent, so the one check serves both concrete events.
        java.util.function.Consumer<ModConfigEvent> forgetPrices = event -> {
            // Any config event whose spec is not RpConfig.SPEC is ignored, so only this spec's
            // loads clear the price cache.
            if (event.getConfig().getSpec() == RpConfig.SPEC) {
                Prices.forget();
            }
        };
        // forgetPrices::accept adapts the shared Consumer<ModConfigEvent> to each concrete event
        // class. Loading covers the first load and Reloading a later change of the file.
        modEventBus.addListener(ModConfigEvent.Loading.class, forgetPrices::accept);
        modEventBus.addListener(ModConfigEvent.Reloading.class, forgetPrices::accept);
    }

    /**
     * The shopkeeper and clerk get their attribute sets here, each built from its class's
     * createAttributes builder; the seat and taser dart get none. An entity type that needs
     * attributes and is not given them here fails when spawned.
     */
    private static void registerEntityAttributes(
            EntityAttributeCreationEvent event) {
        event.put(SHOPKEEPER.get(), ShopkeeperEntity.createAttributes().build());
        event.put(CLERK.get(), ClerkEntity.createAttributes().build());
    }
}
