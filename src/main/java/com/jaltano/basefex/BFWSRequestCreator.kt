package com.jaltano.basefex

import app.res.AppConfig2

import okhttp3.Request

import factory.WebSocketFactory

class BFWSRequestCreator : WebSocketFactory.RequestFactory {

    override fun createRequest(): Request {
        // The host is the contract domain; the path is fixed.
        return Request.Builder().url("wss://${AppConfig2.getContractDomain()}/ws/contract/v3/realtime").build()
    }

}
