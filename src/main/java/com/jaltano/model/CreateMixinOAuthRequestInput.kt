package com.jaltano.model

/**
 * The empty JSON body of the request that starts a Mixin OAuth request.
 */
class CreateMixinOAuthRequestInput
