// Stand-in for Minecraft's Half: top or bottom half (stairs, trapdoors).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum Half implements StringRepresentable {
    TOP, BOTTOM;

    @Override
    public String getSerializedName() {
        return this == TOP ? "top" : "bottom";
    }
}
