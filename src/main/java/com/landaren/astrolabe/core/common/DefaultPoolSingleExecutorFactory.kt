/*
 * Each call creates a new single-thread executor, so tasks on one instance run one at a time in
 * submission order.
 */
package com.landaren.astrolabe.core.common

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 默认单线程池
 */
internal object DefaultPoolSingleExecutorFactory : () -> ExecutorService {
    override fun invoke(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }
}
