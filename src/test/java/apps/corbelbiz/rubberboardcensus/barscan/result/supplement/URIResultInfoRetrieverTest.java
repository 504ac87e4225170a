/*
 * Runs SupplementalInfoRetriever on URIs served by a local HTTP server that answers with chosen
 * redirects, then checks the lines appended to a TextView and how many requests were made. The
 * server counts every request in requests, which retrieve polls, because the retrieval finishes
 * after maybeInvokeRetrieval returns and its text reaches the view through the main looper.
 */
package apps.corbelbiz.rubberboardcensus.barscan.result.supplement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.client.result.URIParsedResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class URIResultInfoRetrieverTest {
    HttpServer server;
    String base;
    final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free loopback port; base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // /a redirects relatively to /b, /b absolutely to base plus /c, /self to itself, and
            // /hopN to /hop(N+1); any other path answers 200 without a Location.
            String location = path.equals("/a") ? "/b"
                    : path.equals("/b") ? base + "/c"
                    : path.equals("/self") ? "/self"
                    : path.startsWith("/hop") ? "/hop" + (Integer.parseInt(path.substring(4)) + 1) : null;
            if (location != null) {
                exchange.getResponseHeaders().add("Location", location);
            }
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(location == null ? 200 : 302, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The TextView's text once the retriever has made that many requests and posted its lines. */
    private String retrieve(String path, int expectedRequests) throws InterruptedException {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        SupplementalInfoRetriever.maybeInvokeRetrieval(view, new URIParsedResult(base + path, null),
                RuntimeEnvironment.getApplication());
        // Polls up to 500 times 10 ms for the expected count, waits 200 ms more so any extra
        // request is also counted, then idles the main looper so the posted text lands.
        for (int i = 0; i < 500 && requests.get() < expectedRequests; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expectedRequests, requests.get());
        return view.getText().toString();
    }

    @Test
    public void eachRedirectIsAppendedInOrder() throws Exception {
        // Three requests, to /a, /b and /c; the relative /b is shown as a full URL.
        assertEquals("Redirects to : " + base + "/b\nRedirects to : " + base + "/c\n", retrieve("/a", 3));
    }

    @Test
    public void aURIThatRedirectsToItselfAddsNothing() throws Exception {
        // Only one request is made and nothing is appended.
        assertEquals("", retrieve("/self", 1));
    }

    @Test
    public void aLongChainStopsAfterFive() throws Exception {
        // Requests reach /hop0 through /hop5, six in all, and five redirects are listed, the last
        // to /hop5.
        String text = retrieve("/hop0", 6);
        assertEquals(5, text.split("\n").length);
        assertEquals("Redirects to : " + base + "/hop5", text.split("\n")[4]);
    }
}
