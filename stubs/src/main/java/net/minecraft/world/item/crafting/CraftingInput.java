// Stand-in for Minecraft's CraftingInput: a crafting grid trimmed to the box around its items.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    public static final CraftingInput EMPTY = new CraftingInput(0, 0, List.of());

    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /** The grid {@code width} x {@code height} (row by row), cut down to the rows and columns holding items. */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (!items.get(x + y * width).isEmpty()) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return EMPTY;
        }
        int w = right - left + 1, h = bottom - top + 1;
        List<ItemStack> trimmed = new ArrayList<>(w * h);
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                trimmed.add(items.get(x + y * width));
            }
        }
        return new CraftingInput(w, h, trimmed);
    }

    @Override
    public ItemStack getItem(int index) {
        return items.get(index);
    }

    public ItemStack getItem(int x, int y) {
        return items.get(x + y * width);
    }

    @Override
    public int size() {
        return items.size();
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public List<ItemStack> items() {
        return items;
    }

    public int ingredientCount() {
        int n = 0;
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                n++;
            }
        }
        return n;
    }

    public boolean isEmpty() {
        return ingredientCount() == 0;
    }
}
