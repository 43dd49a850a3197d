package com.jaltano.model

enum class DualStrategyState {

    PENDING,    //准备中
    HOLDING,    //持有中
    FAILED,     //请求失败
    SETTEL_STOPPING,    //等待结算
    MANUAL_STOPPED,     //人工终止
    AUTO_STOPPED,       //自动终止
    REINVESTING,        //复投中
}
