/*
 * Each call builds a new scheduled pool whose core size is the runtime's processor count at that
 * moment.
 */
package com.landaren.astrolabe.core.common

import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * 默认线程池，核心线程数为可用处理器数量
 */
internal object DefaultPoolExecutorFactory : () -> ScheduledThreadPoolExecutor {

    /**
     * 创建大小为 CPU 数量的定时线程池
     */
    override fun invoke(): ScheduledThreadPoolExecutor {
        return ScheduledThreadPoolExecutor(Runtime.getRuntime().availableProcessors())
    }
}
