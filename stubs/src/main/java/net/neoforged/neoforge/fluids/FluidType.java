// Stand-in for NeoForge's FluidType: the shared properties of a fluid (name, density, viscosity).
package net.neoforged.neoforge.fluids;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    private final String descriptionId;
    /**
     * Density and viscosity are stored but have no getters here, unlike NeoForge's FluidType.
     */
    private final int density;
    private final int viscosity;
    private final boolean canConvertToSource;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        this.canConvertToSource = properties.canConvertToSource;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public boolean canConvertToSource() {
        return canConvertToSource;
    }

    public static final class Properties {
        private String descriptionId;
        private int density = 1000;
        private int viscosity = 1000;
        private boolean canConvertToSource;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            this.canConvertToSource = canConvertToSource;
            return this;
        }
    }
}
