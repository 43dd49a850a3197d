package com.jaltano.app

import android.app.Application

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var app: App

/** The Application: sets [app] first thing at process start. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }
}
