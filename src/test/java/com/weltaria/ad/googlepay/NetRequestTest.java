/*
 * Tests NetRequest.request against a local HTTP server that records the posted form body and
 * replies with whatever answer holds. encrypt builds replies the way the server side would.
 * request blocks in Loopback.idleUntil, which keeps idling the main looper, until a callback has
 * set outcome. The cases cover success, a server error code, an undecryptable reply and an
 * unreachable server. A second test checks the UserAppEnv bridge between the app and the game.
 */
package com.weltaria.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.game.Loopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
    private HttpServer server;
    /**
     * answer and posted are volatile because the server's handler thread and the test thread both
     * use them.
     */
    private volatile String answer;
    private volatile String posted;
    private String outcome;

    @Before
    public void serve() throws Exception {
        server = Loopback.serve(exchange -> {
            // The body is stored before the response is sent, so posted is filled by the time the
            // callback fires.
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** The server's side: AES/CBC of the JSON with the app's response key cut to 16 bytes. */
    private static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Arrays.copyOf makes a 16-byte AES-128 key: the 17-byte string is cut to 16, and a
        // shorter one would be padded with zero bytes. The IV is sixteen ASCII '0' characters.
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(Arrays.copyOf("YOUR_RESPONSE_KEY".getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        // NO_WRAP keeps the Base64 reply on one line with no line breaks.
        return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private String request(String baseUrl) throws Exception {
        // outcome is cleared so the wait below ends only on this call's result.
        outcome = null;
        NetRequest.request(Collections.singletonMap("orderId", "o1"), baseUrl, "pay/check", DBTNetResultBean.class,
                new DBTNetCallback<DBTNetResultBean>() {
                    @Override
                    public void onSuccess(DBTNetResultBean result) {
                        outcome = "success " + result.getCode() + " " + result.getMsg();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        outcome = "failed " + code + " " + msg;
                    }
                });
        Loopback.idleUntil(() -> outcome != null);
        return outcome;
    }

    @Test
    public void requestReachesTheCallbackForEachOutcome() throws Exception {
        // The server's "/" context accepts any path, so the "pay/check" path added to this base
        // reaches the handler.
        String base = Loopback.url(server, "");
        answer = encrypt("{\"code\":\"0\",\"msg\":\"ok\"}");
        assertEquals("success 0 ok", request(base));
        // The body is form-encoded; adding a leading "?" lets Uri parse it as a query string.
        Uri form = Uri.parse("?" + posted);
        assertEquals("2.1", form.getQueryParameter("apiVer"));
        assertEquals("{\"orderId\":\"o1\"}",
                new String(Base64.decode(form.getQueryParameter("ENCODE_DATA"), Base64.DEFAULT), StandardCharsets.UTF_8));

        // A reply that decrypts but has a nonzero code goes to onFailed with the server's own code
        // and message.
        answer = encrypt("{\"code\":\"7\",\"msg\":\"order unknown\"}");
        assertEquals("failed 7 order unknown", request(base));

        // A reply that does not decrypt maps to SERVER_ERR.
        answer = "not encrypted";
        assertEquals("failed " + ErrorCode.SERVER_ERR.code + " " + ErrorCode.SERVER_ERR.msg, request(base));

        // With the server stopped, the connection fails and the result maps to NET_ERR.
        server.stop(0);
        assertEquals("failed " + ErrorCode.NET_ERR.code + " " + ErrorCode.NET_ERR.msg, request(base));
    }

    @Test
    public void bridgeHandsOnToTheGame() {
        UserAppEnv env = new UserAppEnv();
        // For call id "3", jniCallHelper hands the params string back as its result.
        assertEquals("params", env.jniCallHelper("3", "params"));
        assertEquals(Boolean.TRUE, env.sendDataByClientHelper("payFailed", "o1", "msg", 2));
        assertEquals("", env.sendAndRecvByClientHelper("query", "q", "r", 3));
        assertEquals("sendAndRecvByClient query: q, r, 3", ShadowLog.getLogsForTag("GAME-UserAppEnv")
                .get(ShadowLog.getLogsForTag("GAME-UserAppEnv").size() - 1).msg);
        // Both UserAppEnv classes give the same app environment object.
        assertSame(com.common.UserAppEnv.getAppEnv(), UserAppEnv.getAppEnv());
        assertSame(UserApp.curApp(), UserAppEnv.getAppMain());
        assertNotNull(UserAppEnv.getAssetManager());
    }
}
