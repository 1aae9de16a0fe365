/*
 * Each test joins a freshly named player and puts a strain-tagged stack in its main hand through
 * holding. Use actions and HandComboActionPayload sends go through Play, and the tests then read
 * the held stacks, inventory, active effects, food level and played sounds. The tooltip and
 * nameArgs helpers turn components into plain strings and argument lists. The last test reads the
 * single config registered under the mod id.
 */
package com.norretra.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norretra.Config;
import com.norretra.NorreTra;
import com.norretra.network.HandComboActionPayload;
import com.norretra.registry.ModDataComponents;
import com.norretra.registry.ModSounds;
import com.norretra.strain.StrainData;
import com.norretra.strain.StrainTag;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Play;
import standin.Server;

/** Smoking, eating and drinking norretra's products, the two-hand tools, tooltips and the server config. */
class ItemJobsTest {
    /**
     * Two named strains at opposite sativa leans; the tests pair particular effects with each one.
     */
    static final StrainData SATIVA = new StrainData(0x33AA33, 0.9f, "Haze");
    static final StrainData INDICA = new StrainData(0x8833AA, 0.1f, "Kush");
    static Server host;

    @BeforeAll
    static void boot() {
        host = Server.start(false);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /**
     * Joins a new player under the given name, so each caller passes a distinct name, and puts
     * count items tagged with the strain in the main hand.
     */
    static ServerPlayer holding(String name, Item item, int count, StrainData strain) {
        ServerPlayer p = host.join(name);
        p.setItemInHand(InteractionHand.MAIN_HAND, ModDataComponents.withStrain(new ItemStack(item, count), strain));
        return p;
    }

    @Test
    void aJointIsSmokedForItsStrainAndPotency() {
        ServerPlayer p = holding("smoker", NorreTra.CANNABIS_JOINT.get(), 2, SATIVA);
        // Potency is set on the held stack itself, after the strain, so the smoke reads potency 3
        // together with the SATIVA strain.
        p.getMainHandItem().set(ModDataComponents.POTENCY.get(), 3);

        Play.use(host, "smoker", InteractionHand.MAIN_HAND);

        // One use consumes one of the two joints and gives amplifier 1 speed, 2400 ticks (two
        // minutes) of haste and 260 ticks of nausea. Health drops to 16 from a fresh player's 20.
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(1, p.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(2400, p.getEffect(MobEffects.DIG_SPEED).getDuration());
        assertEquals(260, p.getEffect(MobEffects.CONFUSION).getDuration());
        assertEquals(16f, p.getHealth());
    }

    @Test
    void ediblesGiveTheirEffectsAndDrinksGiveBackABottle() {
        ServerPlayer tea = holding("teadrinker", NorreTra.CANNABIS_TEA.get(), 2, INDICA);
        Play.use(host, "teadrinker", InteractionHand.MAIN_HAND);
        // A stack of two teas leaves one tea in hand and puts the empty bottle into the inventory,
        // while the single oil below is replaced in hand by its bottle.
        assertEquals(1, tea.getMainHandItem().getCount());
        assertTrue(tea.getInventory().contains(new ItemStack(Items.GLASS_BOTTLE)));
        assertEquals(0, tea.getEffect(MobEffects.REGENERATION).getAmplifier());
        // The INDICA tea gives regeneration at amplifier 0 but no absorption; absorption comes
        // from the cannabutter further down, at amplifier 1.
        assertNull(tea.getEffect(MobEffects.ABSORPTION));

        ServerPlayer oil = holding("oildrinker", NorreTra.CANNABIS_OIL.get(), 1, SATIVA);
        Play.use(host, "oildrinker", InteractionHand.MAIN_HAND);
        assertTrue(oil.getMainHandItem().is(Items.GLASS_BOTTLE));
        assertEquals(2, oil.getEffect(MobEffects.JUMP).getAmplifier());
        assertEquals(1200, oil.getEffect(MobEffects.DIG_SPEED).getDuration());

        ServerPlayer butter = holding("buttereater", NorreTra.CANNABUTTER.get(), 1, INDICA);
        Play.use(host, "buttereater", InteractionHand.MAIN_HAND);
        // Cannabutter gives back no container: the hand is simply empty.
        assertTrue(butter.getMainHandItem().isEmpty());
        assertEquals(1, butter.getEffect(MobEffects.ABSORPTION).getAmplifier());
    }

    @Test
    void partySnacksFeedAndGiveTheirStrainsEffectsForTheirTime() {
        List<Item> snacks = List.of(NorreTra.SPACE_CAKE.get(), NorreTra.SPACE_COOKIE.get(),
                NorreTra.SPACE_CANDY.get(), NorreTra.FREEZE_DRIED_SPACE_CANDY.get());
        // Parallel to snacks. Each player starts at food 10, so the values 18, 12, 13 and 13 mean
        // gains of 8, 2, 3 and 3. Resistance lasts 1200 ticks, except 2400 for the freeze-dried
        // candy.
        int[] food = {18, 12, 13, 13};
        int[] ticks = {1200, 1200, 1200, 2400};
        for (int i = 0; i < snacks.size(); i++) {
            ServerPlayer p = holding("snacker" + i, snacks.get(i), 1, INDICA);
            // A fixed start keeps every expected level under the cap of 20, so the full gain
            // shows.
            p.getFoodData().setFoodLevel(10);
            Play.use(host, "snacker" + i, InteractionHand.MAIN_HAND);
            assertTrue(p.getMainHandItem().isEmpty());
            assertEquals(food[i], p.getFoodData().getFoodLevel(), snacks.get(i).toString());
            assertEquals(ticks[i], p.getEffect(MobEffects.DAMAGE_RESISTANCE).getDuration());
        }
    }

    @Test
    void thePinceTrimsADryPlantInTheOffHand() {
        ServerPlayer p = holding("trimmer", NorreTra.PINCE.get(), 1, StrainData.DEFAULT);
        p.setItemInHand(InteractionHand.OFF_HAND,
                ModDataComponents.withStrain(new ItemStack(NorreTra.DRY_CANNABIS_PLANT.get(), 2), INDICA));

        // What the client sends on a left click in the air with a hand-combo item in the main hand.
        Play.send(host, "trimmer", new HandComboActionPayload());

        // One trim of a two-plant stack leaves one plant and costs the pince one point of damage.
        // It yields four flowers carrying the plant's strain, three branches and two leaves.
        assertEquals(1, p.getOffhandItem().getCount());
        assertEquals(1, p.getMainHandItem().getDamageValue());
        // findSlotMatchingItem compares item and components, so this finds the flowers only if
        // they kept the INDICA strain.
        ItemStack flowers = p.getInventory().getItem(p.getInventory().findSlotMatchingItem(
                ModDataComponents.withStrain(new ItemStack(NorreTra.CANNABIS_FLOWER.get()), INDICA)));
        assertEquals(4, flowers.getCount());
        assertEquals(3, p.getInventory().countItem(NorreTra.CANNABIS_BRANCH.get()));
        assertEquals(2, p.getInventory().countItem(NorreTra.CANNABIS_LEAF.get()));
        // The secateur sound is looked up in the level's record of played sounds.
        assertTrue(p.level().playedSounds().stream().anyMatch(s -> s.sound() == ModSounds.SECATEUR.get()));

        // Nothing dry in the off hand: nothing happens.
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.PAPER));
        Play.send(host, "trimmer", new HandComboActionPayload());
        // Damage staying at 1 shows that the second send, with paper in the off hand, did not use
        // the pince.
        assertEquals(1, p.getMainHandItem().getDamageValue());
    }

