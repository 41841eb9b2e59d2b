package com.landaren.platform.account.oversea.sdk.manager

import com.landaren.platform.account.oversea.sdk.HoYoverseProducts
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.data.remote.api.getPassportApiService
import com.landaren.platform.account.oversea.sdk.data.remote.api.getVerifierApiService
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AgeTicketEntity
import com.landaren.platform.account.oversea.sdk.domain.model.Account
import com.landaren.platform.account.oversea.sdk.domain.model.AccountException
import com.landaren.platform.account.oversea.sdk.domain.model.AccountNetUnExpectedException
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.RSAUtils
import com.landaren.platform.account.oversea.sdk.internal.shared.extensions.dispatchDefault
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.PreferenceUtils
import com.landaren.platform.account.oversea.sdk.internal.utils.network.RequestUtils
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AgeTicketData
import com.landaren.platform.account.oversea.sdk.manager.callback.GetConfigAction
import com.landaren.platform.account.oversea.sdk.manager.callback.LoadTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.ResendParentEmailAction
import com.landaren.platform.account.oversea.sdk.manager.callback.UpdateTicketAction
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils

/**
 * Age Gate Manager
 *
 * Holds the age gate state and wraps the age gate config and age ticket service calls.
 */
internal object AgeGateManager {

    private const val COOKIE_AGE_GATE_COUNTRY_KEY = "age_gate_country"
    private const val TAG = "AgeGateManager"
    private const val LOG_TAG = TAG
    private var ageGateType: String? = null  // Track current age gate type
    private var ageTicketId: String? = null

    /**
     * Current age ticket ID used to load age gate state for the user.
     *
     * This resets when the app process restarts (in-memory only).
     */
    fun getAgeTicketId(): String? = ageTicketId

    /**
     * Get current age gate type
     */
    fun getAgeGateType(): String? = ageGateType

    /**
     * Reset all age gate related state
     */
    fun resetState() {
        // Only the ticket ID is cleared; the age gate type is kept across a reset.
        ageTicketId = null
    }

    /**
     * Set age gate type
     *
     * @param type Age gate type from config
     */
    fun setAgeGateType(type: String?) {
        LogUtils.i("ageGate type set: $type")
        ageGateType = type
    }

    /**
     * Get the country code for age gate purposes.
     *
     * @return the country of the in-memory current account, or null if there is none
     */
    fun getAgeGateCountry(): String? {
        val account = AccountManager.getCurrentAccountInMemory()
        return account?.country
    }

    /**
     * Set the age_gate_country cookie for the given URL.
     *
     * Sets the cookie on the second-level domain.
     *
     * @param url The URL to set the cookie for
     */
    fun setAgeGateCountryCookie(url: String) {
        // When there is no in-memory account the cookie is still written, with an empty value.
        URLUtils.setCookieOnSecondDomain(
            mapOf(COOKIE_AGE_GATE_COUNTRY_KEY to (getAgeGateCountry() ?: "")),
            url = url
        )
    }

    /**
     * Fetch Age Gate Configuration
     *
     * @param callback Callback with GetConfigAction indicating the result
     */
    fun getConfig(callback: (GetConfigAction) -> Unit) {
        // When no service is available the failure callback has already been invoked, so returning
        // here avoids a second callback.
        val apiService = getPassportApiService { callback(GetConfigAction.Failed(it)) } ?: return

        val headers = RequestUtils.createHeaders()
        val paramMap = HashMap<String, Any>()
        // The sign is computed over the same empty map used for the body; both must be built from
        // one map or the signature will not match.
        val signMap = RequestUtils.createSign(paramMap)
        val requestBody = RequestUtils.createBody(paramMap)

        val call = apiService.getConfig(
            headers = headers,
            signMap = signMap,
            body = requestBody
        ).dispatchDefault()

        handleResponse(call) {
            onSuccess { callback(GetConfigAction.Success(it)) }
            onFailure { callback(GetConfigAction.Failed(it)) }
        }
    }

