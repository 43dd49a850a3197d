/*
 * Persists an app theme and a k-line theme in Hawk, each LIGHT or DARK. The app theme defaults to
 * DARK and is cached in memory, while the k-line theme is read on every call and falls back to the
 * app theme.
 */
package com.jaltano.app

import com.orhanobut.hawk.Hawk

/**
 * 处理主题
 * 两套方式：白天模式和黑夜模式
 */
class ThemeHelper {

    enum class ThemeName {
        LIGHT,
        DARK
    }

    companion object {

        /**
         * app 界面主题
         */
        private const val THEME_NAME_KEY = "app_current_theme_key"

        private const val KLINE_THEME_NAME_KEY = "kline_current_theme_key"

        /**
         * Once set, Hawk is not read again, so other writes to THEME_NAME_KEY go unseen until the
         * process restarts.
         */
        private var theme: ThemeName? = null

        fun toggleTheme() {
            theme = if (isLight()) ThemeName.DARK else ThemeName.LIGHT
            Hawk.put(THEME_NAME_KEY, theme)
        }

        fun isLight() = ThemeName.LIGHT == getCurrentThemeName()

        fun getCurrentThemeName(): ThemeName {
            if (theme == null)
                theme = Hawk.get(
                    THEME_NAME_KEY, ThemeName.DARK
                )
            return theme ?: ThemeName.DARK
        }

        /**
         * 当前k线模式
         */
        fun isKlineLight() = ThemeName.LIGHT == getCurrentKlineThemeName()

        fun toggleKlineTheme() {
            Hawk.put(
                KLINE_THEME_NAME_KEY, if (isKlineLight()) ThemeName.DARK else ThemeName.LIGHT
            )
        }

        /**
         * Example: with no stored k-line value and the app theme LIGHT, this returns LIGHT; one
         * toggle stores DARK, which then stays regardless of app theme toggles.
         */
        fun getCurrentKlineThemeName(): ThemeName {
            return Hawk.get(
                KLINE_THEME_NAME_KEY, getCurrentThemeName()
            )
        }
    }
}
