/*
 * Runs the server side of shop trades. It handles buying from an offer, selling to it from the
 * player's inventory, and depositing a whole stack into a stocked shop's shelf. Each entry point
 * first fetches the economy service and gives up with UNAVAILABLE, or 0 for a deposit, when none
 * is running. A purchase moves stock, then money, then items, undoing earlier steps when a later
 * one fails, and then adds a receipt, a weapon registration and food properties to the bought
 * stack. Counting, removal and deposit all pick items with the same item-and-components check.
 */
package com.telrolio.shop;

import com.telrolio.kitchen.Cook;
import com.telrolio.kitchen.KitchenItems;
import com.telrolio.registry.RpComponents;
import com.telrolio.registry.RpTags;
import com.telrolio.server.ServerServices;
import com.telrolio.server.economy.EconomyService;
import com.telrolio.server.economy.PendingPayment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public final class ShopTrade {
	private static final String BUY_REASON = "Achat boutique";
	private static final String SELL_REASON = "Vente boutique";
	private static final String DEPOSIT_REASON = "Depot en boutique";

	/**
	 * TOO_EXPENSIVE is returned for any debit the economy refuses, not only a short balance.
	 */
	public enum Result {
		OK,
		NOT_OFFERED,
		TOO_EXPENSIVE,
		NOT_ENOUGH_ITEMS,
		OUT_OF_STOCK,
		NO_ROOM,
		UNAVAILABLE
	}

	// Ordre stock, puis debit, puis remise : un debit refuse rend au stock ce qui en a ete pris, et ce
	// qui ne tient pas dans l'inventaire est rembourse et remis en stock.
	public static Result buy(ServerPlayer player, Offer offer, int quantity, ResourceLocation shopId, Shop shop) {
		if (!offer.sellsToPlayer() || quantity < 1) {
			return Result.NOT_OFFERED;
		}
		EconomyService economy = ServerServices.peek().map(ServerServices::economy).orElse(null);
		if (economy == null) {
			return Result.UNAVAILABLE;
		}
		// Caps one purchase to a single stack, so asking for 100 of an item that stacks to 64
		// becomes 64 before stock or price are touched.
		quantity = Math.min(quantity, offer.item().getDefaultMaxStackSize());
		ShopStock shelf = null;
		if (shop.stocked()) {
			shelf = ShopStock.of(player.server);
			// The shelf may hand out fewer than asked, and the rest of the purchase uses only what
			// it gave.
			quantity = shelf.take(shopId, offer, quantity);
			if (quantity < 1) {
				return Result.OUT_OF_STOCK;
			}
		}
		// Charges the unit price times the units actually obtained, so a shelf yielding 3 of 5
		// charges for 3.
		long price = Prices.buy(shopId, offer.buyCents()) * quantity;
		long now = Instant.now().getEpochSecond();
		if (economy.debit(player, price, BUY_REASON, now) != EconomyService.Result.OK) {
			if (shelf != null) {
				shelf.add(shopId, offer, quantity);
			}
			return Result.TOO_EXPENSIVE;
		}
		ItemStack bought = offer.stack(quantity);
		// Receipt lore must come before registration because stamp replaces the lore while
		// register appends to it; swapped, the receipt would erase the owner line.
		if (shop.receipt()) {
			stamp(bought, shopId);
		}
		register(bought, player, now);
		serve(bought);
		// Inventory.add shrinks the stack by what it stored, leaving only the overflow in bought.
		player.getInventory().add(bought);
		if (!bought.isEmpty()) {
			economy.credit(player, Prices.buy(shopId, offer.buyCents()) * bought.getCount(), BUY_REASON, now);
			if (shelf != null) {
				shelf.add(shopId, offer, bought.getCount());
			}
			// Buying 10 with room for 6 leaves 4, refunds and restocks 4, and reports OK; NO_ROOM
			// only when none of the 10 fit.
			return bought.getCount() == quantity ? Result.NO_ROOM : Result.OK;
		}
		return Result.OK;
	}

	// La vente ne paye que ce qu'elle trouve dans l'inventaire du joueur.
	public static Result sell(ServerPlayer player, Offer offer, int quantity, ResourceLocation shopId) {
		if (!offer.buysFromPlayer() || quantity < 1) {
			return Result.NOT_OFFERED;
		}
		EconomyService economy = ServerServices.peek().map(ServerServices::economy).orElse(null);
		if (economy == null) {
			return Result.UNAVAILABLE;
		}
		int held = count(player, offer);
		if (held < 1) {
			return Result.NOT_ENOUGH_ITEMS;
		}
		// Selling more than is held sells only what is held: asking for 10 while holding 7 removes
		// and pays for 7.
		int taken = Math.min(quantity, held);
		remove(player, offer, taken);
		economy.credit(player, Prices.sell(shopId, offer.sellCents()) * taken, SELL_REASON, Instant.now().getEpochSecond());
		return Result.OK;
	}

	// Depose toute la pile dans le stock de la boutique et paye son auteur ; rend le nombre deposes.
	public static int deposit(ServerPlayer cook, ItemStack offered, ResourceLocation shopId, Shop shop) {
		if (offered.isEmpty() || !shop.stocked()) {
			return 0;
		}
		EconomyService economy = ServerServices.peek().map(ServerServices::economy).orElse(null);
		if (economy == null) {
			return 0;
		}
		// The first offer in the shop's list that buys from players and matches the stack wins.
		Offer offer = shop.offers().stream()
				.filter(candidate -> candidate.buysFromPlayer() && matches(offered, candidate))
				.findFirst()
				.orElse(null);
		if (offer == null) {
			return 0;
		}
		int taken = offered.getCount();
		// The price is fixed on the full stack count, so depositing 16 pays 16 times the sell
		// price in one credit.
		long owed = Prices.sell(shopId, offer.sellCents()) * taken;
		long now = Instant.now().getEpochSecond();
		// lu avant de vider la pile
		Cook maker = Cook.read(offered).orElse(null);
		offered.setCount(0);
		ShopStock.of(cook.server).add(shopId, offer, taken);
		payMaker(economy, cook, maker, owed, now);
		return taken;
	}

	// Paye l'auteur de l'objet s'il n'est pas le deposant : en ligne directement, sinon en paiement
	// differe. Sans auteur, le deposant est paye.
	private static void payMaker(EconomyService economy, ServerPlayer depositor, Cook maker, long owed, long now) {
		// A depositor who is also the recorded maker is paid like an unsigned stack, directly and
		// never through the pending queue.
		if (maker == null || maker.id().equals(depositor.getUUID())) {
			economy.credit(depositor, owed, DEPOSIT_REASON, now);
		}
		else {
			economy.online(maker.id()).ifPresentOrElse(
					target -> economy.credit(target, owed, DEPOSIT_REASON, now),
					() -> economy.pending().enqueue(maker.id(), new PendingPayment(
							owed, depositor.getGameProfile().getName(), DEPOSIT_REASON, now)));
		}
	}

	private static void stamp(ItemStack stack, ResourceLocation shopId) {
		stack.set(RpComponents.BOUGHT_AT.get(), shopId.toString());
		stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Achete en boutique").withStyle(ChatFormatting.GRAY))));
	}

	// Les armes du tag rp:registered_weapon sont enregistrees au nom de l'acheteur.
	private static void register(ItemStack stack, ServerPlayer buyer, long now) {
		if (stack.isEmpty() || !stack.is(RpTags.REGISTERED_WEAPON)) {
			return;
		}
		stack.set(RpComponents.REGISTERED_TO.get(), new WeaponRegistration(buyer.getGameProfile().getName(), buyer.getUUID(), now));
		// Copies the existing lore so a receipt line from stamp stays above the registration line.
		List<Component> lines = new ArrayList<>(stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines());
		lines.add(Component.literal("Enregistree au nom de " + buyer.getGameProfile().getName()).withStyle(ChatFormatting.GRAY));
		stack.set(DataComponents.LORE, new ItemLore(lines));
	}

	// Un plat achete devient mangeable, la saturation suivant sa valeur nutritive.
	private static void serve(ItemStack stack) {
		// Saturation tiers: 6 or more nutrition gives 0.8, 4 or 5 gives 0.6, 1 to 3 gives 0.2;
		// non-dishes and dishes without positive nutrition are left unchanged.
		KitchenItems.dishOf(stack.getItem())
				.map(KitchenItems::nutrition)
				.filter(points -> points > 0)
				.ifPresent(points -> stack.set(DataComponents.FOOD, new FoodProperties.Builder()
						.nutrition(points)
						.saturationModifier(points >= 6 ? 0.8F : points >= 4 ? 0.6F : 0.2F)
						.build()));
	}

	/**
	 * Only components named by the offer are checked, and any others on the stack are ignored. An
	 * empty Optional means the component must be absent, since its null must equal the stack's
	 * null.
	 */
	private static boolean matches(ItemStack stack, Offer offer) {
		if (!stack.is(offer.item())) {
			return false;
		}
		for (Map.Entry<DataComponentType<?>, Optional<?>> entry : offer.components().entrySet()) {
			Object expected = entry.getValue().orElse(null);
			Object actual = stack.get(entry.getKey());
			if (!Objects.equals(expected, actual)) {
				return false;
			}
		}
		return true;
	}

	public static int count(ServerPlayer player, Offer offer) {
		int total = 0;
		for (ItemStack stack : player.getInventory().items) {
			if (matches(stack, offer)) {
				total += stack.getCount();
			}
		}
		return total;
	}

	/**
	 * Drains matching stacks in slot order until the amount is gone; asked for more than is
	 * present, it removes every match and stops without reporting the shortfall.
	 */
	private static void remove(ServerPlayer player, Offer offer, int quantity) {
		int left = quantity;
		for (ItemStack stack : player.getInventory().items) {
			if (left <= 0) {
				return;
			}
			if (matches(stack, offer)) {
				int taken = Math.min(left, stack.getCount());
				stack.shrink(taken);
				left -= taken;
			}
		}
	}

	private ShopTrade() {
	}
}
