/*
 * Runs AsyncCall tasks on a pool with a single worker thread, so submitted calls run one at a time
 * in submission order. cancelAll() shuts the pool down and returns the tasks that never started.
 * getRequestSize() reports how many tasks are still queued.
 */
package com.iflytek.aipsdk.httpnet.core;

import com.iflytek.aipsdk.httpnet.core.call.AsyncCall;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 请求调度器
 */
public final class Dispatcher {
    /**
     * 核心线程池
     */
    private ExecutorService mExecutorService;

    public Dispatcher() {
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    /**
     * 运行请求任务
     * @param asyncCall
     */
    public void execute(AsyncCall asyncCall) {
        mExecutorService.execute(asyncCall);
    }

    /**
     * 取消所有请求任务
     */
    public List<Runnable> cancelAll() {
        if (mExecutorService != null) {
            // After shutdownNow the pool refuses new tasks, so later execute() calls throw
            // RejectedExecutionException.
            return mExecutorService.shutdownNow();
        }
        return null;
    }

    /**
     * 获取线程池中等待运行的任务数量
     *
     * @return
     */
    public int getRequestSize() {
        if (mExecutorService instanceof ThreadPoolExecutor && mExecutorService != null) {
            return ((ThreadPoolExecutor) mExecutorService).getQueue().size();
        }
        return 0;
    }
}
