/*
 * Connects the client side of the mod to NeoForge's client registration events on the mod bus. It
 * declares eleven standalone model locations for appliance parts and registers them for baking. It
 * binds renderers to block entity and entity types, adds an outfit layer to the player renderers,
 * gives pizza items a numeric model property, and attaches a screen to each menu type. The model
 * fields are public so renderers can look up the baked parts. Each handler runs once, when its
 * event fires during client startup.
 */
package com.telrolio;

import com.telrolio.client.renderer.AppliancePieceRenderer;
import com.telrolio.client.renderer.CashierRenderer;
import com.telrolio.client.renderer.ClerkRenderer;
import com.telrolio.client.renderer.DrinkDispenserRenderer;
import com.telrolio.client.renderer.FoodFreezerRenderer;
import com.telrolio.client.renderer.FridgeRenderer;
import com.telrolio.client.renderer.GrillRenderer;
import com.telrolio.client.renderer.JobOutfitLayer;
import com.telrolio.client.renderer.KebabSpitRenderer;
import com.telrolio.client.renderer.OvenDoorRenderer;
import com.telrolio.client.renderer.PizzaOvenRenderer;
import com.telrolio.client.renderer.ShopkeeperRenderer;

/** Client side: extra models, renderers, item properties and menu screens. */
@net.neoforged.fml.common.Mod(value = "telrolio", dist = net.neoforged.api.distmarker.Dist.CLIENT)
@net.neoforged.fml.common.EventBusSubscriber(modid = "telrolio", bus = net.neoforged.fml.common.EventBusSubscriber.Bus.MOD, value = net.neoforged.api.distmarker.Dist.CLIENT)
public class TelroLioClient {
    /** The fridge door, drawn separately by its renderer. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation FRIDGE_DOOR_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/fridge_door"));

    /** The drink fridge's door, drawn separately by its renderer. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation DRINK_FRIDGE_DOOR_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/drink_fridge_door"));

    /** A drink glass, drawn by the drink dispenser. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation DRINK_GLASS_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/drink_glass"));

    /** The steak drawn on the grill. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation GRILL_STEAK_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/grill_steak"));

    /** The kebab spit's skewer. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation KEBAB_SPIT_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/kebab_broche"));

    /** The grilled chicken piece. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation GRILL_CHICKEN_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/grill_chicken"));

    /** The cup standing on the coffee maker's warming plate, drawn whenever there is coffee in the machine or waiting in it. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation COFFEE_CUP_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/coffee_cup"));

    /** The piece hanging under the grinder, drawn only once there is output waiting. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation COFFEE_HANGER_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/coffee_hanger"));

    /** The pizza oven's fire. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation CAMPFIRE_FIRE_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/pizza_oven_fire"));

    /** The oven door, drawn by its renderer. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation OVEN_DOOR_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/oven_door"));

    /** The food freezer's door, drawn separately by its renderer. */
    public static final net.minecraft.client.resources.model.ModelResourceLocation FOOD_FREEZER_DOOR_MODEL =
            net.minecraft.client.resources.model.ModelResourceLocation.standalone(
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio",
                            "block/food_freezer_door"));

    /**
     * Standalone models are not tied to any block state, so the model manager bakes one only if it
     * is named in this event. The baked model can then be fetched by its ModelResourceLocation at
     * render time. A new model field added above needs a matching register call here, or it will
     * not be loaded as a standalone model.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void registerAdditionalModels(net.neoforged.neoforge.client.event.ModelEvent.RegisterAdditional event) {
        // Each of the eleven fields above is registered exactly once, in the calls from here down.
        // Their order has no effect.
        event.register(FRIDGE_DOOR_MODEL);
        event.register(DRINK_FRIDGE_DOOR_MODEL);
        event.register(FOOD_FREEZER_DOOR_MODEL);
        event.register(GRILL_STEAK_MODEL);
        event.register(GRILL_CHICKEN_MODEL);
        event.register(DRINK_GLASS_MODEL);
        event.register(KEBAB_SPIT_MODEL);
        event.register(COFFEE_CUP_MODEL);
        event.register(COFFEE_HANGER_MODEL);
        event.register(OVEN_DOOR_MODEL);
        event.register(CAMPFIRE_FIRE_MODEL);
    }

    /**
     * Binds a renderer factory to each block entity type and entity type. The game calls a factory
     * with a context when it builds its renderers, and that happens after model baking.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void registerRenderers(net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
        // Each constructor reference is the factory for its type. The renderer classes pick up any
        // standalone models above themselves, through the public fields.
        event.registerBlockEntityRenderer(TelroLio.FRIDGE_BE.get(), FridgeRenderer::new);
        event.registerBlockEntityRenderer(TelroLio.FOOD_FREEZER_BE.get(), FoodFreezerRenderer::new);
        event.registerBlockEntityRenderer(TelroLio.GRILL_BE.get(), GrillRenderer::new);
        event.registerBlockEntityRenderer(TelroLio.CASHIER_BE.get(), CashierRenderer::new);
        event.registerBlockEntityRenderer(TelroLio.DRINK_DISPENSER_BE.get(), DrinkDispenserRenderer::new);
        event.registerBlockEntityRenderer(TelroLio.KEBAB_SPIT_BE.get(), KebabSpitRenderer::new);
        // Both coffee appliances share the generic piece renderer and differ only in the model and
        // the predicate that decides whether the piece is drawn. The coffee maker shows its cup
        // while it is cooking and also afterwards, for as long as finished output sits in it. So
        // the cup stays visible from the start of brewing until the coffee is taken out.
        event.registerBlockEntityRenderer(TelroLio.COFFEE_MAKER_BE.get(),
                ctx -> new AppliancePieceRenderer(ctx, COFFEE_CUP_MODEL,
                        be -> be.isCooking() || !be.output().isEmpty()));
        // The grinder's hanging piece ignores the cooking state. It appears only when the output
        // is not empty and disappears once the output is emptied.
        event.registerBlockEntityRenderer(TelroLio.COFFEE_GRINDER_BE.get(),
                ctx -> new AppliancePieceRenderer(ctx, COFFEE_HANGER_MODEL,
                        be -> !be.output().isEmpty()));
        // The plain oven and the pizza oven each get a dedicated renderer, unlike the two coffee
        // appliances.
        event.registerBlockEntityRenderer(TelroLio.OVEN_BE.get(), OvenDoorRenderer::new);
        event.registerBlockEntityRenderer(TelroLio.PIZZA_OVEN_BE.get(), PizzaOvenRenderer::new);

        // Both shop NPC entities get their own renderer classes. The two remaining entity types
        // below reuse vanilla renderers.
        event.registerEntityRenderer(TelroLio.SHOPKEEPER.get(), ShopkeeperRenderer::new);
        event.registerEntityRenderer(TelroLio.CLERK.get(), ClerkRenderer::new);
        // The taser dart is drawn as its item.
        event.registerEntityRenderer(TelroLio.TASER_DART.get(),
                net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
        // A seat is an invisible pivot.
        event.registerEntityRenderer(TelroLio.SEAT.get(),
                net.minecraft.client.renderer.entity.NoopRenderer::new);
    }

    /** Adds the job outfit layer to every player model shape. */
    @net.neoforged.bus.api.SubscribeEvent
    static void addPlayerLayers(net.neoforged.neoforge.client.event.EntityRenderersEvent.AddLayers event) {
        // PlayerSkin.Model lists every player body shape the game knows, which is the wide and the
        // slim arm variant. Each shape has its own player renderer, so the layer has to be added
        // to each one separately.
        for (var shape : net.minecraft.client.resources.PlayerSkin.Model.values()) {
            // getSkin may return a renderer that is not a PlayerRenderer, or no renderer at all.
            // The instanceof pattern skips both cases, because instanceof is false for null.
            if (event.getSkin(shape) instanceof net.minecraft.client.renderer.entity.player.PlayerRenderer r) {
                // The boolean tells the layer whether it is drawing on the slim-armed model, so
                // the outfit can match the narrower arms. It also passes the entity model set,
                // which the layer can use to bake its own parts.
                r.addLayer(new JobOutfitLayer(r, event.getEntityModels(),
                        shape == net.minecraft.client.resources.PlayerSkin.Model.SLIM));
            }
        }
    }

    /**
     * The property id that item model override predicates must name to read the pizza value. Its
     * namespace and path have to match the model JSON exactly.
     */
    private static final net.minecraft.resources.ResourceLocation PIZZA_RECIPE =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("telrolio", "recette");

    /**
     * The divisor is computed once, when setup runs, and the lambda captures it. Math.max keeps it
     * at least 1, which avoids a division by zero. With a single menu entry, size minus one is 0,
     * so steps becomes 1 and that entry's index 0 yields 0. An empty menu gives -1, which is also
     * raised to 1.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void registerItemProperties(net.neoforged.fml.event.lifecycle.FMLClientSetupEvent event) {
        // One normalised float per pizza, from its place on the menu.
        float steps = Math.max(1, com.telrolio.kitchen.Pizza.MENU.size() - 1);
        // enqueueWork runs the registration on the main thread after the parallel setup phase.
        // That way the item property registry is not written from a setup worker thread.
        event.enqueueWork(() -> {
            // The same property is put on both the cooked and the raw pizza items. This lets the
            // model files of either item pick a per-recipe texture from the same value.
            for (var d : java.util.List.of(com.telrolio.kitchen.Dish.PIZZA,
                    com.telrolio.kitchen.Dish.PIZZA_CRUE)) {
                // The property function receives the stack, level, entity and seed. Only the stack
                // is read, so a given pizza stack shows the same value in any hand, frame or
                // inventory slot.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.telrolio.kitchen.KitchenItems.item(d), PIZZA_RECIPE, (st, level, ent, seed) -> {
                            // getDish reads the dish component stored on the stack. variantOf then
                            // maps that dish's fillings to a menu variant and returns an Optional,
                            // which is empty when no variant matches.
                            var cd = com.telrolio.registry.RpComponents.getDish(st);
                            if (cd == null) return 0.0f;
                            // A pizza's value is its menu index divided by steps, so values run
                            // from 0 to 1. With four menu entries steps is 3, and the third pizza
                            // (index 2) gives 0.667. A dish with no component, or fillings that
                            // match no menu variant, gives 0, the same as the first menu entry, so
                            // model overrides cannot tell them apart.
                            return cd.dish().variantOf(cd.fillings())
                                    .map(v -> com.telrolio.kitchen.Pizza.MENU.indexOf(v) / steps)
                                    .orElse(0.0f);
                        });
            }
        });
    }

    /**
     * Maps each menu type to the constructor of its client screen. When the server opens a menu,
     * the client looks up the factory for that menu's type and builds the screen with the menu,
     * the player inventory and the title. A menu type that has no entry here gets no screen on the
     * client.
     */
    @net.neoforged.bus.api.SubscribeEvent
    static void registerScreens(net.neoforged.neoforge.client.event.RegisterMenuScreensEvent event) {
        // All fourteen registrations below follow the same form. A lambda forwards the three
        // arguments unchanged to the screen constructor.
        event.register(com.telrolio.TelroLio.LARDER_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.LarderScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.COOKING_MACHINE_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.CookingMachineScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.GRILL_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.GrillScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.PREP_TABLE_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.PrepTableScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.CASHIER_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.CashierScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.DRINK_DISPENSER_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.DrinkDispenserScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.KEBAB_SPIT_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.KebabSpitScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.PIZZA_OVEN_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.PizzaOvenScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.SHOP_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.ShopScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.SEARCH_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.SearchScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.SACOCHE_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.SacocheScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.ATM_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.AtmScreen(menu, inventory, title));
        event.register(com.telrolio.TelroLio.TICKET_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.TicketScreen(menu, inventory, title));
        // The city map screen is the last one registered. Adding a new menu type means adding one
        // more call of this form with its matching screen class.
        event.register(com.telrolio.TelroLio.CITY_MAP_MENU.get(),
                (menu, inventory, title)->new com.telrolio.client.screen.CityMapScreen(menu, inventory, title));
    }

}
