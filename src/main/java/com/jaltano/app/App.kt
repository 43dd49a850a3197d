package com.jaltano.app

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var app: App
