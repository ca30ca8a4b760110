/*
 * Runs a JDK HttpServer on loopback whose /hello handler records the query and answers "hi " plus
 * it, then sends a GET through AppController's Volley queue. The success and error listeners both
 * write into answer, so either outcome ends the wait, and a failure shows up as an error object in
 * the final compare.
 */
package com.syneno.choliphotoframes;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request put on the app's Volley queue reaches a server and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    @Test
    public void requestIsSentAndAnswered() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> asked = new AtomicReference<>();
        server.createContext("/hello", exchange -> {
            asked.set(exchange.getRequestURI().getQuery());
            byte[] body = ("hi " + asked.get()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<Object> answer = new AtomicReference<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello?name=frame";
            AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
                    (Response.Listener<String>) answer::set, answer::set));
            // Volley delivers on the main looper, so the looper is pumped until an answer arrives
            // or the helper gives up.
            TestSupport.idleUntil(() -> answer.get() != null);
            assertEquals("name=frame", asked.get());
            assertEquals("hi name=frame", answer.get());
        } finally {
            // Stopped in finally so a failing assert does not leave the server running.
            server.stop(0);
        }
    }
}
