// Stand-in for Mekanism's AutomationType: who asks for a transfer (pipes outside, the machine itself, a player).
package mekanism.api;

public enum AutomationType {
    EXTERNAL,
    INTERNAL,
    MANUAL
}
