/*
 * Checks the helpers the SDK's background jobs rely on. These are AsyncHttpConnection's get, Bget
 * and Bpost, with the thread each answer arrives on and the codes for a refused and a dropped
 * connection, plus getChannelFromApk reading a channel from an apk entry and Tools.matchesUrl.
 * Every HTTP answer goes through the one record handler, which appends a line of code, thread
 * kind, path and body to answers. Each test then waits with await() for the list to reach a size
 * and compares the lines in order.
 */
package com.velleza.h5.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the SDK's jobs rest on: its HTTP, the apk's channel and the announcement url check. */
public class SdkRulesTest extends AppTest {
    /**
     * A copy-on-write list, because answers are added on worker threads while the test thread
     * polls its size.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final StringResponseHandler record = new StringResponseHandler() {
        @Override
        protected void onResponse(String content, URL url, int code) {
            // A thread with no looper gets null from myLooper, so it counts as worker.
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            // For example, a 200 answer on the main thread for /tftj is stored as "200 main /tftj
            // {"status":"success"}".
            answers.add(code + (main ? " main " : " worker ") + url.getPath() + " " + content);
        }
    };

    @Test
    public void getAnswersOnMainThreadBpostOnWorkerAndParamsAreSent() throws Exception {
        ParamsWrapper params = new ParamsWrapper();
        // The cast selects the put overload that takes a String. The assertion below requires the
        // null to reach the server as an empty value.
        params.put("imei", (String) null);
        // The space, & and = must survive encoding, so the value arrives whole as the assertion
        // below requires.
        params.put("mac", "a b&c=d");
        // An int that must arrive as the text "3".
        params.put("count", 3);
        AsyncHttpConnection.getInstance().get("http://tj.gamesdk.example/tftj", params, record);
        // Waiting for each answer in turn keeps the get answer at index 0 and the Bpost answer at
        // index 1.
        await(() -> answers.size() == 1);
        AsyncHttpConnection.getInstance().Bpost("http://api.gamesdk.example/devices/active", params, record);
        await(() -> answers.size() == 2);
        assertEquals("200 main /tftj {\"status\":\"success\"}", answers.get(0));
        assertEquals("200 worker /devices/active {\"status\":\"success\"}", answers.get(1));
        // Both requests record a device, and each must carry the same three values.
        for (Map<String, String> device : server.devices) {
            assertEquals("", device.get("imei"));
            assertEquals("a b&c=d", device.get("mac"));
            assertEquals("3", device.get("count"));
        }
    }

    @Test
    public void failedRequestGivesFailureCodeAndNoBody() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, so nothing is listening there and the
        // connection is refused.
        try (ServerSocket probe = new ServerSocket(0)) {
            closedPort = probe.getLocalPort();
        }
        // A refused connection must answer code 1001 with a null body, and still on a worker
        // thread.
        AsyncHttpConnection.getInstance().Bget("http://127.0.0.1:" + closedPort + "/versions", null, record);
        await(() -> answers.size() == 1);
        assertEquals("1001 worker /versions null", answers.get(0));

        try (ServerSocket dropping = new ServerSocket(0)) {
            // Accepts each connection, reads one byte of the request and closes the socket without
            // replying, so the client sees the connection dropped.
            Thread dropper = new Thread(() -> {
                // The loop ends once the try-with-resources closes the server socket, because
                // accept then throws and isClosed turns true.
                while (!dropping.isClosed()) {
                    try (Socket s = dropping.accept()) {
                        s.getInputStream().read();
                    } catch (Exception e) {
                        // closed: the client sees the dropped connection
                    }
                }
            });
            dropper.start();
            AsyncHttpConnection.getInstance().Bpost("http://127.0.0.1:" + dropping.getLocalPort() + "/config", new ParamsWrapper(), record);
            // The wait stays inside the try block, because leaving the block closes the socket and
            // would stop the dropper before the request reaches it.
            await(() -> answers.size() == 2);
        }
        // A dropped connection gives 1002, kept apart from the 1001 of a refused one.
        assertEquals("1002 worker /config null", answers.get(1));
    }

    @Test
    public void channelIsApkEntryAfterHashElseManifestChannel() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry name is META-INF/, the key "channel", '#', then the channel; the method
            // must return the text after '#'.
            zip.putNextEntry(new ZipEntry("META-INF/channel#c42"));
            zip.closeEntry();
        }
        // The value the method must fall back to when no entry matches the key.
        XmwTimeData.getInstance().qudaochannel = "xmwmb";
        Context app = RuntimeEnvironment.getApplication();
        // The method must read the apk that sourceDir names, so it is pointed at the temp file.
        app.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("c42", XmwMatrix.getInstance().getChannelFromApk(app, "channel"));
        // No entry matches "other", so the value set in qudaochannel comes back.
        assertEquals("xmwmb", XmwMatrix.getInstance().getChannelFromApk(app, "other"));
        apk.delete();
    }

    @Test
    public void matchesUrlTakesOnlyHttpUrlsWithHost() {
        assertTrue(Tools.matchesUrl("https://notice.example/a?b=1"));
        // Upper-case HTTP must pass, so the scheme is matched without regard to case.
        assertTrue(Tools.matchesUrl("HTTP://notice.example"));
        // Null, empty, no scheme, a non-HTTP scheme, no host and a space in the host must all be
        // rejected.
        for (String notUrl : new String[] {null, "", "notice.example/a", "ftp://notice.example", "http://", "http://a b"}) {
            // The input is the assertion message, so a failure names which string passed.
            assertFalse(notUrl, Tools.matchesUrl(notUrl));
        }
    }
}
