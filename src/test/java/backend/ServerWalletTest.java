package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerWalletTest {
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
    public void withdrawalToAnotherUsersAddressIsDepositedThere() throws Exception {
        client.register(backend, "ivy@example.org", "secret-pass-9");
        String ivy = client.token;
        String address = client.call("GET", "uc/v2/me/assets/BTC/addresses", null).data().getAsJsonArray()
                .get(0).getAsJsonObject().get("value").getAsString();
        BigDecimal before = fund("BTC");
        client.register(backend, "jon@example.org", "secret-pass-10");

        JsonObject made = client.call("POST", "ct/v2/me/withdrawals", json("asset_uuid", backend.exchange.asset("BTC").uuid,
                "target_address", address, "target_account", "FUNDING", "amount", "0.25")).data().getAsJsonObject();
        client.call("POST", "ct/v2/me/withdrawals/" + made.getAsJsonObject("item").get("id").getAsString() + "/confirm", json());

        assertEquals(0, fund("BTC").compareTo(new BigDecimal("0.75")));
        client.token = ivy;
        assertEquals(0, fund("BTC").compareTo(before.add(new BigDecimal("0.25"))));
        JsonObject deposit = client.call("GET", "ct/v1/me/deposits?page=1&per_page=10", null).data().getAsJsonObject()
                .getAsJsonArray("deposits").get(0).getAsJsonObject();
        assertEquals("0.25", deposit.get("amount").getAsString());
    }
}
