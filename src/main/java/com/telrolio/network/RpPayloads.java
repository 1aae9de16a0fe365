/*
 * Registers the mod's network payloads and handles the client-to-server requests on the server.
 * register binds seven client-to-server payload types to the handlers below. It binds nine
 * server-to-client types to RpClientPayloads on a physical client, or to empty handlers on a
 * dedicated server. Each server handler queues its work, ignores the packet unless the sender is a
 * ServerPlayer, and re-checks authority before changing any state: an open menu, a police
 * permission, the suspect's distance or an index range. It then answers with an action-bar or chat
 * message.
 */
package com.telrolio.network;

import com.telrolio.block.AtmBlock;
import com.telrolio.client.network.RpClientPayloads;
import com.telrolio.kitchen.StockItem;
import com.telrolio.menu.AtmMenu;
import com.telrolio.menu.LarderMenu;
import com.telrolio.menu.ShopMenu;
import com.telrolio.server.ServerServices;
import com.telrolio.server.city.Hud;
import com.telrolio.server.city.Identity;
import com.telrolio.server.city.JobManager;
import com.telrolio.server.city.JobOutfits;
import com.telrolio.server.city.Phones;
import com.telrolio.server.economy.Bank;
import com.telrolio.server.economy.EconomyService;
import com.telrolio.server.police.Police;
import com.telrolio.server.police.Prison;
import com.telrolio.shop.ShopTrade;

import java.time.Instant;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registre reseau du mod et le routage client/serveur des paquets. */
public class RpPayloads {

    /**
     * The class holds only static members, so it cannot be instantiated.
     */
    private RpPayloads() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is the protocol version attached to every payload registered through this registrar,
        // on both the client-bound and the server-bound side.
        PayloadRegistrar registrar = event.registrar("1");

        // Client -> serveur
        registrar.playToServer(TakeIngredientPayload.TYPE,
                TakeIngredientPayload.STREAM_CODEC, RpPayloads::handleTakeIngredient);
        registrar.playToServer(SelectJobPayload.TYPE,
                SelectJobPayload.STREAM_CODEC, RpPayloads::handleSelectJob);
        registrar.playToServer(ShopTradePayload.TYPE,
                ShopTradePayload.STREAM_CODEC, RpPayloads::handleShopTrade);
        registrar.playToServer(RequestIdCardPayload.TYPE,
                RequestIdCardPayload.STREAM_CODEC, RpPayloads::handleRequestIdCard);
        registrar.playToServer(SentencePayload.TYPE,
                SentencePayload.STREAM_CODEC, RpPayloads::handleSentence);
        registrar.playToServer(BankOpPayload.TYPE,
                BankOpPayload.STREAM_CODEC, RpPayloads::handleBankOp);
        registrar.playToServer(PhonePayload.TYPE,
                PhonePayload.STREAM_CODEC, RpPayloads::handlePhone);

