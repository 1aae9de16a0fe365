/*
 * Defines one resource id per job, all in the telrolio namespace. Jobs passes these to Job.builder
 * as registry keys, and JobService.wageFor compares a job's id against POLICE to pay the flat
 * configured police wage.
 */
package com.telrolio.server.job;

import net.minecraft.resources.ResourceLocation;

/** Stable ids of the roleplay jobs. */
public final class JobIds {

    public static final ResourceLocation POLICE = ResourceLocation.fromNamespaceAndPath("telrolio", "police");
    public static final ResourceLocation DEALER = ResourceLocation.fromNamespaceAndPath("telrolio", "dealer");
    public static final ResourceLocation WORKER = ResourceLocation.fromNamespaceAndPath("telrolio", "worker");
    public static final ResourceLocation MINEUR = ResourceLocation.fromNamespaceAndPath("telrolio", "mineur");
    public static final ResourceLocation BUCHERON = ResourceLocation.fromNamespaceAndPath("telrolio", "bucheron");
    public static final ResourceLocation MASON = ResourceLocation.fromNamespaceAndPath("telrolio", "mason");

    /**
     * Private constructor, because the class only holds constants.
     */
    private JobIds() {
    }
}
