/*
 * Hands each Runnable to one static pool of four threads, created when the class is first loaded.
 */
package com.lz.localgamenxswxl.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 后台线程池：任务在后台线程执行，结果由调用方自行切回主线程。队列不限长，任务里再提交任务不会阻塞。
 */
public class ThreadPoolUtils {

    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
