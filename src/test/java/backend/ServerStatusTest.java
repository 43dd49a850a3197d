package backend;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerStatusTest {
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

    @Test
    public void moduleUnderMaintenanceClearsItsDigit() throws Exception {
        assertEquals("ok", client.call("GET", "switch/v1/status", null).body.getAsJsonObject("system").get("status").getAsString());
        assertEquals(0b1111111111111, client.call("GET", "switch/v3/status", null).json.getAsInt());

        backend.exchange.modulesInMaintenance.add("contract");

        // alert cf cmc contract ...: the fourth digit from the left
        assertEquals(0b1110111111111, client.call("GET", "switch/v3/status", null).json.getAsInt());
    }
}
