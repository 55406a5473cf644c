/*
 * Supplies the ad app ID, app name and slot IDs, choosing between a test set and a production set
 * from the server URL. Each getter calls getCurrentConfig again on every read, so the choice
 * follows whatever getCurrentServerUrl returns at that moment.
 */
package com.taldetor.oztool.kjds

/**
 * 穿山甲聚合配置（测试/生产分流）
 */
object OztoolGroMoreConfig {
    private const val APP_NAME = "oztool"
    private const val DEV_API_KEYWORD = "oztoolapi-dev"

    private data class AdConfig(
        val appId: String,
        val splashSlotId: String,
        val rewardedSlotId: String,
        val interstitialSlotId: String
    )

    private val testConfig = AdConfig(
        appId = "YOUR_TEST_GROMORE_APP_ID",
        splashSlotId = "YOUR_TEST_SPLASH_SLOT_ID",
        rewardedSlotId = "YOUR_TEST_REWARDED_SLOT_ID",
        interstitialSlotId = "YOUR_TEST_INTERSTITIAL_SLOT_ID"
    )

    private val prodConfig = AdConfig(
        appId = "YOUR_PROD_GROMORE_APP_ID",
        splashSlotId = "YOUR_PROD_SPLASH_SLOT_ID",
        rewardedSlotId = "YOUR_PROD_REWARDED_SLOT_ID",
        interstitialSlotId = "YOUR_PROD_INTERSTITIAL_SLOT_ID"
    )

    private fun getCurrentConfig(): AdConfig {
        val serverUrl = getCurrentServerUrl()
        /**
         * Matching is case-insensitive, and the URL returned below lacks "oztoolapi-dev", so
         * prodConfig is selected.
         */
        val useDev = serverUrl.contains(DEV_API_KEYWORD, ignoreCase = true)
        return if (useDev) testConfig else prodConfig
    }

    fun getCurrentServerUrl(): String {
        return "https://server.example/oztoolapi"
    }

    val appId: String get() {
        return getCurrentConfig().appId
    }

    val appName: String get() {
        return APP_NAME
    }

    val splashSlotId: String get() {
        return getCurrentConfig().splashSlotId
    }

    val rewardedSlotId: String get() {
        return getCurrentConfig().rewardedSlotId
    }

    val interstitialSlotId: String get() {
        return getCurrentConfig().interstitialSlotId
    }

    /**
     * Only the appId of the selected set is checked; the slot IDs are not inspected.
     */
    fun isConfigured(): Boolean {
        return appId.isNotBlank()
    }
}