    /**
     * Age gate ticket statuses.
     * @property code Numeric API status code for comparison
     */
    private enum class AgeTicketStatus(val code: Int) {
        /** User needs to provide birthday */
        BirthdayRequired(1),
        /** User is allowed without parent approval */
        BirthdayAllowed(2),
        /** Parent email required for minors */
        ParentRequired(3),
        /** Waiting for parent approval */
        ParentPending(4),
        /** Minor blocked and cannot proceed */
        MinorBlocked(5),

        // Registration status statuses
        /** User is not allowed to register - age restriction policy */
        RegisterNotAllowed(10),
        /** User can register using parent's email address */
        RegisterWithEmail(11);

        companion object {
            /**
             * Codes are unique per entry, so this lookup resolves each code to exactly one status.
             */
            private val map = entries.associateBy(AgeTicketStatus::code)
            fun fromCode(code: Int?): AgeTicketStatus? = code?.let(map::get)
        }
    }

    /**
     * Convert AgeTicketEntity to AgeTicketData with defaults for null fields.
     * Status is internal and not exposed in public data class.
     *
     * @param entity The age ticket entity from backend
     * @return AgeTicketData with safe defaults
     */
    private fun entityToData(entity: AgeTicketEntity) = AgeTicketData(
        ticketId = entity.ticketId.orEmpty(),
        parentEmail = entity.parentEmail.orEmpty(),
        cooldown = entity.emailCooldown,
        parentEmailUneditable = entity.parentEmailUnEditable.toBoolean(),
        isRegister = entity.type.orEmpty() == "1",
    )

    /**
     * Handle age ticket status and route to appropriate callback.
     * Extracts common status handling logic from loadTicket and updateTicket.
     *
     * @param entity The age ticket entity from backend
     * @param callback The callback to invoke with the action
     * @param operationName Name of the operation for logging (e.g., "AgeGateManager::loadTicket")
     */
    internal fun handleAgeTicketStatus(
        entity: AgeTicketEntity,
        callback: (AgeTicketAction) -> Unit,
        operationName: String = TAG,
        onFailure: (AccountException?) -> Unit
    ) {
        // A missing, non-numeric or unknown status code maps to null here and is reported as a
        // failure below rather than guessed.
        val status = AgeTicketStatus.fromCode(entity.status?.toIntOrNull())
        val ticketData = entityToData(entity)

        // Validate ticketId is present
        if (ticketData.ticketId.isEmpty()) {
            val errorMsg = "ticketId is empty in $operationName"
            LogUtils.e(errorMsg)
            onFailure(AccountNetUnExpectedException(message = errorMsg))
            return
        }

        // The ticket ID is stored only after the empty check, so a failed response never
        // overwrites a previously stored ID.
        ageTicketId = ticketData.ticketId

        when (status) {
            // User can proceed without parent approval
            AgeTicketStatus.BirthdayAllowed ->
                callback(AgeTicketAction.BirthdayAllowed(ticketData))

            // User needs to provide birthday for verification
            AgeTicketStatus.BirthdayRequired ->
                callback(AgeTicketAction.BirthdayRequired(ticketData))

            // Minor needs parent approval
            AgeTicketStatus.ParentRequired ->
                callback(AgeTicketAction.ParentRequired(ticketData))

            // Parent approval pending
            AgeTicketStatus.ParentPending ->
                callback(AgeTicketAction.ParentPending(ticketData))

            // Minor blocked from registration
            AgeTicketStatus.MinorBlocked ->
                callback(AgeTicketAction.MinorBlocked(ticketData))

            // Registration not allowed - age restriction policy enforced
            AgeTicketStatus.RegisterNotAllowed ->
                callback(AgeTicketAction.RegisterNotAllowed(ticketData))

            // Minor can register using parent's email address
            AgeTicketStatus.RegisterWithEmail ->
                callback(AgeTicketAction.RegisterWithEmail(ticketData))

            // Invalid state from backend should be treated as an error
            null -> {
                val errorMsg = "Invalid status '${entity.status}' in $operationName"
                LogUtils.e(errorMsg)
                onFailure(AccountNetUnExpectedException(message = errorMsg))
            }
        }
    }

