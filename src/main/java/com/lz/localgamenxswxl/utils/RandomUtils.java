/*
 * Random helpers backed by one shared java.util.Random.
 */
package com.lz.localgamenxswxl.utils;

import java.util.Random;

/**
 * @Description 随机数工具
 */
public class RandomUtils {

    private static Random random = new Random();

    // min 到 max 之间的随机整数，两端都包含
    public static int getRandom(int min, int max) {
        // For min 3 and max 5, nextInt(3) gives 0 to 2, so the result is 3 to 5. A max below min
        // makes nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    // 随机真假，各一半
    public static boolean isRandom() {
        return random.nextBoolean();
    }
}