        // Serveur -> client
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Cote client reel : les handlers client traitent les paquets.
            registrar.playToClient(OpenJobSelectionScreenPayload.TYPE,
                    OpenJobSelectionScreenPayload.STREAM_CODEC, RpClientPayloads::handleOpenJobSelection);
            // These method references to RpClientPayloads are linked only when this branch
            // actually runs, so a dedicated server never resolves the client handler class.
            registrar.playToClient(OpenIDCardPayload.TYPE,
                    OpenIDCardPayload.STREAM_CODEC, RpClientPayloads::handleOpenIDCard);
            registrar.playToClient(OpenArrivalPayload.TYPE,
                    OpenArrivalPayload.STREAM_CODEC, RpClientPayloads::handleOpenArrival);
            registrar.playToClient(JobOutfitPayload.TYPE,
                    JobOutfitPayload.STREAM_CODEC, RpClientPayloads::handleJobOutfits);
            registrar.playToClient(HudPayload.TYPE,
                    HudPayload.STREAM_CODEC, RpClientPayloads::handleHud);
            registrar.playToClient(OpenSentencePayload.TYPE,
                    OpenSentencePayload.STREAM_CODEC, RpClientPayloads::handleOpenSentence);
            registrar.playToClient(OpenLicenceBookPayload.TYPE,
                    OpenLicenceBookPayload.STREAM_CODEC, RpClientPayloads::handleOpenLicenceBook);
            registrar.playToClient(BankStatePayload.TYPE,
                    BankStatePayload.STREAM_CODEC, RpClientPayloads::handleBankState);
            registrar.playToClient(OpenPhonePayload.TYPE,
                    OpenPhonePayload.STREAM_CODEC, RpClientPayloads::handleOpenPhone);
        } else {
            // Cote dedie : pas d'ecran a ouvrir, on ignore le paquet.
            registrar.playToClient(OpenJobSelectionScreenPayload.TYPE,
                    OpenJobSelectionScreenPayload.STREAM_CODEC, (payload, context) -> {});
            // The dedicated server only encodes and sends these types, but each still needs its
            // type and codec registered, so an empty handler stands in for the client logic.
            registrar.playToClient(OpenIDCardPayload.TYPE,
                    OpenIDCardPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(OpenArrivalPayload.TYPE,
                    OpenArrivalPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(JobOutfitPayload.TYPE,
                    JobOutfitPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(HudPayload.TYPE,
                    HudPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(OpenSentencePayload.TYPE,
                    OpenSentencePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(OpenLicenceBookPayload.TYPE,
                    OpenLicenceBookPayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(BankStatePayload.TYPE,
                    BankStatePayload.STREAM_CODEC, (payload, context) -> {});
            registrar.playToClient(OpenPhonePayload.TYPE,
                    OpenPhonePayload.STREAM_CODEC, (payload, context) -> {});
        }
    }

    /** 0 : appeler, 1 : decrocher, 2 : raccrocher, 3 : envoyer un texto. */
    private static void handlePhone(PhonePayload payload, IPayloadContext context) {
        // enqueueWork moves the body from the network thread onto the server thread, where player,
        // menu and economy state may be touched.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // The action byte picks the call; any code outside 0 to 3 falls to the empty default
            // and is ignored.
            switch (payload.action()) {
                // Only calling and texting use target, and only texting uses text; answering and
                // hanging up act on the player's own line.
                case 0 -> Phones.call(player, payload.target());
                case 1 -> Phones.answer(player);
                case 2 -> Phones.hangUp(player);
                case 3 -> Phones.text(player, payload.target(), payload.text());
                default -> {}
            }
        });
    }

    private static void handleRequestIdCard(RequestIdCardPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // A false return is reported to the player as already holding a card; true as the
            // second argument sends the message to the action bar rather than chat.
            boolean issued = Identity.issueTo(player);
            player.displayClientMessage(Component.literal(issued
                    ? "Carte d'identite delivree."
                    : "Vous avez deja votre carte."), true);
        });
    }

    private static void handleSentence(SentencePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer officer)) return;
            // Autorite : l'agent doit etre autorise a agir, puis le suspect doit etre proche.
            if (Police.refuse(officer).isPresent()) return;
            var offences = Prison.Offence.values();
            // The offence arrives as a raw index into Prison.Offence.values(); with five offences,
            // only 0 to 4 pass and -1 or 5 are dropped.
            if (payload.offence() < 0 || payload.offence() >= offences.length) return;

            // getPlayer returns null when no online player has that UUID, which the next check
            // treats like a suspect who has left.
            ServerPlayer suspect = officer.server.getPlayerList().getPlayer(payload.suspect());
            // 64.0 is a squared distance, so the limit is 8 blocks: a suspect 6 blocks away gives
            // 36 and is sentenced, one 9 blocks away gives 81 and is refused. The dimension must
            // match as well.
            if (suspect == null || !suspect.level().dimension().equals(officer.level().dimension())
                    || suspect.distanceToSqr(officer) > 64.0) {
                officer.displayClientMessage(Component.literal("Le suspect n'est plus la."), true);
                return;
            }
            Prison.sentence(suspect, offences[payload.offence()]);
            officer.displayClientMessage(Component.literal(
                    suspect.getGameProfile().getName() + " est ecroue."), true);
        });
    }

    private static void handleBankOp(BankOpPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Autorite : il faut etre devant la borne (menu ATM ouvert).
            if (!(player.containerMenu instanceof AtmMenu) || payload.cents() <= 0) return;

            ServerServices services = ServerServices.get();
            Bank bank = services.bank();
            // Two clocks are used: the overworld's game time is passed to the bank account, and
            // wall-clock epoch seconds go to the economy ledger entry.
            long gameTime = player.server.overworld().getGameTime();
            long epoch = Instant.now().getEpochSecond();

            if (payload.deposit()) {
                // On a deposit the wallet is debited first, and the bank account is credited only
                // when the debit returns OK, so a failed debit never creates bank money.
                if (services.economy().debit(player, payload.cents(), "Depot bancaire", epoch)
                        == EconomyService.Result.OK) {
                    bank.add(player.getUUID(), payload.cents(), gameTime);
                } else {
                    player.displayClientMessage(Component.literal("Fonds insuffisants."), true);
                }
            } else {
                // On a withdrawal the wallet is credited with taken, the amount Bank.take reports,
                // not the requested cents; a result of zero or less is treated as an insufficient
                // balance.
                long taken = bank.take(player.getUUID(), payload.cents(), gameTime);
                if (taken > 0) {
                    services.economy().credit(player, taken, "Retrait bancaire", epoch);
                } else {
                    player.displayClientMessage(Component.literal("Solde insuffisant sur le compte."), true);
                }
            }
            // The ATM state is sent back after every operation, successful or not, so the screen
            // reflects the real balances.
            AtmBlock.send(player);
        });
    }

    private static void handleShopTrade(ShopTradePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Autorite : il faut etre devant la boutique (menu ouvert).
            if (!(player.containerMenu instanceof ShopMenu menu)) return;

            // offerAt yields an empty Optional for an index with no offer, in which case nothing
            // happens and no message is sent.
            menu.offerAt(payload.offerIndex()).ifPresent(offer -> {
                // selling picks the direction; only buy also receives menu.shop().
                ShopTrade.Result result = payload.selling()
                        ? ShopTrade.sell(player, offer, payload.quantity(), menu.shopId())
                        : ShopTrade.buy(player, offer, payload.quantity(), menu.shopId(), menu.shop());
                // OK maps to an empty Optional, so a successful trade sends no chat message.
                describe(result).ifPresent(message ->
                        player.sendSystemMessage(Component.literal(message)));
            });
        });
    }

    /**
     * The switch expression covers every Result constant with no default, so adding a constant to
     * ShopTrade.Result makes this fail to compile until a message is chosen.
     */
    private static Optional<String> describe(ShopTrade.Result result) {
        return switch (result) {
            case OK -> Optional.empty();
            case NOT_OFFERED -> Optional.of("La boutique ne fait pas ce commerce.");
            case TOO_EXPENSIVE -> Optional.of("Fonds insuffisants.");
            case NOT_ENOUGH_ITEMS -> Optional.of("Vous n'en avez pas.");
            case OUT_OF_STOCK -> Optional.of("Rupture de stock : personne n'en a fait.");
            case NO_ROOM -> Optional.of("Inventaire plein.");
            case UNAVAILABLE -> Optional.of("Boutique indisponible.");
        };
    }

    private static void handleSelectJob(SelectJobPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // La police n'accepte que les joueurs autorises (Police.mayJoin).
                if (payload.job() == JobManager.Job.POLICE
                        && !Police.mayJoin(player)) {
                    player.displayClientMessage(Component.literal(
                            "§cLa police ne recrute pas librement sur ce serveur."), false);
                    return;
                }
                // This must be read before clearDuty runs below. It is true only for a player who
                // is police and on duty at the moment of the request.
                boolean kitOut = Police.is(player) && ServerServices.get().jobs().isOnDuty(player.getUUID());
                JobManager.setPlayerJob(player, payload.job());
                // A job change ends duty (as JobService.setJob does); police give their kit back.
                ServerServices.get().jobs().clearDuty(player.getUUID());
                if (kitOut) Police.shiftChanged(player, false);
                // Synchronise les tenues de travail avec les clients.
                JobOutfits.sync(player.server);
                // Met a jour le HUD du joueur.
                Hud.send(player);

                // The hint depends on whether the new job has a work dimension: if so, the player
                // is pointed to the map command; otherwise the job takes place in town.
                String message = payload.job().workDimension().isPresent()
                        ? "§aMetier choisi. Tape /canna work map pour aller travailler."
                        : "§aMetier choisi. Tu travailles en ville, sur ton lieu de travail.";
                player.displayClientMessage(Component.literal(message), false);

                // Police recruits get three extra chat lines, because joining the job does not put
                // them on duty.
                if (payload.job() == JobManager.Job.POLICE) {
                    player.sendSystemMessage(Component.literal("§9Police : tu es recrute, mais pas encore en service."));
                    player.sendSystemMessage(Component.literal("§7Tape §f/canna duty on§7 pour prendre ton service - le poste t'habille et t'arme."));
                    player.sendSystemMessage(Component.literal("§7Tape §f/canna duty off§7 pour le quitter - il reprend tout ce qu'il t'a prete."));
                }
            }
        });
    }

    private static void handleTakeIngredient(TakeIngredientPayload payload, IPayloadContext context) {
        // Serveur : le joueur recoit l'ingredient dans son inventaire.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            // Authentification : on n'accepte que depuis une garde-manger ouverte.
            if (!(player.containerMenu instanceof LarderMenu larder)) return;

            StockItem item;
            try {
                // byId throws IllegalArgumentException for an unknown id, so the catch turns a bad
                // id into a silent no-op.
                item = StockItem.byId(payload.stockId());
            } catch (IllegalArgumentException identifiantInconnu) {
                return; // id falsifie ou perime : on ignore sans rien donner
            }
            // N'offrir que ce que l'etagere contient reellement.
            if (!larder.stock().contains(item)) return;

            // The shelf's stock is only checked, not reduced, so the same item can be taken again.
            ItemStack result = item.serving();
            // Inventory.add returns false when the stack could not be placed in full; whatever
            // remains in result is then dropped at the player's position.
            if (!player.getInventory().add(result)) {
                player.drop(result, false);
            }
        });
    }
}
