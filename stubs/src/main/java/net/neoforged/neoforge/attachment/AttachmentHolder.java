// Stand-in for NeoForge's AttachmentHolder: the attachment map an entity extends, with NBT save/load.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    /** The key under which an entity's attachments are saved in its NBT. */
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.createDefault(this);
            attachments.put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        if (data == null) {
            throw new NullPointerException("Attachment data may not be null; use removeData");
        }
        return (T) attachments.put(type, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    /** The serializable attachments, by their registry id; null when there are none. */
    public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        // The provider is ignored and plain NbtOps is used, while NeoForge hands the provider to
        // each attachment's serializer.
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Tag saved = encode(e.getKey(), e.getValue());
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            if (saved != null && id != null) {
                tag.put(id.toString(), saved);
            }
        }
        return tag.isEmpty() ? null : tag;
    }

    /** Reads what {@link #serializeAttachments} wrote; unknown ids are skipped. */
    public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
            // Unknown ids are skipped silently in this stub; NeoForge logs an error for each
            // unknown attachment id.
            if (type != null && type.isSerializable()) {
                decodeInto(type, tag.get(key));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(AttachmentType<T> type, Object value) {
        Codec<T> codec = type.codec();
        return codec == null ? null : codec.encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
    }

    private <T> void decodeInto(AttachmentType<T> type, Tag saved) {
        type.codec().parse(NbtOps.INSTANCE, saved).result().ifPresent(v -> attachments.put(type, v));
    }
}
