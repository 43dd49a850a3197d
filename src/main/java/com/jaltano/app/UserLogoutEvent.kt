package com.jaltano.app

/**
 * Posted once the user has logged out; carries no data.
 */
class UserLogoutEvent
