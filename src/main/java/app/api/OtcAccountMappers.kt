package app.api

import com.jaltano.account.biz.LoginUser
import com.jaltano.account.biz.model.User
import com.jaltano.basefex.CtProfile
import com.jaltano.model.Customer
import com.jaltano.model.OpenPriceMD
import com.jaltano.model.OpenPricesMD
import com.jaltano.model.TradePreference
import io.reactivex.functions.Function
import java.util.concurrent.ConcurrentHashMap

// What OtcAccountHelper's profile requests keep for the signed-in user before passing the answer on.

/** The fetched customer replaces the cached one; token and OTC status stay. Nothing is kept once logged out. */
internal val customerMapper = Function<Customer, Customer> { customer ->
    val user = LoginUser.getInstance()
    if (user.isLogin) {
        user.update(User(customer, user.token))
    }
    customer
}

/** The contract profile that isOtcReady and the KYC/nation/expert checks read. */
internal val ctProfileMapper = Function<CtProfile, CtProfile> { profile ->
    LoginUser.getInstance().ctProfile = profile
    profile
}

/** Fetched or updated trade preference; storing it also marks the preference as got. */
internal val tradePrefMapper = Function<TradePreference, TradePreference> { pref ->
    LoginUser.getInstance().pref = pref
    pref
}

private val utc8Cache = ConcurrentHashMap<String, OpenPriceMD>()
private val utc0Cache = ConcurrentHashMap<String, OpenPriceMD>()

/** Open prices of the day for the GMT+8 change base, keyed as the server sends them. */
fun getUtc8Cache(): Map<String, OpenPriceMD> = utc8Cache

/** Open prices of the day for the GMT+0 change base. */
fun getUtc0Cache(): Map<String, OpenPriceMD> = utc0Cache

/** Open prices replace the cache of the time zone they were fetched for (0 or 8). */
internal val otcResultMapper = Function<OpenPricesMD, Unit> { md ->
    val cache = if (md.zone == 0) utc0Cache else utc8Cache
    cache.clear()
    cache.putAll(md.prices)
}
