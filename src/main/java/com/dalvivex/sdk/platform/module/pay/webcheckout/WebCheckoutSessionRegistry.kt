package com.dalvivex.sdk.platform.module.pay.webcheckout

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * WebCheckoutSession 注册表
 *
 * 按 sessionId 保存 WebCheckoutSession 引用。
 */
object WebCheckoutSessionRegistry {

    @JvmField
    val sessions = ConcurrentHashMap<String, WebCheckoutSession>()

    /**
     * 注册 WebCheckoutSession
     *
     * @param session WebCheckoutSession 实例
     * @return 分配的 sessionId
     */
    fun register(session: WebCheckoutSession): String {
        // A random UUID per registration, so the same session registered twice gets two entries.
        val sessionId = UUID.randomUUID().toString()
        // The id is attached before the session is stored, so any lookup that finds it sees the id
        // already set.
        session.attachSessionId(sessionId)
        sessions[sessionId] = session
        return sessionId
    }

    /**
     * 根据 sessionId 获取 WebCheckoutSession
     *
     * @param sessionId 会话 ID
     * @return WebCheckoutSession 实例，如果不存在则返回 null
     */
    fun get(sessionId: String): WebCheckoutSession? {
        return sessions[sessionId]
    }

    /**
     * 移除 WebCheckoutSession
     *
     * @param sessionId 会话 ID
     */
    fun remove(sessionId: String) {
        // Removal does not call release(); a missing id is ignored.
        sessions.remove(sessionId)
    }
}
