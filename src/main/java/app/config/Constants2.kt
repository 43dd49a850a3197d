package app.config

import com.jaltano.app.AppConfig

/**
 * Pages the app links to. Agreement, privacy and about-us are the links of the bundled app config
 * (assets/app_config.json); the forgot-PIN page is a help-centre article under "/hc/zh-cn/".
 * Callers pass them through getLocalizedZendeskUrl, which puts the app's language in that part.
 */
object Constants2 {
    val USER_AGREEMENT_WEB_URL: String get() = AppConfig.links.agreement
    val USER_PRIVACY_WEB_URL: String get() = AppConfig.links.privacy
    val ABOUT_US_WEB_URL: String get() = AppConfig.links.aboutUs
    const val USER_FORGOT_PIN_URL = "https://support.example/hc/zh-cn/articles/forgot-pin"
}
