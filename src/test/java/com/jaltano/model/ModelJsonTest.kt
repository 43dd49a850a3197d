/*
 * Checks how a default Gson reads and writes the account and deposit models. JSON with snake_case
 * keys is parsed into a login result and a deposit, and a built login input is written back as
 * JSON. One test fixes the order of the identity states.
 */
package com.jaltano.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelJsonTest {
    /**
     * No naming policy or type adapter is registered on this Gson, so every snake_case key reaches
     * its property only through the model classes' own mapping.
     */
    private val gson = Gson()

    @Test
    fun loginResultCarriesTokenCustomerAndChannels() {
        val result = gson.fromJson(
            """{"token":"t1","two_fa_verified":true,
               "customer":{"id":"7","email":"a@b.c","kyc_state":"ADV_ACCEPTED","is_subaccount":true},
               "channels":[{"symbol":"GA","prompt":"code"},{"symbol":"SMS","prompt":"sms"}]}""",
            LoginResult::class.java
        )
        assertEquals("t1", result.token)
        assertEquals("7", result.customer.id)
        assertEquals(IdentityInfo.State.ADV_ACCEPTED, result.customer.kycState)
        assertTrue(result.customer.isSubAccount)
        // channels[1] is the second array element, so this also checks that the array order is
        // kept; the string SMS becomes the enum constant of that name.
        assertEquals(CreateLoginInput.TwoFactorChannel.SMS, result.channels[1].symbol)
    }

    @Test
    fun kycStatesFromAcceptedOnCountAsVerified() {
        // Ordinal 3 must be ACCEPTED and the three after it must follow in this order; adding or
        // moving a constant in State changes what this filter keeps.
        val verified = IdentityInfo.State.values().filter { it.ordinal >= 3 }
        assertEquals(
            listOf(IdentityInfo.State.ACCEPTED, IdentityInfo.State.ADV_SUBMITTED,
                IdentityInfo.State.ADV_REJECTED, IdentityInfo.State.ADV_ACCEPTED),
            verified
        )
    }

    @Test
    fun loginInputWritesTheServerFieldNames() {
        val json = gson.toJson(
            CreateLoginInput.Builder().identity("a@b.c").password("p")
                .twoFactorChannel(CreateLoginInput.TwoFactorChannel.GA).twoFactorCode("123456").build()
        )
        // The whole string is compared, so a different key order or any extra key fails the test;
        // default Gson leaves null fields out, which keeps unset builder fields from showing.
        assertEquals(
            """{"identity":"a@b.c","password":"p","two_factor_channel":"GA","two_factor_code":"123456"}""",
            json
        )
    }

    @Test
    fun depositListParsesStateAndAccount() {
        val deposit = gson.fromJson(
            """{"id":"d1","amount":"1.5","state":"WITHHOLD","confirms":3,"required_confirmations":12,
               "target_account":"FUNDING","is_internal":true,"asset":{"symbol":"BTC","scale":8}}""",
            Deposit::class.java
        )
        assertEquals(Deposit.State.WITHHOLD, deposit.state)
        // confirms is read as a Long, so the expected value is written as 3L.
        assertEquals(3L, deposit.confirms)
        assertEquals(DepositChannel.DepositChannelType.FUNDING, deposit.targetAccount)
        assertEquals("BTC", deposit.asset.symbol)
        assertTrue(deposit.isInternal)
    }
}
