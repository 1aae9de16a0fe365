/*
 * Builds one Brigadier command tree under the canna literal and sends most leaves to a private
 * handler. Each handler reads its arguments, consults the shared services reached through
 * ServerServices (economy, jobs, plots, player index, police roster, protection) and answers the
 * source in chat. Player branches act on the caller's own profile, plot, job, held item or
 * inventory. The admin branch is guarded once by a permission level and then hands named players
 * to the justice, balance, job, plot, spawning and machine tools. Handlers return 0 when they
 * refuse or have nothing to show, otherwise 1 or a figure such as a count. Money travels as long
 * cents and times as epoch seconds, both rendered by the helpers near the end.
 */
package com.telrolio.server.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.telrolio.TelroLio;
import com.telrolio.entity.ClerkEntity;
import com.telrolio.entity.ShopkeeperEntity;
import com.telrolio.menu.SearchMenu;
import com.telrolio.menu.ShopMenu;
import com.telrolio.network.OpenJobSelectionScreenPayload;
import com.telrolio.registry.RpComponents;
import com.telrolio.registry.RpTags;
import com.telrolio.server.ServerServices;
import com.telrolio.server.Travel;
import com.telrolio.server.city.Hud;
import com.telrolio.server.city.Identity;
import com.telrolio.server.city.JobManager;
import com.telrolio.server.city.JobOutfits;
import com.telrolio.server.city.Phones;
import com.telrolio.server.city.ProximityChat;
import com.telrolio.server.data.ModAttachments;
import com.telrolio.server.data.PlayerIndex;
import com.telrolio.server.data.PlayerProfile;
import com.telrolio.server.economy.EconomyService;
import com.telrolio.server.economy.Transaction;
import com.telrolio.server.job.Job;
import com.telrolio.server.job.JobGrade;
import com.telrolio.server.job.JobService;
import com.telrolio.server.job.Jobs;
import com.telrolio.server.plot.Plot;
import com.telrolio.server.plot.PlotGrid;
import com.telrolio.server.police.Police;
import com.telrolio.server.police.PoliceRoster;
import com.telrolio.server.police.Prison;
import com.telrolio.server.police.Restraint;
import com.telrolio.server.world.RpDimensions;
import com.telrolio.shop.ShopCatalog;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Registers the {@code /canna} command tree: profile, economy, jobs, plots,
 * police tools and the admin sub-commands.
 */
public final class RpCommands {
    /**
     * Vanilla operator permission level checked by the requires guards on the profile target
     * argument and on the whole admin literal; a source below it cannot see or run those nodes.
     */
    private static final int PERMISSION_ADMIN = 2;
    /**
     * Maximum number of ledger entries showHistory asks for, so it prints at most this many
     * movement lines under its header.
     */
    private static final int HISTORY_LINES = 10;

    /**
     * Half-width of the landing square: offsets run from -8 to 8, giving a 17 by 17 floor of 289
     * blocks.
     */
    private static final int CITY_PLATFORM_RADIUS = 8;

