// Stand-in for Minecraft's ResourceLocation: a namespaced id "namespace:path".
package net.minecraft.resources;

import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    public static final Codec<ResourceLocation> CODEC = Codec.STRING.comapFlatMap(s -> {
        ResourceLocation id = tryParse(s);
        return id == null ? DataResult.error(() -> "Not a valid resource location: " + s) : DataResult.success(id);
    }, ResourceLocation::toString);

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // Throws IllegalArgumentException, while Minecraft throws its own
            // ResourceLocationException, which is not a subclass of it, so code catching by type
            // sees a difference.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id)
                : fromNamespaceAndPath(colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon), id.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String id) {
        try {
            return id == null ? null : parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean valid(String part, boolean slashes) {
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || slashes && c == '/';
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
