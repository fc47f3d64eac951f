/*
 * Lazily builds three process-wide executors: a general pool, a pool for voice processing and a
 * single-thread executor. Each getter creates its pool on first use and returns that same instance
 * afterwards. initPools creates the first two up front, but not the single-thread one. Threads of
 * the two sized pools get a prefix and a counter that starts at 1.
 */
package org.norletra.util;

import android.support.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    /**
     * Separate counters, so thread names in each pool are numbered from 1 independently of the
     * other pool.
     */
    private static final AtomicInteger commonCounter = new AtomicInteger(1);
    private static final AtomicInteger voiceCounter = new AtomicInteger(1);
    private static final AtomicInteger singleCounter = new AtomicInteger(1);
    //全局线程池
    private static ExecutorService commonPool;
    private static ExecutorService voicePool;
    private static ExecutorService singlePool;

    public static void initPools() {
        getCommonPool(); getVoicePool();
    }

    public static ExecutorService getCommonPool() {
        if (commonPool == null) {
            createCommonPool();
        }
        return commonPool;
    }

    public static ExecutorService getVoicePool() {
        if (voicePool == null) {
            createVoicePool();
        }
        return voicePool;
    }

    public static ExecutorService getSinglePool() {
        if (singlePool == null) {
            createSinglePool();
        }
        return singlePool;
    }

    private static void createSinglePool() {
        // Tasks run one at a time, in the order they were submitted.
        singlePool = Executors.newSingleThreadExecutor();
    }

    private static void createCommonPool() {
        // Has 4 core threads and a queue of 1024 slots. Threads above the core are added only once
        // the queue is full, up to 10, and with keep-alive 0 they end as soon as they are idle.
        // When 10 threads are busy and the queue is full, AbortPolicy makes execute throw
        // RejectedExecutionException.
        commonPool = new ThreadPoolExecutor(4,
                10,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(1024), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("CommonExecutor-pool-" + commonCounter.getAndIncrement());
                return thread;
            }
        }, new ThreadPoolExecutor.AbortPolicy());
    }

    private static void createVoicePool() {
        // Same shape as the common pool, but with 3 core threads.
        voicePool = new ThreadPoolExecutor(3,
                10,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(1024), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("VoiceUtil-pool-" + voiceCounter.getAndIncrement());
                return thread;
            }
        }, new ThreadPoolExecutor.AbortPolicy());
    }
}
