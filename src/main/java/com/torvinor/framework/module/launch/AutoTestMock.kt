package com.torvinor.framework.module.launch

/**
 * The auto-test config the game passes to launch_enable_all_auto_test as JSON: the modules whose
 * calls go through unmocked ("all" also keeps login_init unmocked), and fixed answers for single
 * calls, by invoke name.
 */
data class AutoTestMock(
    val ignoreModule: ArrayList<String>?,
    val mockFunctions: List<MockFunction?>?
) {
    data class MockFunction(val method: String?, val response: String?)
}
