/*
 * Checks that a signed-in user's token counts as expired according to the exp claim in its JWT
 * payload, and that a sign-in is still there for a new LoginUser instance until logout clears it.
 * Tests build their tokens with jwt() and share one customer parsed from JSON. tearDown logs out
 * the shared instance so that a stored sign-in does not carry into the next test.
 */
package com.jaltano.account.biz

import android.util.Base64
import com.jaltano.account.biz.model.User
import com.jaltano.model.Customer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginUserTest {

    /**
     * Builds a three-part token: the header and payload are unpadded URL-safe Base64 of JSON, exp
     * is in seconds since the epoch, and the signature is a fixed text; for example, now + 3600
     * gives a token that runs for one hour.
     */
    private fun jwt(expSeconds: Long): String {
        fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return part("{\"alg\":\"HS256\"}") + "." + part("{\"id\":\"42\",\"exp\":$expSeconds}") + ".sig"
    }

    private val customer: Customer = Gson().fromJson("{\"id\":\"42\",\"username\":\"alice\"}", Customer::class.java)

    @After
    fun tearDown() {
        // The test instances see stored sign-in state, so clearing it here makes every test start
        // signed out.
        LoginUser.getInstance().logout()
    }

    @Test
    fun tokenExpiresAtItsExpClaim() {
        val now = System.currentTimeMillis() / 1000
        val user = LoginUser()
        user.login(User(customer, jwt(now + 3600)))
        assertFalse(user.isCachedTokenExpired)
        // An exp one second in the past must already count as expired.
        user.login(User(customer, jwt(now - 1)))
        assertTrue(user.isCachedTokenExpired)
        user.logout()
        assertTrue(user.isCachedTokenExpired)
    }

    @Test
    fun signInSurvivesRestartAndLogoutClearsIt() {
        val token = jwt(System.currentTimeMillis() / 1000 + 3600)
        LoginUser().login(User(customer, token))

        val restarted = LoginUser()
        assertTrue(restarted.isLogin)
        assertEquals(token, restarted.token)
        assertEquals("42", restarted.userId)

        restarted.logout()
        val afterLogout = LoginUser()
        assertFalse(afterLogout.isLogin)
        assertNull(afterLogout.customer)
    }
}
