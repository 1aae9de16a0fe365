// Stand-in for Mekanism's Upgrade: the kinds of machine upgrade.
package mekanism.api;

/**
 * Only two of Mekanism's upgrade kinds are here.
 */
public enum Upgrade {
    SPEED,
    ENERGY
}