    /**
     * Load Age Ticket
     *
     * Loads an age ticket for age gate verification.
     * Handles different ticket statuses and routes to appropriate callbacks.
     *
     * @param payload Optional login payload; only signed when not empty
     * @param callback Callback with LoadTicketAction indicating the result
     */
    fun loadTicket(
        payload: String? = null,
        callback: (LoadTicketAction) -> Unit
    ) {
        // Use verifier API service
        val apiService = getVerifierApiService { callback(LoadTicketAction.Failed(it)) } ?: return

        val headers = RequestUtils.createHeaders()
        // The payload key is added to the signed map only when the payload has content, so an
        // empty or null payload is signed as an empty map.
        val paramMap = if (!payload.isNullOrEmpty()) {
            hashMapOf<String, Any?>("payload" to payload)
        } else {
            hashMapOf<String, Any?>()
        }
        val signMap = RequestUtils.createSign(paramMap)
        // The raw payload is passed separately from the sign map, so the signature and the request
        // body must stay in step if either changes.
        val call = apiService.loadTicket(headers, signMap, payload).dispatchDefault()

        val logLocation = "$TAG::loadTicket"
        handleResponse(call) {
            onSuccess { entity ->
                handleAgeTicketStatus(entity, callback, logLocation) { callback(LoadTicketAction.Failed(it)) }
            }
            onFailure { callback(LoadTicketAction.Failed(it)) }
        }
    }

