package com.jaltano.app

/** The running Application (the same instance as [app]). */
fun getApp(): App = app
