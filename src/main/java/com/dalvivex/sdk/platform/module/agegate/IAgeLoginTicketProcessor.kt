package com.dalvivex.sdk.platform.module.agegate

/**
 * How a login goes on after AgeValidator read the reply to its age ticket.
 */
interface IAgeLoginTicketProcessor {
    fun continueLoginTicketProcess()

    fun continueErrorProcess(error: Throwable)
}