    /**
     * Shared by every date line in profile, history, plot and weapon output. The zone is fixed to
     * UTC because a DateTimeFormatter cannot format date and time fields of an Instant without
     * one; the quoted text only labels the result.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern(
            "yyyy-MM-dd HH:mm 'UTC'").withZone(ZoneOffset.UTC);

    /**
     * Expected to run once with the server's dispatcher; the full tree is assembled first and then
     * registered as a single root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // A requires on a node also covers everything below it, so the admin literal guards its
        // whole subtree while the profile target argument only guards looking up another player.
        // Argument names used here are the keys the handlers read back with the matching get
        // calls, so renaming one side without the other fails at run time.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("canna")
                .then(Commands.literal("profile")
                        .executes(ctx -> showProfile(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .requires(source -> source.hasPermission(PERMISSION_ADMIN))
                                .executes(ctx -> showProfile(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "target")))))
                .then(Commands.literal("pay")
                        .then(Commands.argument("target", StringArgumentType.word())
                                .suggests(RpCommands::suggestKnownPlayers)
                                .then(Commands.argument("cents", LongArgumentType.longArg(1))
                                        .executes(ctx -> pay(ctx, "Virement"))
                                        .then(Commands.argument("reason", StringArgumentType.greedyString())
                                                .executes(ctx -> pay(ctx,
                                                        StringArgumentType.getString(ctx, "reason")))))))
                .then(Commands.literal("history")
                        .executes(ctx -> showHistory(ctx.getSource())))
                .then(Commands.literal("job")
                        .executes(ctx -> showJob(ctx.getSource()))
                        .then(Commands.literal("list")
                                .executes(ctx -> listJobs(ctx.getSource())))
                        .then(Commands.literal("select")
                                .executes(ctx -> selectJob(ctx.getSource(), ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("duty")
                        .then(Commands.literal("on")
                                .executes(ctx -> setDuty(ctx.getSource(), true)))
                        .then(Commands.literal("off")
                                .executes(ctx -> setDuty(ctx.getSource(), false))))
                .then(Commands.literal("home")
                        .executes(ctx -> goHome(ctx.getSource())))
                .then(Commands.literal("city")
                        .executes(ctx -> goCity(ctx.getSource())))
                .then(Commands.literal("plot")
                        .executes(ctx -> showPlot(ctx.getSource()))
                        .then(Commands.literal("trust")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> setTrust(ctx, true))))
                        .then(Commands.literal("untrust")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> setTrust(ctx, false)))))
                .then(Commands.literal("admin")
                        .requires(source -> source.hasPermission(PERMISSION_ADMIN))
                        .then(Commands.literal("plots")
                                .executes(ctx -> showPlotCount(ctx.getSource())))
                        .then(Commands.literal("shopkeeper")
                                .then(Commands.argument("id", StringArgumentType.string())
                                        .suggests((ctx, builder) -> {
                                            // Ids are offered in double quotes because
                                            // StringArgumentType.string only reads unquoted words
                                            // made of letters, digits and a few symbols; a
                                            // namespaced id with a colon must be quoted to parse
                                            // as one argument.
                                            ShopCatalog.ids().forEach(id -> builder.suggest("\"" + id + "\""));
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> spawnShopkeeper(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "id")))))
                        .then(Commands.literal("clerk")
                                .then(Commands.argument("desk", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Offers each desk id; spawnClerk resolves the typed
                                            // word through ClerkEntity.Desk.byId and prints the
                                            // same ids when it does not match.
                                            for (ClerkEntity.Desk desk : ClerkEntity.Desk.values()) {
                                                builder.suggest(desk.id());
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(ctx -> spawnClerk(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "desk")))))
                        .then(Commands.literal("police")
                                .then(Commands.literal("open")
                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                .executes(ctx -> setPoliceOpen(ctx.getSource(),
                                                        BoolArgumentType.getBool(ctx, "value")))))
                                .then(Commands.literal("add")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> enrolPolice(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"), true))))
                                .then(Commands.literal("remove")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> enrolPolice(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"), false))))
                                .then(Commands.literal("list")
                                        .executes(ctx -> listPolice(ctx.getSource()))))
                        .then(Commands.literal("prison")
                                .then(Commands.literal("liberer")
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> pardon(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"))))))
                        .then(Commands.literal("cuff")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> adminCuff(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "target")))))
                        .then(Commands.literal("pin")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 3600))
                                                .executes(ctx -> adminPin(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"),
                                                        IntegerArgumentType.getInteger(ctx, "seconds"))))))
                        .then(Commands.literal("sentence")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("offence", StringArgumentType.word())
                                                .suggests((ctx, builder) -> {
                                                    // Suggestions are lower-case enum names;
                                                    // adminSentence compares with equalsIgnoreCase, so
                                                    // names typed in any case are accepted as well.
                                                    for (Prison.Offence offence : Prison.Offence.values()) {
                                                        builder.suggest(offence.name().toLowerCase(Locale.ROOT));
                                                    }
                                                    return builder.buildFuture();
                                                })
                                                .executes(ctx -> adminSentence(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"),
                                                        StringArgumentType.getString(ctx, "offence"))))))
                        .then(Commands.literal("search")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> adminSearch(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "target")))))
                        .then(Commands.literal("free")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> freePlayer(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "target")))))
                        .then(Commands.literal("bypass")
                                .then(Commands.literal("on")
                                        .executes(ctx -> setBypass(ctx.getSource(), true)))
                                .then(Commands.literal("off")
                                        .executes(ctx -> setBypass(ctx.getSource(), false))))
                        .then(Commands.literal("job")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.argument("job", StringArgumentType.word())
                                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(Jobs.all().stream()
                                                        .map(job -> job.id().getPath()), builder))
                                                .executes(RpCommands::setNamedJob))
                                        .then(Commands.literal("none")
                                                .executes(ctx -> applyJob(ctx.getSource(),
                                                        EntityArgument.getPlayer(ctx, "target"), Optional.empty())))
                                        .then(Commands.literal("xp")
                                                .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                                        .executes(RpCommands::setJobXp)))))
                        .then(Commands.literal("machine")
                                .executes(ctx -> inspectMachine(ctx.getSource()))
                                .then(Commands.literal("fill")
                                        .executes(ctx -> fillMachine(ctx.getSource()))))
                        .then(Commands.literal("claimfor")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(RpCommands::claimForName)))
                        .then(Commands.literal("balance")
                                .then(Commands.argument("target", EntityArgument.player())
                                        .then(Commands.literal("set")
                                                .then(Commands.argument("cents", LongArgumentType.longArg(0))
                                                        .executes(RpCommands::setBalance)))
                                        .then(Commands.literal("add")
                                                .then(Commands.argument("cents", LongArgumentType.longArg())
                                                        .executes(RpCommands::addBalance)))))
                        .then(Commands.literal("index")
                                .executes(ctx -> showIndex(ctx.getSource())))
                        .then(Commands.literal("home").executes(ctx -> goHome(ctx.getSource())))
                        .then(Commands.literal("city").executes(ctx -> goCity(ctx.getSource())))
                        .then(Commands.literal("work")
                                .executes(ctx -> workMap(ctx.getSource(), ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("work")
                        .then(Commands.literal("map")
                                .executes(ctx -> workMap(ctx.getSource(), ctx.getSource().getPlayerOrException()))))
                .then(Commands.literal("id")
                        .executes(ctx -> showIDCard(ctx.getSource(), ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("ticket")
                        .executes(ctx -> replaceCard(ctx.getSource())))
                .then(Commands.literal("radio")
                        .then(Commands.argument("message", StringArgumentType.greedyString())
                                .executes(ctx -> radio(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                        StringArgumentType.getString(ctx, "message")))))
                .then(Commands.literal("phone")
                        .then(Commands.literal("repondre")
                                .executes(ctx -> {
                                    // Phone leaves call Phones directly and always report 1; no
                                    // message is sent from here.
                                    Phones.answer(ctx.getSource().getPlayerOrException());
                                    return 1;
                                }))
                        .then(Commands.literal("raccrocher")
                                .executes(ctx -> {
                                    // Same shape as the answer leaf: hanging up is delegated and
                                    // the result is always 1.
                                    Phones.hangUp(ctx.getSource().getPlayerOrException());
                                    return 1;
                                })))
                .then(Commands.literal("arme")
                        .executes(ctx -> traceWeapon(ctx.getSource(), ctx.getSource().getPlayerOrException())))

                .then(Commands.literal("shop")
                        .then(Commands.argument("id", StringArgumentType.string())
                        .suggests((ctx, builder) -> {
                            // Quoted for the same reason as the admin shopkeeper suggestions,
                            // since both branches read the id with StringArgumentType.string and
                            // then tryParse.
                            ShopCatalog.ids().forEach(id -> builder.suggest("\"" + id + "\""));
                            return builder.buildFuture();
                        })
                        .executes(ctx -> openShop(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                StringArgumentType.getString(ctx, "id")))));

        // Only this call attaches the tree to the dispatcher; building the nodes above has no
        // effect on its own.
        dispatcher.register(root);
    }
    
    //══════════════════════════════════════════════════════════════
    //  Police
    //══════════════════════════════════════════════════════════════

    /**
     * Reads a weapon's registration off the held item: who bought it, when,
     * under which id. Refused to anyone {@link Police#refuse} turns away.
     */
    private static int traceWeapon(CommandSourceStack source, ServerPlayer player) {
        // The police check runs first, so a refused player learns nothing about the item, not even
        // its name; the refusal text comes from Police and is shown as it is.
        Optional<String> refusal = Police.refuse(player);
        if (refusal.isPresent()) {
            source.sendFailure(Component.literal(refusal.get()));
            return 0;
        }

        // Only the main hand is read; an item held in the off hand is not traced.
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            source.sendFailure(Component.literal("Rien en main."));
            return 0;
        }

