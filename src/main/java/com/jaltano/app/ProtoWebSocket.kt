package com.jaltano.app

/**
 * Declares ProtoWebSocket, a class with no members that carries no data.
 */
class ProtoWebSocket
