package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerMarketTest {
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

    private BigDecimal spot(String symbol, String field) throws Exception {
        return new BigDecimal(client.call("GET", "uc/v2/me/spot/accounts/" + symbol, null).data().getAsJsonObject().get(field).getAsString());
    }

    private JsonObject depth() throws Exception {
        return client.call("GET", "xn/v1/asset_pairs/" + btcUsdt + "/depth?limit=50", null).data().getAsJsonObject();
    }

    private void fundSpot(String symbol, String amount) throws Exception {
        client.call("POST", "uc/v3/me/transfers", json("asset_uuid", backend.exchange.asset(symbol).uuid,
                "from_account_type", "FUND", "to_account_type", "SPOT", "amount", amount));
    }

    @Test
    public void marketsListTheirAssetPairsWithTickers() throws Exception {
        JsonArray markets = client.call("GET", "xn/v1/markets", null).data().getAsJsonArray();

        boolean found = false;
        for (JsonElement m : markets) {
            for (JsonElement p : m.getAsJsonObject().getAsJsonArray("asset_pairs")) {
                JsonObject pair = p.getAsJsonObject();
                if (pair.get("uuid").getAsString().equals(btcUsdt)) {
                    found = true;
                    assertEquals("BTC-USDT", pair.get("name").getAsString());
                    assertTrue(new BigDecimal(pair.getAsJsonObject("ticker").get("close").getAsString()).signum() > 0);
                }
            }
        }
        assertTrue(found);
    }

    @Test
    public void transferMovesBalanceFromFundToSpot() throws Exception {
        client.register(backend, "dee@example.org", "secret-pass-4");
        BigDecimal before = spot("USDT", "balance");

        fundSpot("USDT", "1500");

        assertEquals(0, spot("USDT", "balance").subtract(before).compareTo(new BigDecimal("1500")));
    }

    @Test
    public void filledOrderTakesFromTheBookAndMovesBalances() throws Exception {
        client.register(backend, "eve@example.org", "secret-pass-5");
        fundSpot("USDT", "5000");
        String bestAsk = depth().getAsJsonObject("asks").keySet().iterator().next();
        BigDecimal askSize = new BigDecimal(depth().getAsJsonObject("asks").get(bestAsk).getAsString());

        JsonObject order = client.call("POST", "xn/v1/me/orders", json("asset_pair_uuid", btcUsdt, "side", "BID",
                "type", "LIMIT", "price", bestAsk, "amount", "0.01")).data().getAsJsonObject();

        assertEquals("FILLED", order.get("state").getAsString());
        assertEquals(0, spot("BTC", "balance").compareTo(new BigDecimal("0.01")));
        assertEquals(0, spot("USDT", "balance").compareTo(new BigDecimal("5000").subtract(new BigDecimal(bestAsk).multiply(new BigDecimal("0.01")))));
        assertEquals(0, new BigDecimal(depth().getAsJsonObject("asks").get(bestAsk).getAsString()).compareTo(askSize.subtract(new BigDecimal("0.01"))));
        JsonObject lastTrade = client.call("GET", "xn/v1/asset_pairs/" + btcUsdt + "/trades?limit=1", null).data().getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("BID", lastTrade.get("taker_side").getAsString());
    }

    @Test
    public void restingOrderIsListedAndCanBeCancelled() throws Exception {
        client.register(backend, "fay@example.org", "secret-pass-6");
        fundSpot("USDT", "1000");

        String id = client.call("POST", "xn/v1/me/orders", json("asset_pair_uuid", btcUsdt, "side", "BID",
                "type", "LIMIT", "price", "1000", "amount", "0.5")).data().getAsJsonObject().get("id").getAsString();

        assertTrue(depth().getAsJsonObject("bids").has("1000.00"));
        assertEquals(0, spot("USDT", "locked_balance").compareTo(new BigDecimal("500")));
        JsonObject listed = client.call("GET", "xn/v1/me/orders?asset_pair_uuid=" + btcUsdt + "&limit=20", null).data().getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(id, listed.get("id").getAsString());
        assertEquals("PENDING", listed.get("state").getAsString());

        assertEquals("CANCELLED", client.call("POST", "xn/v1/me/orders/" + id + "/cancel", null).data().getAsJsonObject().get("state").getAsString());
        assertFalse(depth().getAsJsonObject("bids").has("1000.00"));
        assertEquals(0, spot("USDT", "locked_balance").signum());
    }
}
