package backend;

import static backend.StandInClient.json;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerOtcTest {
    private Backend backend;
    private StandInClient client;
    private String otcToken;

    @Before
    public void start() throws Exception {
        backend = new Backend().start(0);
        client = new StandInClient(backend);
        client.register(backend, "hal@example.org", "secret-pass-8");
        otcToken = client.otc("GET", "v2/user/login/sync?token=" + URLEncoder.encode(client.token, StandardCharsets.UTF_8), null, null)
                .data().getAsJsonObject().get("token").getAsString();
    }

    @After
    public void stop() throws Exception {
        backend.close();
    }

    private JsonObject firstSellAd() throws Exception {
        return client.otc("GET", "v2/user/trade/list/all?page=1&size=20&token_type=USDT&type=sell&payment=&cid=&currency=CNY", null, otcToken)
                .data().getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
    }

    @Test
    public void paidOrderIsReleasedIntoTheBuyersOtcAccount() throws Exception {
        JsonObject ad = firstSellAd();
        BigDecimal remain = new BigDecimal(ad.get("remain_amount").getAsString());

        JsonObject order = client.otc("POST", "v2/order/buy/create", json("ads_id", ad.get("id").getAsString(),
                "token_amount", "50", "cash_amount", ""), otcToken).data().getAsJsonObject();
        String serial = order.get("order_serial").getAsString();
        assertEquals(Otc.PROCESS, order.get("status").getAsInt());
        assertEquals(Otc.UNPAID, order.get("paid").getAsInt());
        assertEquals(0, new BigDecimal(firstSellAd().get("remain_amount").getAsString()).compareTo(remain.subtract(new BigDecimal("50"))));

        String payAccount = order.getAsJsonArray("payment_accounts").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject paid = client.otc("PUT", "v2/order/payment/confirm", json("order_serial", serial, "pay_account_id", payAccount), otcToken)
                .data().getAsJsonObject();

        assertEquals(Otc.DONE, paid.get("status").getAsInt()); // the house merchant releases on payment
        JsonObject usdt = client.otc("GET", "v2/user/asset/list", null, otcToken).data().getAsJsonObject().getAsJsonObject("USDT");
        assertEquals(0, new BigDecimal(usdt.get("otc_available").getAsString()).compareTo(new BigDecimal("50")));
        JsonObject listed = client.otc("GET", "v2/order/search?page=1&size=10&order_type=100&order_status=100", null, otcToken)
                .data().getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(serial, listed.get("order_serial").getAsString());
    }
}
