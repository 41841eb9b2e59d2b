/*
 * The shared executors, each made on first use: a scheduled pool as wide as the processor count
 * for delayed checks and crash uploads, and one thread that runs uploads of earlier dumps in
 * order.
 */
package com.landaren.astrolabe.core.common

import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor

@get:JvmName("sharedExecutor")
internal val executor: ScheduledThreadPoolExecutor by lazy(DefaultPoolExecutorFactory)

@get:JvmName("sharedSingleExecutor")
private val singleExecutor: ExecutorService by lazy(DefaultPoolSingleExecutorFactory)

internal fun getExecutor(): ScheduledThreadPoolExecutor = executor

internal fun getSingleExecutor(): ExecutorService = singleExecutor
