package com.jaltano.app

/**
 * Posted once a user has logged in; carries no data.
 */
class UserLoginEvent