        // The header goes out before the lookup, so both the registered and unregistered outcomes
        // appear under the item's display name.
        source.sendSuccess(() -> Component.literal("--- " + held.getHoverName().getString() + " ---"), false);
        // With a registration record, its owner, purchase time and id are printed, and formatDate
        // turns a zero purchase time into the unknown label. Without one, the fallback tells items
        // carrying the registered-weapon tag apart from ordinary items.
        RpComponents.registeredTo(held).ifPresentOrElse(record -> {
            source.sendSuccess(() -> Component.literal("Proprietaire : " + record.owner()), false);
            source.sendSuccess(() -> Component.literal("Achetee le   : " + formatDate(record.boughtAt())), false);
            source.sendSuccess(() -> Component.literal("Identifiant  : " + record.id())
                    .withStyle(ChatFormatting.DARK_GRAY), false);
        }, () -> {
            // Tagged but unregistered: the weapon did not come through a shop.
            boolean tracked = held.is(RpTags.REGISTERED_WEAPON);
            source.sendSuccess(() -> Component.literal(tracked
                    ? "Arme non enregistree - elle n'est pas passee par une boutique."
                    : "Cet objet ne se trace pas."), false);
        });
        // Returns 1 whether or not a record was found; only the refusal and the empty hand give 0.
        return 1;
    }

    //══════════════════════════════════════════════════════════════
    //  Transport
    //══════════════════════════════════════════════════════════════

    private static int replaceCard(CommandSourceStack source) throws CommandSyntaxException {
        // Travel.giveCard reports whether a card was handed over; false is taken to mean the
        // player already holds one, and the command fails with 0.
        ServerPlayer player = source.getPlayerOrException();
        if (Travel.giveCard(player)) {
            source.sendSuccess(() -> Component.literal("Carte de transport remise."), false);
            return 1;
        }
        source.sendFailure(Component.literal("Vous en avez deja une."));
        return 0;
    }

    /**
     * Serves both the self form and the admin form with a target: lines go to source while every
     * figure is read from target. Balance, job and join date always print, the last-seen line only
     * when the player index knows the UUID.
     */
    private static int showProfile(CommandSourceStack source, ServerPlayer target) {
        PlayerProfile profile = ModAttachments.profileOf(target);
        Optional<PlayerIndex.Known> known = ServerServices.get().playerIndex().byId(target.getUUID());

        source.sendSuccess(() -> Component.literal("--- " + target.getGameProfile().getName() + " ---"), false);
        source.sendSuccess(() -> Component.literal("Balance : " + formatMoney(profile.balanceCents())), false);
        source.sendSuccess(() -> Component.literal("Metier  : " + describeJob(target)), false);
        source.sendSuccess(() -> Component.literal("Inscrit : "
                + formatDate(profile.firstJoinedEpochSeconds())), false);
        // ifPresent leaves out the last-seen line for players missing from the index, rather than
        // printing an unknown date.
        known.ifPresent(k -> source.sendSuccess(() -> Component.literal("Vu le  : "
                + formatDate(k.lastSeenEpochSeconds())), false));
        return 1;
    }

    /**
     * Formats as display name, the name of the grade gradeAt gives for the XP, then the XP in
     * brackets, with " - en service" appended while on duty; no job gives (sans emploi). XP is
     * read per job id, so each job has its own counter.
     */
    private static String describeJob(ServerPlayer player) {
        JobService jobs = ServerServices.get().jobs();
        return jobs.jobOf(player).map(job -> {
            long xp = ModAttachments.profileOf(player).xpIn(job.id());
            return job.displayName() + ", " + job.gradeAt(xp).name() + " (" + xp + " XP)"
                    + (jobs.isOnDuty(player.getUUID()) ? " - en service" : "");
        }).orElse("(sans emploi)");
    }

    /**
     * The argument node enforces a minimum of 0; applyBalance turns this absolute figure into a
     * ledger movement.
     */
    private static int setBalance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        // Absolute figure, not a delta.
        long cents = LongArgumentType.getLong(ctx, "cents");
        applyBalance(ctx.getSource(), target, cents);
        return 1;
    }

    /**
     * The delta argument has no bound and may be negative; the sum is clamped into
     * 0..Long.MAX_VALUE and then handed to applyBalance as an absolute target.
     */
    private static int addBalance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        long delta = LongArgumentType.getLong(ctx, "cents");

        long current = ModAttachments.profileOf(target).balanceCents();
        // Saturate rather than wrap on overflow, and never go below zero.
        long updated = current + delta;
        // Signed overflow happened exactly when current and delta share a sign that updated lacks.
        // Example: current = Long.MAX_VALUE - 5 and delta = 10 wrap to a negative updated; both
        // XORs are then negative, so updated becomes Long.MAX_VALUE.
        if (((current ^ updated) & (delta ^ updated)) < 0) {
            updated = delta > 0 ? Long.MAX_VALUE : 0;
        }
        // Math.max covers ordinary underflow: a balance of 100 plus delta -500 gives -400 without
        // overflow, and the target becomes 0.
        applyBalance(ctx.getSource(), target, Math.max(0, updated));
        return 1;
    }

    /**
     * Converts an absolute target into a signed difference from the economy's current balance and
     * posts only that difference. Example: balance 500 and target 200 give delta -300, recorded as
     * a debit of 300; a target equal to the balance posts nothing. The source's text name goes
     * into the reason so each adjustment names who made it.
     */
    private static void applyBalance(CommandSourceStack source, ServerPlayer target, long cents) {
        EconomyService economy = ServerServices.get().economy();
        long delta = cents - economy.balanceOf(target);
        long now = Instant.now().getEpochSecond();
        String actor = source.getTextName();

        // Through the ledger either way so /canna history explains the number.
        if (delta > 0) {
            economy.credit(target, delta, "Ajustement admin (" + actor + ")", now);
        } else if (delta < 0) {
            economy.debit(target, -delta, "Ajustement admin (" + actor + ")", now);
        }
        // Answered even when nothing changed.
        source.sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                + " -> " + formatMoney(cents)), true);
    }

    //══════════════════════════════════════════════════════════════
    //  Economy
    //══════════════════════════════════════════════════════════════

    private static int pay(CommandContext<CommandSourceStack> ctx, String reason)
            throws CommandSyntaxException {
        // The payee is resolved by name through the player index, not as an online entity, which
        // is why offline players can be paid; a name the index does not know stops here with 0.
        ServerPlayer from = ctx.getSource().getPlayerOrException();
        String targetName = StringArgumentType.getString(ctx, "target");
        // At least 1, enforced by the argument's lower bound.
        long cents = LongArgumentType.getLong(ctx, "cents");

        Optional<UUID> payee = ServerServices.get().playerIndex().idForName(targetName);
        if (payee.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal(
                    "Joueur inconnu : " + targetName + " (ne s'est jamais connecte)."));
            return 0;
        }

        // The economy decides the outcome. The payer is passed as the online player and the payee
        // only as a UUID, stamped with the same epoch-seconds clock used elsewhere here.
        EconomyService.Result result = ServerServices.get().economy().pay(
                from, payee.get(), cents, reason, Instant.now().getEpochSecond());
        // Only failing results reach this branch; four reasons get their own text and any other
        // failure falls to the generic refusal.
        if (!result.ok()) {
            CommandSourceStack source = ctx.getSource();
            String s = switch (result) {
                case INSUFFICIENT_FUNDS -> "Solde insuffisant.";
                case SAME_PLAYER -> "Vous ne pouvez pas vous payer vous-meme.";
                case INVALID_AMOUNT -> "Montant invalide.";
                case PAYEE_QUEUE_FULL -> "Ce joueur a trop de paiements en attente.";
                default -> "Paiement refuse.";
            };
            source.sendFailure(Component.literal(s));
            return 0;
        }

        // One formatted string serves both the payer's confirmation and the payee's notice, so the
        // two always show the same figure.
        String amount = Transaction.formatMoney(cents);
        // A queued payment still counts as success. It only changes the wording and skips the live
        // notice, since the payee is not online to receive it.
        boolean queued = result == EconomyService.Result.QUEUED_FOR_OFFLINE;
        ctx.getSource().sendSuccess(() -> Component.literal("Vous avez paye " + amount + " a "
                + targetName + (queued ? " (en attente de sa connexion)." : ".")), false);

        if (!queued) {
            // Tell the payee, if online.
            ServerServices.get().economy().online(payee.get())
                    .ifPresent(to -> to.sendSystemMessage(Component.literal(
                            from.getGameProfile().getName() + " vous a paye " + amount
                                    + " (" + reason + ").")));
        }
        return 1;
    }

    /**
     * Suggests the last known names from the player index, offline players
     * included.
     */
    private static CompletableFuture<Suggestions> suggestKnownPlayers(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // flatMap(Optional::stream) drops UUIDs whose byId lookup is empty, so only ids with a
        // stored name are offered. Offline players are included because the index, not the online
        // list, is the source.
        PlayerIndex index = ServerServices.get().playerIndex();
        index.allKnownIds().stream()
                .map(index::byId)
                .flatMap(Optional::stream)
                .map(PlayerIndex.Known::lastKnownName)
                .forEach(builder::suggest);
        return builder.buildFuture();
    }

    /**
     * Each entry's deltaFor gives its signed effect on this player, so one transfer reads as plus
     * for the payee and minus for the payer. The sign is printed apart from
     * Transaction.formatMoney of the absolute value; a delta of -250 prints "-" followed by the
     * formatting of 250.
     */
    private static int showHistory(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        List<Transaction> history = ServerServices.get().economy().ledger()
                .historyOf(player.getUUID(), HISTORY_LINES);

        // An empty history returns 0 with a normal message, not a failure.
        if (history.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Aucun mouvement enregistre."), false);
            return 0;
        }

        source.sendSuccess(() -> Component.literal("--- Derniers mouvements ---"), false);
        for (Transaction entry : history) {
            long delta = entry.deltaFor(player.getUUID());
            String sign = delta >= 0 ? "+" : "-";
            source.sendSuccess(() -> Component.literal(formatDate(entry.epochSeconds()) + "  "
                    + sign + Transaction.formatMoney(Math.abs(delta)) + "  " + entry.reason()), false);
        }
        // The number of entries printed becomes the command result.
        return history.size();
    }

    //══════════════════════════════════════════════════════════════
    //  Parcelles
    //══════════════════════════════════════════════════════════════

    private static int goHome(CommandSourceStack source) throws CommandSyntaxException {
        // Fails when the home dimension is not loaded, before any plot is claimed or looked up.
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel home = source.getServer().getLevel(RpDimensions.HOME);
        if (home == null) {
            source.sendFailure(Component.literal("La dimension des parcelles n'est pas chargee sur ce serveur."));
            return 0;
        }

        // Each call goes through claimFor with the caller's UUID and the current time, and
        // teleports to whatever plot it returns; showPlot sends players without a plot here to get
        // one. centreOf receives the index and a fixed second argument.
        Plot plot = ServerServices.get().plots().claimFor(player.getUUID(), Instant.now().getEpochSecond());
        BlockPos target = PlotGrid.centreOf(plot.index(), -59);
        // Adding 0.5 on X and Z lands the player in the middle of the block; yaw and pitch are
        // kept as they were.
        player.teleportTo(home, target.getX() + 0.5, target.getY(), target.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        source.sendSuccess(() -> Component.literal("Parcelle " + plot.index() + "."), false);
        return 1;
    }

    /**
     * The other end of {@link #goHome}: teleports the player to the city spawn.
     */
    private static int goCity(CommandSourceStack source) throws CommandSyntaxException {
        // Checks that the city level is loaded, builds the landing floor if needed, then teleports
        // to the fixed spawn with yaw and pitch kept.
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel city = source.getServer().getLevel(RpDimensions.CITY);
        if (city == null) {
            source.sendFailure(Component.literal(
                    "La dimension du centre-ville n'est pas chargee sur ce serveur."));
            return 0;
        }

        // Must run before the teleport: arriving with only air below the spawn would drop the
        // player.
        ensureLandingPlatform(city);

        BlockPos spawn = RpDimensions.CITY_SPAWN;
        player.teleportTo(city, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        source.sendSuccess(() -> Component.literal("Centre-ville."), false);
        return 1;
    }

    /**
     * Lays a stone-brick floor under the city spawn if there is only air
     * beneath it.
     */
    private static void ensureLandingPlatform(ServerLevel city) {
        // Only the block directly below spawn is tested. If it is anything but air the routine
        // returns, so once the floor exists each later call costs a single block read. Otherwise
        // every position of the square one level below spawn is overwritten, whatever stood there,
        // and the build is logged.
        BlockPos spawn = RpDimensions.CITY_SPAWN;
        if (!city.getBlockState(spawn.below()).isAir()) {
            return;
        }
        BlockState floor = Blocks.STONE_BRICKS.defaultBlockState();
        for (int x = -CITY_PLATFORM_RADIUS; x <= CITY_PLATFORM_RADIUS; x++) {
            for (int z = -CITY_PLATFORM_RADIUS; z <= CITY_PLATFORM_RADIUS; z++) {
                // setBlockAndUpdate notifies neighbours and clients, so players already nearby see
                // the floor appear.
                city.setBlockAndUpdate(spawn.offset(x, -1, z), floor);
            }
        }
        TelroLio.LOGGER.info("[RP] Built the city landing platform at {}", spawn.toShortString());
    }

    /**
     * Only a plot the caller owns is shown; being a member of someone else's plot does not count.
     * No plot returns 0 with an informational message, not a failure.
     */
    private static int showPlot(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Optional<Plot> owned = ServerServices.get().plots().byOwner(player.getUUID());
        if (owned.isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                    "Aucune parcelle. Utilisez /canna home pour en obtenir une."), false);
            return 0;
        }
        Plot plot = owned.get();
        // Same centreOf call with a fixed second argument as claimForName; only X and Z are
        // printed, and the 32x32 size is plain text.
        BlockPos centre = PlotGrid.centreOf(plot.index(), -60);
        source.sendSuccess(() -> Component.literal("--- Parcelle " + plot.index() + " ---"), false);
        source.sendSuccess(() -> Component.literal("Centre  : " + centre.getX() + " " + centre.getZ()
                + " (32x32)"), false);
        source.sendSuccess(() -> Component.literal("Obtenue : " + formatDate(plot.claimedEpochSeconds())), false);
        // namesOf runs only when the member set is non-empty, so it never returns an empty string
        // here.
        source.sendSuccess(() -> Component.literal("Invites : " + (plot.members().isEmpty()
                ? "(aucun)" : namesOf(source, plot))), false);
        return 1;
    }

    /**
     * Joins members' last known names with commas; a member absent from the index is shown by the
     * full UUID string, so no member is left out of the list.
     */
    private static String namesOf(CommandSourceStack source, Plot plot) {
        PlayerIndex index = ServerServices.get().playerIndex();
        return plot.members().stream()
                .map(id -> index.byId(id).map(PlayerIndex.Known::lastKnownName).orElse(id.toString()))
                .collect(Collectors.joining(", "));
    }

    /**
     * The target is an EntityArgument and so must be online, unlike the payee in pay. Checks run
     * in order, plot ownership first and then the self-target; the change is stored only by
     * passing the Plot returned by withMemberAdded or withMemberRemoved to plots().update.
     */
    private static int setTrust(CommandContext<CommandSourceStack> ctx, boolean trust)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");

        Optional<Plot> owned = ServerServices.get().plots().byOwner(player.getUUID());
        if (owned.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("Vous n'avez pas de parcelle."));
            return 0;
        }
        if (target.getUUID().equals(player.getUUID())) {
            ctx.getSource().sendFailure(Component.literal("Vous etes deja proprietaire."));
            return 0;
        }

        // Adding a member already present or removing a non-member is not told apart here; the
        // message reports the requested state either way.
        Plot updated = trust
                ? owned.get().withMemberAdded(target.getUUID())
                : owned.get().withMemberRemoved(target.getUUID());
        ServerServices.get().plots().update(updated);

        String name = target.getGameProfile().getName();
        ctx.getSource().sendSuccess(() -> Component.literal(
                trust ? name + " peut desormais construire chez vous."
                      : name + " ne peut plus construire chez vous."), false);
        return 1;
    }

    /**
     * Suspends or restores the caller's admin powers, so an admin can play as
     * an ordinary citizen.
     */
    private static int setBypass(CommandSourceStack source, boolean enabled) throws CommandSyntaxException {
        // Keyed by the caller's UUID, so it needs a player source and affects no one else.
        ServerPlayer player = source.getPlayerOrException();
        // "Bypass on" restores admin powers, so the suspension is the inverse.
        ServerServices.get().protection().setAdminSuspended(player.getUUID(), !enabled);
        source.sendSuccess(() -> Component.literal(enabled
                ? "Pouvoirs d'administration retablis."
                : "Pouvoirs d'administration suspendus - vous etes un citoyen ordinaire."), false);
        return 1;
    }

    //══════════════════════════════════════════════════════════════
    //  Metiers - acces joueur
    //══════════════════════════════════════════════════════════════

    private static int showJob(CommandSourceStack source) throws CommandSyntaxException {
        // Every line is derived from one XP figure in the held job (grade, progress, wage,
        // rights), so they stay consistent with each other. No job returns 0 with a pointer to the
        // job list.
        ServerPlayer player = source.getPlayerOrException();
        JobService jobs = ServerServices.get().jobs();
        Optional<Job> held = jobs.jobOf(player);

        if (held.isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                    "Sans emploi. Voir /canna job list pour les metiers existants."), false);
            return 0;
        }

        Job job = held.get();
        long xp = ModAttachments.profileOf(player).xpIn(job.id());
        JobGrade grade = job.gradeAt(xp);

        source.sendSuccess(() -> Component.literal("--- " + job.displayName() + " ---"), false);
        // gradeIndexAt is zero-based; adding 1 shows the first of four grades as 1/4.
        source.sendSuccess(() -> Component.literal("Grade   : " + grade.name()
                + " (" + (job.gradeIndexAt(xp) + 1) + "/" + job.grades().size() + ")"), false);
        // nextGradeAt is empty at the top grade, which switches the suffix to (grade maximum).
        source.sendSuccess(() -> Component.literal("XP      : " + xp
                + job.nextGradeAt(xp).map(n ->
                        "  (" + n.name() + " a " + n.xpRequired() + ")").orElse("  (grade maximum)")), false);
        // A zero wage replaces the amount with a note that the job lives from sales. The interval
        // is turned from ticks into minutes at 1,200 ticks per minute with integer division:
        // 24,000 ticks show as 20 min, 1,800 as 1.
        source.sendSuccess(() -> Component.literal("Salaire : " + (JobService.wageFor(job, grade) == 0
                ? "aucun - ce metier vit de ses ventes"
                : formatMoney(JobService.wageFor(job, grade)) + " par "
                        + JobService.wageIntervalTicks() / 1_200L + " min de service")), false);

        source.sendSuccess(() -> Component.literal("Service : " + (jobs.isOnDuty(player.getUUID())
                ? "en service" : "hors service")), false);

        // Rights are the permission ids unlocked at this XP, printed by path only, without their
        // namespace.
        Set<ResourceLocation> rights = job.permissionsAt(xp);
        source.sendSuccess(() -> Component.literal("Droits  : " + (rights.isEmpty()
                ? "(aucun)"
                : rights.stream().map(ResourceLocation::getPath).collect(Collectors.joining(", ")))), false);
        return 1;
    }

    /**
     * One line per registered job: id path, display name, grade count, and first and top grade
     * names. get(0) needs every job to have at least one grade. Returns the job count.
     */
    private static int listJobs(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("--- Metiers ---"), false);
        for (Job job : Jobs.all()) {
            source.sendSuccess(() -> Component.literal(job.id().getPath() + " : " + job.displayName()
                    + " - " + job.grades().size() + " grades, de "
                    + job.grades().get(0).name() + " a " + job.topGrade().name()), false);
        }
        return Jobs.all().size();
    }

    /**
     * JobService decides the transition and this method only words the result. Police.shiftChanged
     * is reached only on a real change and only for players Police.is recognises, so repeated
     * toggles and other jobs never reach it.
     */
    private static int setDuty(CommandSourceStack source, boolean duty) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        JobService.DutyResult result = ServerServices.get().jobs().setOnDuty(player, duty);
        switch (result) {
            case NO_JOB:
                source.sendFailure(Component.literal("Vous n'avez pas de metier."));
                return 0;
            case UNCHANGED:
                source.sendFailure(Component.literal(duty
                        ? "Vous etes deja en service." : "Vous n'etes pas en service."));
                return 0;
            case OK:
                source.sendSuccess(() -> Component.literal(duty
                        ? "Prise de service." : "Fin de service."), false);
                if (Police.is(player)) {
                    Police.shiftChanged(player, duty);
                }
                return 1;
            // Any other result value counts as success, with no message.
            default:
                return 1;
        }
    }

    //══════════════════════════════════════════════════════════════
    //  Admin
    //══════════════════════════════════════════════════════════════

    private static int setNamedJob(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Unknown words fail with 0 before anything changes. Brigadier tries literal siblings
        // before arguments, so the words none and xp at this position reach their own literals
        // instead of this handler.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        String raw = StringArgumentType.getString(ctx, "job");

        Optional<Job> job = Jobs.byName(raw);
        if (job.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal("Metier inconnu : " + raw));
            return 0;
        }
        return applyJob(ctx.getSource(), target, Optional.of(job.get().id()));
    }

    /**
     * Shared by the named-job and none branches; an empty Optional clears the job. After setJob,
     * outfits are resynchronised across the server and then the target's HUD is resent, so both
     * reflect the new job. The label is looked up again from the id and falls back to (sans
     * emploi) when it is empty or unknown.
     */
    private static int applyJob(CommandSourceStack source, ServerPlayer target, Optional<ResourceLocation> job) {
        ServerServices.get().jobs().setJob(target, job);
        JobOutfits.sync(target.server);
        Hud.send(target);
        String label = job.flatMap(Jobs::byId).map(Job::displayName).orElse("(sans emploi)");
        source.sendSuccess(() -> Component.literal(target.getGameProfile().getName() + " -> " + label), true);
        return 1;
    }

    /**
     * Sets rather than adds XP in the target's current job. setXp returns the grade reached, or
     * empty when the target has no job, which is the only failure here; the amount is at least 0
     * by its bound.
     */
    private static int setJobXp(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        long xp = LongArgumentType.getLong(ctx, "amount");

        Optional<JobGrade> grade = ServerServices.get().jobs().setXp(target, xp);
        if (grade.isEmpty()) {
            ctx.getSource().sendFailure(Component.literal(
                    target.getGameProfile().getName() + " n'a pas de metier."));
            return 0;
        }
        ctx.getSource().sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                + " -> " + xp + " XP (" + grade.get().name() + ")"), true);
        return 1;
    }

    /**
     * Reserves a plot for a player by name, even one who has never joined.
     *
     * <p>The UUID comes from the last-seen index when the name is known there,
     * otherwise from the offline-mode UUID derived from the name.
     */
    private static int claimForName(CommandContext<CommandSourceStack> ctx) {
        // The plot index doubles as the command result, so a function or command block can read
        // which plot was assigned.
        String name = StringArgumentType.getString(ctx, "name");
        UUID id = ServerServices.get().playerIndex().idForName(name)
                .orElseGet(() -> offlineUuid(name));
        Plot plot = ServerServices.get().plots().claimFor(id, Instant.now().getEpochSecond());
        // Same centreOf call as showPlot, so the centre announced here matches what the owner
        // later sees.
        BlockPos centre = PlotGrid.centreOf(plot.index(), -60);

        ctx.getSource().sendSuccess(() -> Component.literal("Parcelle " + plot.index()
                + " -> " + name + " (centre " + centre.getX() + " " + centre.getZ() + ")"), true);
        return plot.index();
    }

    /** The UUID a server in offline mode assigns, so the two are the same. */
    private static UUID offlineUuid(String name) {
        // Name-based (version 3, MD5) UUID of the prefixed name's UTF-8 bytes. The same name
        // always gives the same UUID, while names that differ only in case give different ones.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    //══════════════════════════════════════════════════════════════
    //  Machines
    //══════════════════════════════════════════════════════════════

    /**
     * Prints the looked-at block's name, the game time, its energy buffer and
     * its item slots.
     */
    private static int inspectMachine(CommandSourceStack source) throws CommandSyntaxException {
        // Needs a block within 10 blocks of the caller's view, or returns 0. Energy and item
        // handlers are queried as NeoForge block capabilities with a null side, and a missing one
        // prints a placeholder line rather than failing.
        ServerPlayer player = source.getPlayerOrException();
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            source.sendFailure(Component.literal("Visez un bloc (portee 10)."));
            return 0;
        }

        ServerLevel level = player.serverLevel();
        source.sendSuccess(() -> Component.literal(
                "--- " + level.getBlockState(pos).getBlock().getName().getString()
                        + " @ " + pos.toShortString() + " ---"), false);
        source.sendSuccess(() -> Component.literal("Game time : " + level.getGameTime()), false);

        IEnergyStorage energy = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        if (energy == null) {
            source.sendSuccess(() -> Component.literal("FE        : (pas de tampon)"), false);
        } else {
            source.sendSuccess(() -> Component.literal("FE        : " + energy.getEnergyStored()
                    + " / " + energy.getMaxEnergyStored()), false);
        }

        IItemHandler items = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (items == null) {
            source.sendSuccess(() -> Component.literal("Slots     : (aucun)"), false);
        } else {
            for (int slot = 0; slot < items.getSlots(); slot++) {
                ItemStack stack = items.getStackInSlot(slot);
                // slot changes on every pass and so cannot be captured by the lambda; this
                // effectively final copy can.
                int index = slot;
                source.sendSuccess(() -> Component.literal("Slot " + index + "    : "
                        + (stack.isEmpty() ? "(vide)" : stack.getCount() + "x " + stack.getHoverName().getString())), false);
            }
        }
        // Always 1 once a block was hit, whatever capabilities it had.
        return 1;
    }

    /**
     * Fills the looked-at block's energy buffer through the same capability a
     * cable would use.
     */
    private static int fillMachine(CommandSourceStack source) throws CommandSyntaxException {
        // Returns the final stored energy as the command result, which can be below the maximum or
        // 0 if the buffer accepts nothing.
        ServerPlayer player = source.getPlayerOrException();
        BlockPos pos = lookedAtBlock(player);
        if (pos == null) {
            source.sendFailure(Component.literal("Visez un bloc (portee 10)."));
            return 0;
        }

        IEnergyStorage energy = player.serverLevel().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        if (energy == null) {
            source.sendFailure(Component.literal("Ce bloc n'a pas de tampon d'energie."));
            return 0;
        }

        // receiveEnergy may accept less than asked per call; keep pushing until
        // full or until it accepts nothing.
        for (int i = 0; i < 10_000 && energy.getEnergyStored() < energy.getMaxEnergyStored(); i++) {
            // simulate=false commits each transfer. The 10,000 cap ends the loop even for a buffer
            // that keeps accepting small amounts without ever reporting full.
            if (energy.receiveEnergy(Integer.MAX_VALUE, false) <= 0) {
                break;
            }
        }

        // Read after the loop, so the message and the return value show what was actually stored.
        int stored = energy.getEnergyStored();
        source.sendSuccess(() -> Component.literal("FE -> " + stored + " / "
                + energy.getMaxEnergyStored()), false);
        return stored;
    }

    /**
     * Ray-traces 10 blocks along the player's view with partial tick 0 and fluids ignored; returns
     * null when no block is hit, a case both callers check.
     */
    private static BlockPos lookedAtBlock(ServerPlayer player) {
        net.minecraft.world.phys.HitResult hit = player.pick(10, 0, false);
        return hit.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK
                ? ((net.minecraft.world.phys.BlockHitResult) hit).getBlockPos() : null;
    }

    /**
     * The count is printed and also returned as the command result.
     */
    private static int showPlotCount(CommandSourceStack source) {
        int count = ServerServices.get().plots().claimedCount();
        source.sendSuccess(() -> Component.literal("Parcelles attribuees : " + count), false);
        return count;
    }

    /**
     * Prints and returns the number of entries in the player index.
     */
    private static int showIndex(CommandSourceStack source) {
        PlayerIndex index = ServerServices.get().playerIndex();
        source.sendSuccess(() -> Component.literal("Joueurs connus : " + index.size()), false);
        return index.size();
    }

    // ── Helpers ─────────────────────────────────────────────────
    /**
     * Renders an amount in cents as units and cents, e.g. 1234 into "12.34".
     */
    private static String formatMoney(long cents) {
        // Integer division truncates toward zero and the remainder is made positive, so -1234
        // gives units -12 and remainder 34, rendered -12.34; %02d pads 5 cents to 05.
        long units = cents / 100;
        long remainder = Math.abs(cents % 100);
        return String.format("%d.%02d", units, remainder);
    }

    private static String formatDate(long epochSeconds) {
        // Zero stands for a missing timestamp and prints (inconnu) instead of the epoch origin;
        // any other value goes through the UTC formatter.
        return epochSeconds == 0L ? "(inconnu)" : DATE.format(Instant.ofEpochSecond(epochSeconds));
    }

    /**
     * Identity.issueTo reports whether a card was issued; both outcomes count as success and
     * return 1, unlike replaceCard, which fails when the player already has one.
     */
    private static int showIDCard(CommandSourceStack source, ServerPlayer player) {
        boolean issued = Identity.issueTo(player);
        source.sendSuccess(() -> Component.literal(issued
                ? "Carte d'identite remise." : "Vous avez deja votre carte d'identite."), false);
        return 1;
    }

    private static int spawnShopkeeper(CommandSourceStack source, String id)
            throws CommandSyntaxException {
        // The id must parse as a resource location and name a catalogue shop, otherwise the
        // failure lists the known ids. The entity is then created, placed, bound to its shop and
        // only then added to the level, so it enters the world with its shop id already set.
        ServerPlayer admin = source.getPlayerOrException();
        ResourceLocation shopId = ResourceLocation.tryParse(id);

        if (shopId == null || ShopCatalog.byId(shopId).isEmpty()) {
            source.sendFailure(Component.literal("Aucune boutique '" + id
                    + "'. Connues : " + ShopCatalog.ids()));
            return 0;
        }

        ShopkeeperEntity keeper = TelroLio.SHOPKEEPER.get().create(admin.serverLevel());
        if (keeper == null) {
            source.sendFailure(Component.literal("Impossible de creer le commercant."));
            return 0;
        }

        // Placed where the admin stands, facing the same way.
        keeper.moveTo(admin.getX(), admin.getY(), admin.getZ(), admin.getYRot(), 0f);
        // moveTo sets the entity yaw, but living entities keep body and head yaw apart, so both
        // are set to the same angle to make the model face that way from the start.
        keeper.setYBodyRot(admin.getYRot());
        keeper.setYHeadRot(admin.getYRot());
        keeper.setShopId(shopId);
        admin.serverLevel().addFreshEntity(keeper);

        source.sendSuccess(() -> Component.literal("Commercant '" + shopId + "' pose."), true);
        return 1;
    }

    //══════════════════════════════════════════════════════════════
    //  Justice et prison
    //══════════════════════════════════════════════════════════════

    private static int adminCuff(CommandSourceStack source, ServerPlayer target) {
        // Toggles rather than sets: toggleCuffs returns the new state, which picks the message, so
        // running it twice leaves the target as it was.
        boolean cuffed = Restraint.toggleCuffs(target);
        source.sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                + (cuffed ? " est menotte." : " est demenotte.")), true);
        return 1;
    }

    /**
     * Seconds is bounded to 1..3600 by its argument node and passed to Restraint.pin unchanged.
     */
    private static int adminPin(CommandSourceStack source, ServerPlayer target, int seconds) {
        Restraint.pin(target, seconds);
        source.sendSuccess(() -> Component.literal(target.getGameProfile()
                .getName() + " est immobilise " + seconds + " s."), true);
        return 1;
    }

    /**
     * Walks every offence and sentences on the first one whose name matches ignoring case,
     * reporting its label and minutes; with no match nobody is sentenced and the command fails.
     */
    private static int adminSentence(CommandSourceStack source, ServerPlayer target, String raw) {
        for (Prison.Offence offence : Prison.Offence.values()) {
            if (offence.name().equalsIgnoreCase(raw)) {
                Prison.sentence(target, offence);
                source.sendSuccess(() -> Component.literal(target.getGameProfile().getName() + " : "
                        + offence.label + ", " + offence.minutes() + " min."), true);
                return 1;
            }
        }
        source.sendFailure(Component.literal("Chef d'accusation inconnu : " + raw));
        return 0;
    }

    /** Opens a snapshot of the target's inventory for the admin to search. */
    private static int adminSearch(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        // SearchMenu.snapshot(target) is called once, before opening, and the container it returns
        // is what the menu factory receives. The target name goes both to the menu and, through
        // the extra-data writer, into the opening packet.
        ServerPlayer admin = source.getPlayerOrException();
        // Read once and carried on the menu.
        String name = target.getGameProfile().getName();
        net.minecraft.world.Container carried = SearchMenu.snapshot(target);
        admin.openMenu(new SimpleMenuProvider(
                (id, inventory, who) -> new SearchMenu(id, inventory, carried, name),
                net.minecraft.network.chat.Component.literal("Fouille")),
                buf -> buf.writeUtf(name));
        return 1;
    }

    /**
     * Delegates the release to Prison and announces it; returns 1 whatever the target's state was.
     */
    private static int pardon(CommandSourceStack source, ServerPlayer target) {
        Prison.release(target);
        source.sendSuccess(() -> Component.literal(target.getGameProfile()
                .getName() + " est relache."), true);
        return 1;
    }

    /**
     * Sets the roster's open-recruitment flag; listPolice reads the same flag to say whether the
     * list is in force.
     */
    private static int setPoliceOpen(CommandSourceStack source, boolean open) {
        ServerServices.get().police().setOpen(open);
        source.sendSuccess(() -> Component.literal(open
                ? "La police recrute librement." : "La police ne recrute plus que sur liste."), true);
        return 1;
    }

    /**
     * enrol and strike report whether the roster changed; false becomes a failure with the reason,
     * so a repeated add or remove returns 0.
     */
    private static int enrolPolice(CommandSourceStack source, ServerPlayer target, boolean enrol) {
        PoliceRoster roster = ServerServices.get().police();
        boolean changed = enrol ? roster.enrol(target.getUUID()) : roster.strike(target.getUUID());
        String name = target.getGameProfile().getName();
        if (!changed) {
            source.sendFailure(Component.literal(
                    enrol ? name + " est deja sur la liste." : name + " n'y est pas."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(enrol
                ? name + " peut devenir policier." : name + " est raye de la liste."), true);
        return 1;
    }

    /**
     * Prints the recruitment mode, then one name per enrolled UUID, falling back to the first
     * eight characters of the UUID string when the index has no name. Returns how many were
     * listed; an empty roster prints (personne) and returns 0.
     */
    private static int listPolice(CommandSourceStack source) {
        PoliceRoster roster = ServerServices.get().police();
        PlayerIndex index = ServerServices.get().playerIndex();
        source.sendSuccess(() -> Component.literal(roster.isOpen()
                ? "Recrutement libre. Liste (sans effet tant qu'il l'est) :" : "Recrutement sur liste :"), false);

        if (roster.enrolled().isEmpty()) {
            source.sendSuccess(() -> Component.literal("  (personne)"), false);
            return 0;
        }
        for (UUID id : roster.enrolled()) {
            String name = index.byId(id).map(PlayerIndex.Known::lastKnownName)
                    .orElse(id.toString().substring(0, 8));
            source.sendSuccess(() -> Component.literal("  " + name), false);
        }
        return roster.enrolled().size();
    }

    /**
     * Restraint.release is the catch-all counterpart to cuff and pin; the command answers with 1
     * in every case.
     */
    private static int freePlayer(CommandSourceStack source, ServerPlayer target) {
        Restraint.release(target);
        source.sendSuccess(() -> Component.literal(target.getGameProfile().getName()
                + " est libere de toute entrave."), true);
        return 1;
    }

    /**
     * Mirrors spawnShopkeeper with a desk in place of a shop id; an unknown desk fails with every
     * desk id joined by commas.
     */
    private static int spawnClerk(CommandSourceStack source, String id) throws CommandSyntaxException {
        ServerPlayer admin = source.getPlayerOrException();
        Optional<ClerkEntity.Desk> desk = ClerkEntity.Desk.byId(id);
        if (desk.isEmpty()) {
            source.sendFailure(Component.literal("Guichet inconnu : " + id + ". Connus : " + java.util.Arrays.stream(
                    ClerkEntity.Desk.values()).map(ClerkEntity.Desk::id).collect(java.util.stream.Collectors.joining(", ")) + "."));
            return 0;
        }

        ClerkEntity clerk = TelroLio.CLERK.get().create(admin.serverLevel());
        if (clerk == null) {
            source.sendFailure(Component.literal("Impossible de creer le guichetier."));
            return 0;
        }

        // Placed and turned like the shopkeeper.
        clerk.moveTo(admin.getX(), admin.getY(), admin.getZ(), admin.getYRot(), 0f);
        clerk.setYBodyRot(admin.getYRot());
        clerk.setYHeadRot(admin.getYRot());
        // The desk is assigned before addFreshEntity, so the clerk appears with it already set.
        clerk.setDesk(desk.get());
        admin.serverLevel().addFreshEntity(clerk);

        source.sendSuccess(() -> Component.literal("Guichet '" + desk.get().id() + "' pose."), true);
        return 1;
    }

    /**
     * Player-side way into a catalogue shop without a shopkeeper: an id that does not parse and an
     * id with no shop fail with separate messages, and on success ShopMenu.open gets both the id
     * and the shop.
     */
    private static int openShop(CommandSourceStack source, ServerPlayer player, String id) {
        ResourceLocation shopId = ResourceLocation.tryParse(id);
        if (shopId == null) {
            source.sendFailure(Component.literal("Identifiant invalide : " + id));
            return 0;
        }

        return ShopCatalog.byId(shopId).map(shop -> {
            ShopMenu.open(player, shopId, shop);
            return 1;
        }).orElseGet(() -> {
            source.sendFailure(Component.literal(
                    "Aucune boutique '" + shopId + "'. Connues : " + ShopCatalog.ids()));
            return 0;
        });
    }

    /**
     * Two gates in order: Police.refuse, then a police radio anywhere in the inventory, not only
     * in hand. Past them, ProximityChat.radio's result becomes the command result.
     */
    private static int radio(CommandSourceStack source, ServerPlayer officer, String message) {
        Optional<String> refusal = Police.refuse(officer);
        if (refusal.isPresent()) {
            source.sendFailure(Component.literal(refusal.get()));
            return 0;
        }
        if (!officer.getInventory().contains(stack -> stack.is(TelroLio.POLICE_RADIO.get()))) {
            // The radio item must be carried.
            source.sendFailure(Component.literal("Vous n'avez pas votre talkie."));
            return 0;
        }
        return ProximityChat.radio(officer, message);
    }

    // ── Job selection ──────────────────────────────────────

    private static int selectJob(CommandSourceStack source, ServerPlayer player) {
        // Sends an empty payload asking the client to open the job selection screen; the choice is
        // not made here, and the command returns 1 once the packet is sent.
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, new OpenJobSelectionScreenPayload());
        return 1;
    }

    private static int showCurrentJob(CommandSourceStack source, ServerPlayer player) {
        // Placeholder, not wired to any command.
        source.sendSuccess(() -> Component.literal("Current job: (TODO)"), false);
        return 1;
    }

    private static int workMap(CommandSourceStack source, ServerPlayer player) {
        // Reads the job from JobManager. Unemployed players and jobs with no dimension key fail
        // with 0; otherwise the key is turned into a dimension and the player is sent to the fixed
        // point 0.5, 65, 0.5 with yaw and pitch 0.
        JobManager.Job job = JobManager.getPlayerJob(player);

        if (job == JobManager.Job.UNEMPLOYED) {
            source.sendFailure(Component.literal("§cYou need to select a job first! Use /canna job select"));
            return 0;
        }

        Optional<String> dimensionKey = JobManager.getJobDimensionKey(job);
        if (dimensionKey.isEmpty()) {
            // Jobs without a dimension of their own are practised in the city.
            source.sendFailure(Component.literal(
                    "§cCe metier se travaille en ville. Utilise /canna city."));
            return 0;
        }

        // ResourceLocation.parse throws on a malformed string, so the stored key must be a valid
        // resource location; getLevel returns null for a dimension the server has not loaded.
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimensionKey.get()));
        ServerLevel targetLevel = player.server.getLevel(key);

        if (targetLevel != null) {
            player.teleportTo(targetLevel, 0.5, 65, 0.5, 0, 0);
            source.sendSuccess(() -> Component.literal("§aYou've been teleported to your job dimension!"), false);
            return 1;
        } else {
            source.sendFailure(Component.literal("§cError: Job dimension not found!"));
            return 0;
        }
    }

    /**
     * Private constructor: the class holds only static command handlers and is never instantiated.
     */
    private RpCommands() {}
}
