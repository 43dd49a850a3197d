package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerGridTest {
    private Backend backend;
    private StandInClient client;
    private String btcUsdt;

    @Before
    public void start() throws Exception {
        backend = new Backend().start(0);
        client = new StandInClient(backend);
        btcUsdt = backend.exchange.pair("BTC-USDT").uuid;
    }

    @After
    public void stop() throws Exception {
        backend.close();
    }

    private void toSpot(String symbol, String amount) throws Exception {
        client.call("POST", "uc/v3/me/transfers", json("asset_uuid", backend.exchange.asset(symbol).uuid,
                "from_account_type", "FUND", "to_account_type", "SPOT", "amount", amount));
    }

    private JsonObject order(String side, String price, String amount) throws Exception {
        return client.call("POST", "xn/v1/me/orders", json("asset_pair_uuid", btcUsdt, "side", side, "type", "LIMIT",
                "price", price, "amount", amount)).data().getAsJsonObject();
    }

    @Test
    public void filledGridBuySellsOneGridHigherForAnArbitrage() throws Exception {
        client.register(backend, "lee@example.org", "secret-pass-12");
        String owner = client.token;
        toSpot("USDT", "1000");
        String id = client.call("POST", "stg/v1/me/strategies", json("market_uuid", btcUsdt, "min_price", "59000",
                "max_price", "61000", "count", "10", "model", "ARITHMETIC", "quote_amount", "1000"))
                .data().getAsJsonObject().getAsJsonArray("strategies").get(0).getAsJsonObject().get("id").getAsString();
        client.register(backend, "may@example.org", "secret-pass-13");
        toSpot("BTC", "1");
        toSpot("USDT", "5000");

        order("ASK", "59800", "0.21"); // through the book's bids down to the grid's highest buy
        order("BID", "60000", "0.01"); // takes what rests at 59800, then the grid's new sell at 60000

        client.token = owner;
        JsonObject detail = client.call("GET", "stg/v1/me/strategies/details?id=" + id, null).data().getAsJsonObject();
        assertEquals("1", detail.get("arbitrage_cnt").getAsString());
        assertTrue(new BigDecimal(detail.get("total_profit").getAsString()).signum() > 0);
    }
}