    @Test
    void theWhiskWhipsUnwhippedBudderIntoBudder() {
        ServerPlayer p = holding("whipper", NorreTra.WHISK.get(), 1, StrainData.DEFAULT);
        p.setItemInHand(InteractionHand.OFF_HAND,
                ModDataComponents.withStrain(new ItemStack(NorreTra.UNWHIPPED_BUDDER.get(), 2), SATIVA));

        // Three sends turn the two unwhipped budder in the off hand into two budder and empty that
        // hand.
        Play.send(host, "whipper", new HandComboActionPayload());
        Play.send(host, "whipper", new HandComboActionPayload());
        Play.send(host, "whipper", new HandComboActionPayload());

        assertTrue(p.getOffhandItem().isEmpty());
        ItemStack budder = p.getInventory().getItem(p.getInventory().findSlotMatchingItem(
                ModDataComponents.withStrain(new ItemStack(NorreTra.BUDDER.get()), SATIVA)));
        assertEquals(2, budder.getCount());
    }

    /**
     * Builds tooltip lines with an empty context, no player and the normal flag, flattened to
     * strings. The expected values below show translatable text as its bare key here.
     */
    static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    static List<Object> nameArgs(ItemStack stack) {
        // Casts the hover name to MutableComponent and keeps only its second format argument, the
        // number the assertions compare, e.g. 20 for a fresh butane canister.
        return List.of(((MutableComponent) stack.getHoverName()).getArgs()).subList(1, 2);
    }

