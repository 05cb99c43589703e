package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's key check over plain HTTP, until the SDK's own tests (AWSDKImpl) cover it. */
public class StubServerTest {

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject validate(String key, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "sdk/validate").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("apiKey=" + key).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(status, c.getResponseCode());
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void refusesAnUnknownKeyAndLinksAnAcceptedOne() throws Exception {
        assertEquals("SDK_INVALID_API_KEY", validate("unknown-key", 401).get("olcError").getAsString());
        String init = validate("demo-sdk-key", 200).getAsJsonObject("data")
                .getAsJsonObject("initialization").get("href").getAsString();
        assertTrue(init, init.startsWith(server.baseUrl()));
    }
}
