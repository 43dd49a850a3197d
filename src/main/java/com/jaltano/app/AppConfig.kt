/*
 * Parses the bundled JSON config asset once into a private Config, exposes its broker name and
 * links, and hands the RSA public key to RsaUtils as its default key. init must run before any
 * getter, because config is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.jaltano.app

import android.content.Context
import app.util.RsaUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

object AppConfig {

    private lateinit var config: Config

    val broker: String
        get() = config.broker

    val links: Links
        get() = config.links

    val isBigONE: Boolean
        get() = broker == "bigone"

    data class Endpoints(
            @SerializedName("graphql") val graphql: String,
            @SerializedName("websocket") val websocket: String,
            @SerializedName("wsprotobuf") val wsprotobuf: String
    )

    data class Links(
            @SerializedName("about_us") val aboutUs: String,
            @SerializedName("agreement") val agreement: String,
            @SerializedName("customer_service") val customerService: String,
            @SerializedName("privacy") val privacy: String,
            @SerializedName("announcement") val announcement: String,
            @SerializedName("announcement_more") val announcementMore: String,
            @SerializedName("create_account") val createAccount: String,
            @SerializedName("reset_password") val resetPassword: String,
            @SerializedName("settings") val settings: String
    )

    /**
     * Root of the asset's JSON; each property maps to a snake_case key through SerializedName.
     */
    data class Config(
            @SerializedName("broker_name") val broker: String,
            @SerializedName("endpoints") val endpoints: Endpoints,
            @SerializedName("links") val links: Links,
            @SerializedName("rsa_public_key") val rsaPublicKey: String
    )

    /**
     * Loads the app config from the bundled "app_config.json" asset.
     */
    fun init(context: Context) {

        val input = context.assets.open("app_config.json")
        val gson = Gson()
        /**
         * Gson fills the data classes by their SerializedName keys, and the TypeToken gives it the
         * Config type to build.
         */
        config = gson.fromJson(
                input.reader(Charsets.UTF_8),
                object : TypeToken<Config>() {}.type)
        input.close()
        /**
         * Runs only after parsing succeeds, so RsaUtils gets the key from the loaded config.
         */
        RsaUtils.defaultKey = config.rsaPublicKey
    }
}