    /**
     * Update Age Ticket
     *
     * Updates an age ticket with birthday or parent email.
     * Handles different ticket statuses and routes to appropriate callbacks.
     *
     * @param ticketId The ticket ID to update
     * @param birthday Birthday, sent only when not empty
     * @param parentEmail Parent's email address, sent RSA encrypted only when not empty
     * @param callback Callback with UpdateTicketAction indicating the result
     */
    fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (UpdateTicketAction) -> Unit
    ) {
        // Use verifier API service
        val apiService = getVerifierApiService { callback(UpdateTicketAction.Failed(it)) } ?: return

        val headers = RequestUtils.createHeaders()
        // Optional fields are left out entirely when null or empty rather than sent as blank
        // values, and the signed map always carries ticket_id.
        val paramMap = hashMapOf<String, Any>().apply {
            put("ticket_id", ticketId)
            if (!birthday.isNullOrEmpty()) {
                put("birthday", birthday)
            }
            if (!parentEmail.isNullOrEmpty()) {
                // RSA encrypt parent email
                put("parent_email", RSAUtils.encryptByPublicKey(parentEmail))
            }
        }
        val signMap = RequestUtils.createSign(paramMap)
        val body = RequestUtils.createBody(paramMap)
        val call = apiService.updateTicket(headers, signMap, body).dispatchDefault()

        val logLocation = "$TAG::updateTicket"
        handleResponse(call) {
            onSuccess { entity ->
                handleAgeTicketStatus(entity, callback, logLocation) { callback(UpdateTicketAction.Failed(it)) }
            }
            onFailure { callback(UpdateTicketAction.Failed(it)) }
        }
    }

    /**
     * Resend Parent Verification Email
     *
     * Resends the parent verification email for the specified ticket.
     *
     * @param ticketId The ticket ID to resend email for
     * @param callback Callback with ResendParentEmailAction indicating success or failure
     */
    fun resendEmail(
        ticketId: String,
        callback: (ResendParentEmailAction) -> Unit
    ) {
        // Use verifier API service
        val apiService = getVerifierApiService { callback(ResendParentEmailAction.Failed(it)) } ?: return

        val headers = RequestUtils.createHeaders()
        val paramMap = hashMapOf<String, Any>(
            "ticket_id" to ticketId
        )
        val signMap = RequestUtils.createSign(paramMap)
        val body = RequestUtils.createBody(paramMap)
        val call = apiService.resendEmail(headers, signMap, body).dispatchDefault()

        handleResponse(call) {
            onSuccess { callback(ResendParentEmailAction.Success) }
            onFailure { callback(ResendParentEmailAction.Failed(it)) }
        }
    }

    /**
     * Set persist Lrsag for HYL
     * @param lrsag The Lrsag to persist
     *
     * DESIGN:
     * - Only persist for HYL
     * - Persist immediately to local storage
     */
    fun setPersistLrsagForHYL(lrsag: LogRetentionHelper.Lrsag) {
        // Every Lrsag operation is a no-op outside HOYOLAB, so persisted values are never read or
        // written for other products.
        if (TorvoVexInfo.product != HoYoverseProducts.HOYOLAB) {
            LogUtils.d("Not HOYOLAB product, skipping Lrsag persistence", tag = TAG)
            return
        }

        // Storage failures are logged and swallowed, so the caller never sees an exception from
        // persisting.
        try {
            // Persist Lrsag to local storage
            TorvoVexInfo.applicationContext?.let { context ->
                PreferenceUtils.saveString(
                    context = context,
                    key = "feature_age_gate_lrsag",
                    value = lrsag.code.toString()
                )
                LogUtils.d("Successfully persisted Lrsag: ${lrsag.code}", tag = TAG)
            } ?: LogUtils.e("Application context is null, failed to persist Lrsag", tag = TAG)
        } catch (e: Exception) {
            LogUtils.e("Failed to persist Lrsag", throwable = e, tag = TAG)
        }
    }

    /**
     * Reset persisted Lrsag for HYL
     */
    fun resetPersistedLrsagForHYL() {
        if (TorvoVexInfo.product != HoYoverseProducts.HOYOLAB) {
            LogUtils.d("Not HOYOLAB product, skipping Lrsag reset", tag = TAG)
            return
        }

        try {
            TorvoVexInfo.applicationContext?.let { context ->
                PreferenceUtils.removeString(
                    context = context,
                    key = "feature_age_gate_lrsag"
                )
                LogUtils.d("Successfully reset persisted Lrsag", tag = TAG)
            } ?: LogUtils.e("Application context is null, failed to reset Lrsag", tag = TAG)
        } catch (e: Exception) {
            LogUtils.e("Failed to reset Lrsag", throwable = e, tag = TAG)
        }
    }

    /**
     * Initialize Lrsag for HYL.
     *
     * DESIGN:
     * - Only for HYL product
     * - Loads Lrsag from local storage, falling back to the current Lrsag
     */
    fun initLrsagForHYL() {
        if (TorvoVexInfo.product != HoYoverseProducts.HOYOLAB) {
            LogUtils.d("Not HOYOLAB product, skipping Lrsag initialization", tag = TAG)
            return
        }

        try {
            // With no application context the current in-memory Lrsag is kept unchanged.
            val lrsag = TorvoVexInfo.applicationContext?.let { context ->
                val lrsagCode = PreferenceUtils.getString(
                    context = context,
                    key = "feature_age_gate_lrsag"
                )
                // The stored code may be absent when nothing was persisted; fromString decides the
                // value for that case.
                LogRetentionHelper.Lrsag.fromString(lrsagCode)
            } ?: LogRetentionHelper.lrsag

            // The loaded value replaces the global Lrsag, so later log retention follows the
            // persisted choice.
            LogRetentionHelper.lrsag = lrsag
            LogUtils.d("Successfully initialized Lrsag: ${lrsag.code}", tag = TAG)
        } catch (e: Exception) {
            LogUtils.e("Failed to initialize Lrsag", throwable = e, tag = TAG)
            // Set default value for safety
            LogRetentionHelper.lrsag = LogRetentionHelper.lrsag
        }
    }

    /**
     * Handle account removal when age gate blocks the user.
     *
     * Removes the account from the sign-in history and clears the current account.
     *
     * @param account The account to remove, or null to use current logged-in account
     */
    fun onAgeGateBlocked(account: Account? = null) {
        // Use provided account or fall back to current logged-in account
        val targetAccount = account ?: AccountManager.getCurrentAccount()

        // History is only touched when an account is known, but the current account and last user
        // name are cleared in every case.
        targetAccount?.let { acc ->
            // Remove from sign-in history
            AccountManager.removeSignInHistoryByAccount(acc)
        }

        // Clear current in-memory account
        AccountManager.clearCurrentAccount()

        // Clear the last signed-in user name
        AccountManager.clearLastSignedInUserName()

        // Logging targetAccount may print null when neither a given nor a current account exists.
        LogUtils.d("Account sdk onAgeGateBlocked $targetAccount")
    }
}
