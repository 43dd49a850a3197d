package com.jaltano.model

/**
 * The second-factor channel, declared in CreateLoginInput; files import it under either name.
 */
typealias TwoFactorChannel = CreateLoginInput.TwoFactorChannel
