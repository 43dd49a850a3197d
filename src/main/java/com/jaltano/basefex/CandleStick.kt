/*
 * Holds one candlestick as decoded by Gson, with prices, volume and time kept as the strings
 * received. The nested Type enum supplies the interval codes that BaseFexApi.getCandlesticks sends
 * through toString. getType maps a received code back to the enum, so both mappings must list the
 * same strings.
 */
package com.jaltano.basefex

import com.google.gson.annotations.SerializedName

data class CandleStick(
    @SerializedName("open") val open: String,
    @SerializedName("close") val close: String,
    @SerializedName("high") val high: String,
    @SerializedName("low") val low: String,
    @SerializedName("time") val time: String,
    @SerializedName("volume") val volume: String,
    @SerializedName("type") private val type: String
) {

    /**
     * An enum constant name cannot begin with a digit, so each interval's code is returned by its
     * toString; valueOf still expects names such as MIN1, not 1MIN.
     */
    enum class Type {
        MIN1 {
            override fun toString(): String {
                return "1MIN"
            }
        },
        MIN3 {
            override fun toString(): String {
                return "3MIN"
            }
        },
        MIN5 {
            override fun toString(): String {
                return "5MIN"
            }
        },
        MIN15 {
            override fun toString(): String {
                return "15MIN"
            }
        },
        MIN30 {
            override fun toString(): String {
                return "30MIN"
            }
        },
        H1 {
            override fun toString(): String {
                return "1H"
            }
        },
        H2 {
            override fun toString(): String {
                return "2H"
            }
        },
        H3 {
            override fun toString(): String {
                return "3H"
            }
        },
        H4 {
            override fun toString(): String {
                return "4H"
            }
        },
        H6 {
            override fun toString(): String {
                return "6H"
            }
        },
        H12 {
            override fun toString(): String {
                return "12H"
            }
        },
        D1 {
            override fun toString(): String {
                return "1DAY"
            }
        }
    }

    /**
     * Maps the raw type field back to a constant, so 4H gives H4. Any other string, including a
     * null that Gson leaves when the field is absent, throws a RuntimeException with no message.
     */
    fun getType() =
        when (type) {
            "1MIN" -> Type.MIN1
            "3MIN" -> Type.MIN3
            "5MIN" -> Type.MIN5
            "15MIN" -> Type.MIN15
            "30MIN" -> Type.MIN30
            "1H" -> Type.H1
            "2H" -> Type.H2
            "3H" -> Type.H3
            "4H" -> Type.H4
            "6H" -> Type.H6
            "12H" -> Type.H12
            "1DAY" -> Type.D1
            else -> throw RuntimeException()
        }
}
