/*
 * Checks which query fields VoiceRequest.listVoiceTypes sends, by sending a real request to a
 * local HttpServer. The server records every decoded query parameter into a map shared with the
 * test and answers {"ret":0}. setUp starts the server on a free port. The test builds the URL from
 * that port, sets the session, and blocks on the first reply before reading the map. tearDown
 * stops the server so no port stays bound between tests.
 */
package org.norletra.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.android.common.core.util.SessionManager;
import com.android.lib.common.util.DeviceInfo;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The base request sends the device fields and the session with a real request. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRequestTest {

    private HttpServer server;
    /**
     * The server's handler fills this map. The test reads it only after blockingFirst has returned
     * the reply, which comes after the handler has finished parsing.
     */
    private final Map<String, String> query = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Splits on the first '=' only, so a value may itself contain '='. A key with no '='
            // is stored with an empty value. Each value is URL-decoded as UTF-8.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
            byte[] body = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
            // Sends the exact body length, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void sendsDeviceFieldsAndTheCurrentSession() {
        Context context = AppApplication.getAppContext();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/config";
        VoiceRequest request = VoiceRequest.getInstance(context, 13);
        // The session is set after getInstance, yet "session-2" is expected as openid. This shows
        // the session is read when the request is sent, not when the instance is made.
        SessionManager.getInstance(context).setSessionId("session-2");

        JsonObject reply = request.listVoiceTypes(url).blockingFirst();

        assertEquals(0, reply.get("ret").getAsInt());
        assertEquals("org.norletra", query.get("packageName"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), query.get("asdk"));
        assertEquals(Build.MODEL, query.get("model"));
        assertEquals(DeviceInfo.getInstance(context).getUuid(), query.get("uuid"));
        assertEquals("session-2", query.get("openid"));
        // s must be exactly 32 lowercase hex characters. The assertion message shows the value
        // that was actually sent.
        assertTrue(query.get("s"), query.get("s").matches("[0-9a-f]{32}"));
        // Only the presence of these keys is checked, because their values depend on the device.
        for (String key : new String[]{"versionCode", "channelId", "fromId", "network", "brand", "carrierId", "macAddress"}) {
            assertTrue(key, query.containsKey(key));
        }
    }
}
