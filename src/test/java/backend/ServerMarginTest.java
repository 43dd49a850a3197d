package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerMarginTest {
    private Backend backend;
    private StandInClient client;
    private String market;
    private String usdt;

    @Before
    public void start() throws Exception {
        backend = new Backend().start(0);
        client = new StandInClient(backend);
        market = backend.exchange.pair("BTC-USDT").uuid;
        usdt = backend.exchange.asset("USDT").uuid;
    }

    @After
    public void stop() throws Exception {
        backend.close();
    }

    private JsonObject loanInfo() throws Exception {
        return client.call("GET", "mg/v1/me/loan/info?market_uuid=" + market + "&asset_uuid=" + usdt, null).data().getAsJsonObject();
    }

    @Test
    public void borrowingIsBoundByLeverageAndRepaymentClearsTheLoan() throws Exception {
        client.register(backend, "kim@example.org", "secret-pass-11");
        client.call("POST", "uc/v3/me/transfers", json("asset_uuid", usdt, "from_account_type", "FUND",
                "to_account_type", "MARGIN", "to_market_uuid", market, "amount", "1000"));

        client.call("POST", "mg/v1/me/loan", json("market_uuid", market, "asset_uuid", usdt, "amount", "1500"));

        // 3x: (2500 assets - 1500 debt) * 2 - 1500 debt, less the interest of the moments since
        BigDecimal max = new BigDecimal(loanInfo().get("max_loan_amount").getAsString());
        assertTrue(max.compareTo(new BigDecimal("500")) <= 0 && max.compareTo(new BigDecimal("499.99")) > 0);
        assertEquals(400, client.call("POST", "mg/v1/me/loan", json("market_uuid", market, "asset_uuid", usdt, "amount", "600")).status);
        client.call("POST", "mg/v1/me/loan/repayments", json("market_uuid", market, "asset_uuid", usdt, "amount", "1501"));
        assertEquals(0, new BigDecimal(loanInfo().get("loan_balance").getAsString()).signum());
        assertEquals("Cleared", client.call("GET", "mg/v1/me/loan/orders?market_uuid=" + market, null).data().getAsJsonArray()
                .get(0).getAsJsonObject().get("status").getAsString());
    }
}