    @Test
    void tooltipsAndNamesReadTheItemsComponents() {
        ItemStack hash = ModDataComponents.withExtractStrain(new ItemStack(NorreTra.BUBBLE_HASH.get()), INDICA,
                ExtractType.FROZEN_BUBBLE_HASH);
        hash.set(ModDataComponents.MICRON.get(), 90);
        // With MICRON at 90, the bubble hash lists its extract type, strain name and a grade line,
        // in that order, after its name.
        assertEquals(List.of("item.norretra.bubble_hash", "norretra.extract_type.frozen_bubble_hash", "Kush",
                "item.norretra.bubble_hash.grade"), tooltip(hash));

        ItemStack bag = new ItemStack(NorreTra.HASH_BRICK_BAG_ITEM.get());
        bag.set(ModDataComponents.STRAINS.get(), List.of(StrainTag.of(SATIVA), StrainTag.of(INDICA)));
        assertEquals(List.of("block.norretra.hash_brick_bag", "Haze", "Kush"), tooltip(bag));
        bag.set(ModDataComponents.CONTENTS_HIDDEN.get(), true);
        // Once CONTENTS_HIDDEN is set, the line after the name becomes the hidden key instead of
        // the first strain.
        assertEquals("item.norretra.hash_brick_bag.hidden", tooltip(bag).get(1));

        assertEquals(List.of(20), nameArgs(ButaneCanisters.makeCanister()));
        ItemStack cell = new ItemStack(NorreTra.ICE_CELL.get());
        // 36,000 ticks is 30 minutes at 20 ticks a second, matching the name argument of 30; the
        // durability bar shows at width 7 of vanilla's 13.
        cell.set(ModDataComponents.CELL_TICKS.get(), 36_000);
        assertEquals(List.of(30), nameArgs(cell));
        assertTrue(cell.isBarVisible());
        assertEquals(7, cell.getBarWidth());
        assertEquals(List.of(120), nameArgs(SiftScreens.makeScreen(120)));
    }

    @Test
    void theServerConfigIsRegistered() {
        // The mod container is looked up by the norretra id. It must hold exactly one SERVER
        // config, built from Config.SPEC and named after NeoForge's modid-server.toml pattern.
        List<ModConfig> configs = host.loader.mod("norretra").container().getConfigs();
        assertEquals(1, configs.size());
        assertEquals(ModConfig.Type.SERVER, configs.get(0).getType());
        assertEquals(Config.SPEC, configs.get(0).getSpec());
        assertEquals("norretra-server.toml", configs.get(0).getFileName());
    }
}
