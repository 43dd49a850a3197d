package com.jaltano.app

/**
 * Posted when the user picks another theme; carries no data.
 */
class ThemeChangeEvent
