// Stand-in for Minecraft's PlayerSkin: only its Model (arm shape) enum.
package net.minecraft.client.resources;

public record PlayerSkin() {
    public enum Model {
        SLIM("slim"),
        WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }
}
