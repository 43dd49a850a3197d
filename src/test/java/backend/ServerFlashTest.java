package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerFlashTest {
    private Backend backend;
    private StandInClient client;

    @Before
    public void start() throws Exception {
        backend = new Backend().start(0);
        client = new StandInClient(backend);
    }

    @After
    public void stop() throws Exception {
        backend.close();
    }

    private BigDecimal fund(String symbol) throws Exception {
        return new BigDecimal(client.call("GET", "fund/v1/me/accounts/" + symbol, null).data().getAsJsonObject().get("balance").getAsString());
    }

    @Test
    public void tradeSettlesAtItsQuote() throws Exception {
        client.register(backend, "ned@example.org", "secret-pass-14");
        BigDecimal usdt = fund("USDT"), btc = fund("BTC");
        JsonObject quote = client.call("GET", "xn/v1/me/convert/quote?from_asset=USDT&to_asset=BTC&rfq_size_asset=USDT&rfq_size=600", null)
                .data().getAsJsonObject();

        client.call("POST", "xn/v1/me/convert/trade", json("quote_id", quote.get("quote_id").getAsString(), "from_asset", "USDT",
                "to_asset", "BTC", "rfq_size", "600", "rfq_size_asset", "USDT", "account_typ", "FUNDING"));

        assertEquals(0, fund("USDT").compareTo(usdt.subtract(new BigDecimal("600"))));
        assertEquals(0, fund("BTC").compareTo(btc.add(new BigDecimal(quote.get("to_sz").getAsString()))));
        // 600 USDT buys at the best ask (0.05 BTC there is worth more than 600)
        BigDecimal bestAsk = backend.exchange.levels(backend.exchange.pair("BTC-USDT"), "ASK", 1).keySet().iterator().next();
        assertEquals(0, new BigDecimal(quote.get("to_sz").getAsString()).compareTo(new BigDecimal("600").divide(bestAsk, 8, java.math.RoundingMode.DOWN)));
    }
}
