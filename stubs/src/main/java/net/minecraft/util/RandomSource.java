// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default int nextInt(int origin, int bound) {
        return origin + nextInt(bound - origin);
    }

    /**
     * Seeded from System.nanoTime here, unlike Minecraft, which derives a unique seed through
     * RandomSupport.
     */
    static RandomSource create() {
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int nextInt() {
                return random.nextInt();
            }

            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            public long nextLong() {
                return random.nextLong();
            }

            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            public float nextFloat() {
                return random.nextFloat();
            }

            public double nextDouble() {
                return random.nextDouble();
            }

            public double nextGaussian() {
                return random.nextGaussian();
            }
        };
    }
}
