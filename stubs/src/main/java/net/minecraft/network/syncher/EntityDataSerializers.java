// Stand-in for Minecraft's EntityDataSerializers: the value kinds of synced entity fields.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
