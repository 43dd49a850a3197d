/*
 * Carries one MixinOAuthState.State value in a mutable property.
 */
package com.jaltano.app

import com.jaltano.model.MixinOAuthState

class MixinStateEvent(var state: MixinOAuthState.State)
