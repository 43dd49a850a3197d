package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerContractTest {
    private Backend backend;
    private StandInClient client;

    @Before
    public void start() throws Exception {
        backend = new Backend().start(0);
        client = new StandInClient(backend);
        client.register(backend, "gil@example.org", "secret-pass-7");
        client.call("POST", "uc/v3/me/transfers", json("asset_uuid", backend.exchange.asset("USDT").uuid,
                "from_account_type", "FUND", "to_account_type", "CONTRACT", "amount", "5000"));
    }

    @After
    public void stop() throws Exception {
        backend.close();
    }

    private JsonObject btcPosition() throws Exception {
        JsonArray accounts = client.call("GET", "contract/v1/accounts", null).json.getAsJsonArray();
        for (JsonElement p : accounts.get(0).getAsJsonObject().getAsJsonArray("positions")) {
            if (p.getAsJsonObject().get("symbol").getAsString().equals("BTCUSDT")) return p.getAsJsonObject();
        }
        throw new AssertionError("no BTCUSDT position");
    }

    @Test
    public void orderPlacedIsListedAndItsFillOpensAPosition() throws Exception {
        JsonObject book = client.call("GET", "contract/v1/instruments", null).json.getAsJsonArray().get(0).getAsJsonObject();
        String bestAsk = backend.contract.levels(backend.contract.symbol("BTCUSDT"), "SELL", 1).keySet().iterator().next().toPlainString();

        String id = client.call("POST", "contract/v1/orders", json("symbol", "BTCUSDT", "side", "BUY", "type", "LIMIT",
                "price", bestAsk, "size", "10")).body.get("id").getAsString();

        JsonObject listed = client.call("GET", "contract/v1/orders?symbol=BTCUSDT&limit=20", null).json.getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(id, listed.get("id").getAsString());
        assertEquals("FILLED", listed.get("status").getAsString());
        JsonObject position = btcPosition();
        assertEquals("10", position.get("size").getAsString());
        assertEquals(0, new BigDecimal(position.get("entryPrice").getAsString()).compareTo(new BigDecimal(bestAsk)));
        assertEquals("BTCUSDT", book.get("symbol").getAsString());
        // margin at 20x and the taker fee left the available balance
        BigDecimal notional = new BigDecimal(bestAsk).multiply(new BigDecimal("0.01"));
        BigDecimal cash = new BigDecimal(client.call("GET", "contract/v1/accounts", null).json.getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonObject("cash").get("available").getAsString());
        assertEquals(0, cash.compareTo(new BigDecimal("5000").subtract(notional.divide(new BigDecimal("20"))).subtract(notional.multiply(Contract.TAKER_FEE))));
    }
}
