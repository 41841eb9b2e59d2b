/*
 * Runs an age gate screen. The constructor reads the ticket, payload and third-party flag from the
 * intent, shows an AgeInputLayout and wires its button to checkAgeValidation. Validation rejects
 * months outside 1 to 12 and birth months outside a window of 120 to 3 years back, then asks the
 * user to confirm a localized month and year. Confirming sends the ticket and a UTC seconds
 * timestamp to the presenter, whose completion callback runs backToLogin. Passport mode decides
 * the presenter type, the back target and the login module that is shown.
 */
package com.dalvivex.sdk.platform.module.other

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.DateUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.other.passport.PassportAgeInputPresenter
import com.dalvivex.sdk.platform.module.other.view.AgeInputLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.torvovex.AccountManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class AgeInputActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<AgeInputPresenter>(sdkActivity, intent) {

    /**
     * Picks the passport presenter when passport mode is on, otherwise the default
     * AgeInputPresenter.
     */
    override fun getPresenter(): AgeInputPresenter {
        return if (PassportOSHelper.isOpenPassport()) {
            PassportAgeInputPresenter(this)
        } else {
            AgeInputPresenter(this)
        }
    }

    /**
     * An explicitly set backModel wins. Otherwise back goes to account selection when saved
     * accounts exist and to account login when there are none, counted from the passport account
     * list or from non-third-party accounts depending on mode.
     */
    override fun getBackModel(): String {
        return if (!TextUtils.isEmpty(this.backModel)) {
            this.backModel
        } else if (PassportOSHelper.isOpenPassport()) {
            val accountList = AccountManager.getAccountList()
            if (accountList == null || accountList.isEmpty()) "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) "com.dalvivex.sdk.platform.module.login.SelectUiActivity" else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
    }

    override fun onBackPressed(clearTop: Boolean) {
        super.onBackPressed(clearTop)
        // Tracked after super, so the back navigation runs first; the event reuses the age ticket
        // id.
        MDKOSTracker.traceAgeGate(2, 7, LoginTrackerHelper.getAgeTicketId())
    }

    /**
     * selectedMonth is 1-based, while the Calendar month read below is 0-based.
     */
    internal fun checkAgeValidation(ticketId: String, payload: String, isThirdReg: Boolean, selectedYear: Int, selectedMonth: Int) {
        val currentDate = Calendar.getInstance()
        val currentYear = currentDate[Calendar.YEAR]
        val currentMonth = currentDate[Calendar.MONTH]
        val currentDay = currentDate[Calendar.DAY_OF_MONTH]
        // Rejected early because a lenient Calendar would roll month 0 or 13 into a neighbouring
        // year and could pass the range check.
        if (selectedMonth !in 1..12) {
            ToastUtils.show(OSTools.getString("account_age_date_invalid"))
            return
        }
        if (!ageCoerceIn(selectedYear, selectedMonth, currentYear, currentMonth, currentDay)) {
            ToastUtils.show(OSTools.getString("account_age_date_invalid"))
            return
        }
        // Nothing is sent until the user confirms; cancel is a no-op and leaves this screen open
        // for another try.
        showAgeInputConfirmDialog(getBirthdayTips(selectedMonth, selectedYear), {
            mPresenter.ageUpdateTicket(ticketId, getTimestamp(selectedYear, selectedMonth).toString()
                , payload, isThirdReg, { backToLogin() })
        }) { }
    }

    /**
     * Both bounds are inclusive and compare first-of-month dates, so only year and month matter.
     * With current month index 4, picking month 5 of currentYear-3 equals the max and passes,
     * while month 6 of that year fails.
     */
    private fun ageCoerceIn(year: Int, month: Int, currentYear: Int, currentMonth: Int, currentDay: Int): Boolean {
        val minBirthdayDate = Calendar.getInstance()
        minBirthdayDate.clear()
        // 最早可选日期：当前年份往前120年的当月1号
        minBirthdayDate[currentYear - 120, currentMonth] = 1

        val maxBirthdayDate = Calendar.getInstance()
        maxBirthdayDate.clear()
        // 最晚可选日期：当前年份往前3年的当月1号
        maxBirthdayDate[currentYear - 3, currentMonth] = 1

        val calendar = Calendar.getInstance()
        calendar.clear()
        // month is 1-based, so it is shifted into Calendar's 0-based month field.
        calendar[year, month - 1] = 1

        return !calendar.before(minBirthdayDate) && !calendar.after(maxBirthdayDate)
    }

    private fun getAge(dob: Calendar, currentDate: Calendar): Int {
        // Fields 1 and 6 are YEAR and DAY_OF_YEAR; the year difference drops by one while this
        // year's day number is still below the birth day number.
        var age = currentDate[1] - dob[1]
        if (currentDate[6] < dob[6]) {
            age--
        }
        return age
    }

    /**
     * Returns the first instant of the month after the chosen one, in UTC seconds. Month 5 gives
     * "6/year", and month 12 wraps to "1/year+1".
     */
    private fun getTimestamp(year: Int, month: Int): Long {
        var realMonth = month % 12
        val newYear = if (realMonth == 0) year + 1 else year
        realMonth = if (realMonth == 0) 1 else realMonth + 1
        return DateUtils.safeParse("MM/yyyy", "$realMonth/$newYear", TimeZone.getTimeZone("UTC")) / 1000
    }

    fun showAgeInputConfirmDialog(dateOfBirth: String, onConfirmClick: () -> Unit, onCancelClick: () -> Unit) {
        val content = StringUtils.safeFormat(
            OSTools.getString("account_age_date_confirm_subtitle"), dateOfBirth
        )
        showDialog(
            OSTools.getString("account_age_date_confirm_title"), content,
            OSTools.getString("tips_confirm"), { onConfirmClick() },
            OSTools.getString("cancel"), { onCancelClick() }
        )
        MDKOSTracker.traceAgeGate(2, 8, LoginTrackerHelper.getAgeTicketId())
    }

    private fun getBirthdayTips(month: Int, year: Int): String {
        // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; the day is pinned to 1. The pattern
        // comes from the "MMMM yyyy" skeleton in the SDK language, so month name and year appear
        // in that locale's order.
        return try {
            val calendar = Calendar.getInstance()
            calendar[1] = year
            calendar[2] = month - 1
            calendar[5] = 1
            val locale = DateUtils.getLocale(SdkConfig.getInstance().lang)
            val simpleDateFormat =
                SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, "MMMM yyyy"), locale)
            simpleDateFormat.format(calendar.time)
        } catch (e: Throwable) {
            ""
        }
    }

    internal fun backToLogin() {
        mSdkActivity.finish()
        var module = "Login.OverseaAccountLogin"
        if (PassportOSHelper.isOpenPassport()) {
            val accountList = AccountManager.getAccountList()
            if (accountList != null && !accountList.isEmpty()) {
                module = "Login.OverseaAccountListLogin"
            }
        } else if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
            module = "Login.OverseaAccountListLogin"
        }

        // Both login UIs are closed and the login state reset before the chosen module is shown,
        // so only that one stays open.
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
        PassportOSHelper.clearLoginStatus()
        UIEventCoordinator.getInstance().registerLoginUIFlow()
        ReplaceableUIManager.getInterfaceEvent(module).showUI()
    }

    private fun showDialog(title: String, displayMsg: String, confirmMsg: String,
                           onConfirmClick: () -> Unit, cancelMsg: String, onCancelClick: () -> Unit) {
        // Posted to the main looper so the dialog is built on the UI thread whichever thread calls
        // this.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            lateinit var dialog: TwoButtonCustomDialog
            dialog = TwoButtonCustomDialog(ComboApplication.getCurrentActivity()
                , object : TwoButtonCustomDialogLayout.OnClickListener {
                    // The positive click runs onCancelClick and the negative click runs
                    // onConfirmClick; each one dismisses the dialog first.
                    override fun onPositiveClick(positive: View?) {
                        dialog.dismiss()
                        onCancelClick.invoke()
                    }

                    override fun onNegativeClick(negative: View?) {
                        dialog.dismiss()
                        onConfirmClick.invoke()
                    }
                }
                , title, displayMsg, cancelMsg, confirmMsg)

            dialog.show()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
        }
    }

    init {
        mPresenter.onCreate()
        // Missing extras become an empty ticket, an empty payload and a non-third-party
        // registration.
        val ticketId = intent.getStringExtra("age_gate_ticket") ?: ""
        val renewToken = intent.getStringExtra("age_gate_payload") ?: ""
        val isThirdPartyReg = intent.getBooleanExtra("age_gate_third_party_reg", false)
        val view = AgeInputLayout(sdkActivity)
        // Reads year and month from the layout at click time, not at construction.
        view.setMainStyleListener(View.OnClickListener {
            checkAgeValidation(ticketId, renewToken, isThirdPartyReg, view.birthYear, view.birthMonth)
        })
        sdkActivity.setContentView(view)
        MDKOSTracker.traceAgeGate(2, 5, LoginTrackerHelper.getAgeTicketId())
    }
}
