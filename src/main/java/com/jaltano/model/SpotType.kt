/*
 * Spot business types as enum constants with no behaviour of their own.
 */
package com.jaltano.model

/**
 * 业务类型 可用枚举值： DEPOSIT（充值）、WITHDRAWAL（取现）、STRATEGYPROFIT（赚币）、TRANSFERIN（划转进）、TRANSFEROUT（划转出）
 * 、TRADE（交易）、COMMISSION（佣金）、SWAPOUT（一键兑换）
 */
enum class SpotType {
    /**
     * ALL is the one constant that the comment above does not list; the other eight match it one
     * for one.
     */
    ALL,
    DEPOSIT,
    WITHDRAWAL,
    STRATEGYPROFIT,
    TRANSFERIN,
    TRANSFEROUT,
    TRADE,
    COMMISSION,
    SWAPOUT;
}
