package app.api

/**
 * Posted when a login flow has finished, so the login screens close.
 */
class LoginEvent
