/*
 * Each static method takes a decoded payload with its context and queues a lambda that does one of
 * two things: build a screen from the payload's fields and open it in place of the current one, or
 * hand the values to a static setter on a client class (the ATM screen, the outfit layer or the
 * status overlay). This class keeps no state of its own, and no handler reads anything from the
 * context except to queue work.
 */
package com.telrolio.client.network;

import com.telrolio.client.renderer.JobOutfitLayer;
import com.telrolio.client.screen.AtmScreen;
import com.telrolio.client.screen.IDCardScreen;
import com.telrolio.client.screen.JobSelectionScreen;
import com.telrolio.network.BankStatePayload;
import com.telrolio.network.HudPayload;
import com.telrolio.network.JobOutfitPayload;
import com.telrolio.network.OpenArrivalPayload;
import com.telrolio.network.OpenIDCardPayload;
import com.telrolio.network.OpenJobSelectionScreenPayload;
import com.telrolio.network.OpenLicenceBookPayload;
import com.telrolio.network.OpenPhonePayload;
import com.telrolio.network.OpenSentencePayload;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side payload handlers: open screens and update client caches. Every handler runs its
 * work on the client thread via {@code enqueueWork}.
 */
@OnlyIn(Dist.CLIENT)
public class RpClientPayloads {

    /**
     * Opens the job picker; none of the payload's fields are read.
     */
    public static void handleOpenJobSelection(OpenJobSelectionScreenPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> Minecraft.getInstance().setScreen(new JobSelectionScreen()));
    }

    public static void handleOpenIDCard(OpenIDCardPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            var mc = Minecraft.getInstance();
            // The ID card screen is built from the local player, so the work is dropped when there
            // is no player yet, for example before a world is joined.
            if (mc.player != null)
                mc.setScreen(new IDCardScreen(mc.player, p.profile(), p.identity()));
        });
    }

    /**
     * The suspect and name fields go straight into the sentence screen's constructor.
     */
    public static void handleOpenSentence(OpenSentencePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> Minecraft.getInstance().setScreen(
                new com.telrolio.client.screen.SentenceScreen(p.suspect(), p.name())));
    }

    public static void handleOpenLicenceBook(OpenLicenceBookPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> Minecraft.getInstance().setScreen(
                new com.telrolio.client.screen.LicenceBookScreen(p.lines())));
    }

    /**
     * Opens no screen; the four values are passed to AtmScreen.state in the payload's field order.
     */
    public static void handleBankState(BankStatePayload p, IPayloadContext ctx) {
        // Updates the ATM's cached bank state.
        ctx.enqueueWork(() -> AtmScreen.state(p.wallet(), p.savings(), p.nextInterest(), p.ticksToInterest()));
    }

    public static void handleOpenPhone(OpenPhonePayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> Minecraft.getInstance()
                .setScreen(new com.telrolio.client.screen.PhoneScreen(p.contacts(), p.inCall())));
    }

    /**
     * Only forwards the wearing value to JobOutfitLayer.setWearing; nothing is drawn here.
     */
    public static void handleJobOutfits(JobOutfitPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> JobOutfitLayer.setWearing(p.wearing()));
    }

    /**
     * RpHud.set also marks the values as known, and RpHud.draw returns early until then, so the
     * status overlay first appears when this payload arrives.
     */
    public static void handleHud(HudPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> com.telrolio.client.RpHud.set(p.job(), p.balanceCents()));
    }

    /**
     * The arrival screen only receives whether the player has a card.
     */
    public static void handleOpenArrival(OpenArrivalPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> Minecraft.getInstance()
                .setScreen(new com.telrolio.client.screen.ArrivalScreen(p.hasCard())));
    }
}
