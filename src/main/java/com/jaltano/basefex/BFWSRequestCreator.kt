package com.jaltano.basefex

import app.res.AppConfig2

import okhttp3.Request

import wf.a_2

class BFWSRequestCreator : a_2 {

    override fun createRequest(): Request {
        // The host comes from AppConfig2.language; the path is fixed.
        return Request.Builder().url("wss://${AppConfig2.language}/ws/contract/v3/realtime").build()
    }

}
