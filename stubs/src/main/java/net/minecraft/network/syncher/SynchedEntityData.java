// Stand-in for Minecraft's SynchedEntityData: an entity's synced fields (ids numbered per class hierarchy).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, Object> values;

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer used = NEXT_ID.get(c);
            if (used != null) {
                id = Math.max(id, used);
            }
        }
        NEXT_ID.put(owner, id + 1);
        // The id mixes the owner's hash code into the per-hierarchy count, so it is no small
        // index; Minecraft gives ids 0 to 254 in order and throws beyond that.
        return serializer.createAccessor(owner.hashCode() * 31 + id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Data value id not defined: " + key.id());
        }
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) {
            throw new IllegalArgumentException("Data value id not defined: " + key.id());
        }
        values.put(key.id(), value);
    }

    public static class Builder {
        private final Object entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + key.id() + " in " + entity.getClass());
            }
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values);
        }
    }
}
