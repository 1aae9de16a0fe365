// Stand-in for Mekanism's TileEntityChemicalTank: here only its GasMode (what a tank does with surplus gas).
package mekanism.common.tile;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

public class TileEntityChemicalTank {
    public enum GasMode implements StringRepresentable {
        IDLE("idle", "Idle"),
        DUMPING_EXCESS("dumping_excess", "Dumping Excess"),
        DUMPING("dumping", "Dumping");

        private final String name;
        private final String text;

        GasMode(String name, String text) {
            this.name = name;
            this.text = text;
        }

        public GasMode getNext() {
            return values()[(ordinal() + 1) % values().length];
        }

        @Override
        public String getSerializedName() {
            return name;
        }

        public Component getTextComponent() {
            return Component.literal(text);
        }
    }
}
