package app.config

/**
 * Help-centre pages the app links to. They live on the help-centre host under "/hc/zh-cn/"; callers
 * pass them through getLocalizedZendeskUrl, which puts the app's language in that part.
 */
object Constants2 {
    const val USER_AGREEMENT_WEB_URL = "https://support.example/hc/zh-cn/articles/user-agreement"
    const val USER_PRIVACY_WEB_URL = "https://support.example/hc/zh-cn/articles/privacy-policy"
    const val USER_FORGOT_PIN_URL = "https://support.example/hc/zh-cn/articles/forgot-pin"
    const val ABOUT_US_WEB_URL = "https://support.example/hc/zh-cn/articles/about-us"
}
