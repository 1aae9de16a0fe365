// Stand-in for Minecraft's ShapedRecipePattern: a shaped grid of ingredients ("pattern" rows and a "key").
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ShapedRecipePattern {
    private static final Codec<Map<String, Ingredient>> KEY_CODEC = Codec.unboundedMap(Codec.STRING, Ingredient.CODEC);
    private static final Codec<List<String>> PATTERN_CODEC = Codec.STRING.listOf();

    /** Reads "key" (symbol -> ingredient, ' ' is empty) and "pattern" (rows), trimming empty outer rows and columns. */
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = new MapCodec<>() {
        @Override
        public <T> DataResult<ShapedRecipePattern> decode(DynamicOps<T> ops, Map<String, T> input) {
            if (!input.containsKey("key") || !input.containsKey("pattern")) {
                return DataResult.error(() -> "Shaped pattern needs 'key' and 'pattern'");
            }
            DataResult<Map<String, Ingredient>> key = KEY_CODEC.parse(ops, input.get("key"));
            DataResult<List<String>> rows = PATTERN_CODEC.parse(ops, input.get("pattern"));
            if (key.isError() || rows.isError()) {
                return DataResult.error(() -> "Bad shaped pattern: " + key + " " + rows);
            }
            Map<Character, Ingredient> symbols = new LinkedHashMap<>();
            // Only each key's first character counts, so longer keys are cut and a ' ' key is
            // never used; Minecraft rejects both.
            key.getOrThrow().forEach((k, v) -> symbols.put(k.charAt(0), v));
            try {
                return DataResult.success(of(symbols, rows.getOrThrow()));
            } catch (IllegalArgumentException e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        public <T> DataResult<Map<String, T>> encode(ShapedRecipePattern input, DynamicOps<T> ops, Map<String, T> out) {
            // Writes fresh letter symbols, one per filled slot, instead of the key and rows the
            // pattern was read from, which Minecraft keeps and writes back; Minecraft also can't
            // encode a pattern that came over the network.
            Map<String, Ingredient> key = new LinkedHashMap<>();
            List<String> rows = new ArrayList<>();
            for (int y = 0; y < input.height; y++) {
                StringBuilder row = new StringBuilder();
                for (int x = 0; x < input.width; x++) {
                    Ingredient ingredient = input.ingredients.get(x + y * input.width);
                    if (ingredient.isEmpty()) {
                        row.append(' ');
                    } else {
                        String symbol = String.valueOf((char) ('A' + x + y * input.width));
                        key.put(symbol, ingredient);
                        row.append(symbol);
                    }
                }
                rows.add(row.toString());
            }
            out.put("key", KEY_CODEC.encodeStart(ops, key).getOrThrow());
            out.put("pattern", PATTERN_CODEC.encodeStart(ops, rows).getOrThrow());
            return DataResult.success(out);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipePattern> STREAM_CODEC = StreamCodec.of(
            (RegistryFriendlyByteBuf buf, ShapedRecipePattern pattern) -> {
                buf.writeVarInt(pattern.width);
                buf.writeVarInt(pattern.height);
                for (Ingredient ingredient : pattern.ingredients) {
                    Ingredient.CONTENTS_STREAM_CODEC.encode(buf, ingredient);
                }
            },
            buf -> {
                int width = buf.readVarInt();
                int height = buf.readVarInt();
                NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
                for (int i = 0; i < width * height; i++) {
                    ingredients.set(i, Ingredient.CONTENTS_STREAM_CODEC.decode(buf));
                }
                return new ShapedRecipePattern(width, height, ingredients);
            });

    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;

    public ShapedRecipePattern(int width, int height, NonNullList<Ingredient> ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        return of(key, List.of(rows));
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, List<String> rows) {
        // Rows may differ in length (missing columns read as spaces), the grid may exceed 3x3, and
        // unused key symbols pass; Minecraft rejects all three.
        int top = Integer.MAX_VALUE, bottom = -1, left = Integer.MAX_VALUE, right = -1;
        for (int y = 0; y < rows.size(); y++) {
            String row = rows.get(y);
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) != ' ') {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0) {
            throw new IllegalArgumentException("Empty pattern");
        }
        int width = right - left + 1, height = bottom - top + 1;
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++) {
            String row = rows.get(top + y);
            for (int x = 0; x < width; x++) {
                int at = left + x;
                char symbol = at < row.length() ? row.charAt(at) : ' ';
                if (symbol != ' ') {
                    Ingredient ingredient = key.get(symbol);
                    if (ingredient == null) {
                        throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    ingredients.set(x + y * width, ingredient);
                }
            }
        }
        return new ShapedRecipePattern(width, height, ingredients);
    }

    /** The trimmed grid has this shape and every slot fits (as drawn or mirrored left-right). */
    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                if (!ingredient.test(input.getItem(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }
}
