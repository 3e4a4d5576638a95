/*
 * Exercises HttpSession against a minimal HTTP/1.0 server that starts on a free loopback port
 * before each test and is closed after it. The cases are plain GET and POST, reuse of a session
 * cancelled beforehand, a 404, a followed 302, a refused connection, a read timeout, the
 * asynchronous listener order, and resumed downloads. Each accepted socket is served on a thread
 * of its own. The /file handler records every Range header, so a test can check what the client
 * asked for.
 */
package cn.zenrevik.base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpSessionTest {
    /**
     * The ten ASCII bytes served by /file; the download test compares the whole written file with
     * them.
     */
    private static final byte[] FILE = "0123456789".getBytes(StandardCharsets.US_ASCII);

    private ServerSocket server;
    private String base;
    /** Range headers the server received. */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    /**
     * A small HTTP/1.0 server on a free loopback port: /hello, /echo (returns the POST body),
     * /moved (302 to /hello), /file (honours Range), /slow (never answers), anything else 404.
     */
    @Before
    public void startServer() throws IOException {
        // Port 0 takes a free port; the server is bound to loopback only, with a backlog of 50.
        server = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + server.getLocalPort();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // stopServer closes the socket, which makes accept throw IOException, and the
                // thread returns.
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        // A daemon thread, so a server left blocked in accept does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            String line = readLine(in);
            // The request line reads "METHOD path HTTP/1.x", so the second space-separated token
            // is the path.
            String path = line.split(" ")[1];
            int length = 0;
            String range = null;
            // readLine drops CR and LF, so the blank line that ends the headers comes back with
            // length 0.
            for (String h = readLine(in); h.length() > 0; h = readLine(in)) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-length:")) {
                    // 15 is the length of "content-length:"; the value is cut from the unlowered
                    // header.
                    length = Integer.parseInt(h.substring(15).trim());
                } else if (lower.startsWith("range:")) {
                    // 6 is the length of "range:"; a value such as "bytes=4-" is kept.
                    range = h.substring(6).trim();
                }
            }
            byte[] body = new byte[length];
            // A single read may return fewer bytes than asked for, so it loops until the whole
            // declared body has arrived.
            for (int n = 0; n < length; ) {
                n += in.read(body, n, length - n);
            }
            OutputStream out = s.getOutputStream();
            if (path.equals("/slow")) {
                // Sleeps 3 s without writing, far longer than the 300 ms timeout set in
                // noConnectionAndTimeoutFail.
                Thread.sleep(3000);
            } else if (path.equals("/hello")) {
                respond(out, "200 OK", "", "hello".getBytes(StandardCharsets.US_ASCII));
            } else if (path.equals("/echo")) {
                respond(out, "200 OK", "", body);
            } else if (path.equals("/moved")) {
                // A 302 with an absolute Location to /hello; redirectIsFollowedAndRecorded expects
                // that URL in url302.
                respond(out, "302 Found", "Location: " + base + "/hello\r\n", new byte[0]);
            } else if (path.equals("/file")) {
                // String.valueOf records "null" when the request had no Range header.
                ranges.add(String.valueOf(range));
                // Strips every non-digit, so "bytes=4-" gives offset 4, and the reply is bytes 4
                // to 9 (six bytes).
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                byte[] part = new byte[FILE.length - from];
                System.arraycopy(FILE, from, part, 0, part.length);
                // Answers 206 when a Range came and 200 when none did.
                respond(out, range == null ? "200 OK" : "206 Partial Content", "", part);
            } else {
                respond(out, "404 Not Found", "", new byte[0]);
            }
            s.close();
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Reads one byte at a time until LF or the end of the stream, dropping any CR.
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("US-ASCII");
    }

    private static void respond(OutputStream out, String status, String headers, byte[] body)
            throws IOException {
        // The status line, then Content-Length, then any extra headers (each already ending in
        // CRLF), then the blank line.
        out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length + "\r\n" + headers
                + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    @Test
    public void getReturnsBodyFromLoopbackServer() {
        HttpResult r = new HttpSession().get(base + "/hello");
        assertTrue(r.isOk());
        assertEquals(200, r.code);
        assertEquals("hello", r.dataToString());
        // serverIp holds the address that was connected to.
        assertEquals("127.0.0.1", r.serverIp);
        // isPost is 0 for a GET; postSendsTheBody expects 1 for a POST.
        assertEquals(0, r.isPost);
    }

    @Test
    public void postSendsTheBody() {
        HttpResult r = new HttpSession().post(base + "/echo", "a=1&b=2".getBytes(StandardCharsets.UTF_8));
        assertTrue(r.isOk());
        assertEquals("a=1&b=2", r.dataToString());
        assertEquals(1, r.isPost);
    }

    @Test
    public void sessionCancelledBeforeIsReusedForAGet() {
        HttpSession session = new HttpSession();
        // cancel comes before any request; the asserts expect the later get to run normally.
        session.cancel();
        HttpResult r = session.get(base + "/hello");
        assertTrue(r.isOk());
        assertEquals("hello", r.dataToString());
    }

    @Test
    public void httpErrorIsNotOk() {
        HttpResult r = new HttpSession().get(base + "/missing");
        assertFalse(r.isOk());
        assertEquals(404, r.code);
        // A non-2xx reply gives errorMessage "HTTP " plus the code, and leaves data null.
        assertEquals("HTTP 404", r.errorMessage);
        assertNull(r.data);
    }

    @Test
    public void redirectIsFollowedAndRecorded() {
        HttpResult r = new HttpSession().get(base + "/moved");
        assertTrue(r.isOk());
        assertEquals("hello", r.dataToString());
        // url302 holds the redirect target that was followed.
        assertEquals(base + "/hello", r.url302);
    }

    @Test
    public void noConnectionAndTimeoutFail() throws IOException {
        // Binding a socket and closing it gives a port with nothing listening, so the connect is
        // refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        HttpResult refused = new HttpSession().get("http://127.0.0.1:" + port + "/");
        assertFalse(refused.isOk());
        assertEquals(2, refused.clientErrorCode);

        HttpSession session = new HttpSession();
        // 300 ms against the 3 s sleep of /slow; the asserts expect clientErrorCode 1 here and 2
        // for the refused connect.
        session.setTimeout(300);
        HttpResult slow = session.get(base + "/slow");
        assertFalse(slow.isOk());
        assertEquals(1, slow.clientErrorCode);
    }

    /** asyncGet runs on the thread pool and reports start, data and completion in that order. */
    @Test
    public void asyncGetReportsToListener() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        boolean started = new HttpSession().asyncGet(base + "/hello", new HttpListener() {
            @Override
            public void onResult(HttpSession session, int total, HttpResult result) {
                // Called first, with total set to the 5-byte body length.
                calls.add("start " + total);
            }

            @Override
            public void onData(HttpSession session, int total, int current, byte[] data, int length) {
                calls.add("data " + current);
            }

            @Override
            public void onComplete(HttpSession session, HttpResult result) {
                calls.add("done " + result.dataToString());
                done.countDown();
            }

            @Override
            public void onFailed(HttpSession session, HttpResult result) {
                calls.add("failed");
                done.countDown();
            }
        });
        assertTrue(started);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The 5-byte body arrives as one data chunk, between start and done.
        assertEquals("[start 5, data 5, done hello]", calls.toString());
        // An empty URL makes asyncGet return false without starting anything.
        assertFalse(new HttpSession().asyncGet("", null));
    }

    /** A download with a positive resume value continues a partial file from its end. */
    @Test
    public void downloadResumesPartialFile() throws Exception {
        File file = File.createTempFile("part", ".tmp");
        FileOutputStream out = new FileOutputStream(file);
        // Leaves a partial file holding the first 4 of the 10 bytes.
        out.write(FILE, 0, 4);
        out.close();
        final CountDownLatch done = new CountDownLatch(1);
        // With resume value 1, the request asks for "bytes=4-" (the file's length), and the 6
        // bytes in the reply are appended.
        new HttpSession().download(base + "/file", 1, file.getPath(), new DoneListener(done));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        // Exactly one request to /file was made, and it carried that range.
        assertEquals("[bytes=4-]", ranges.toString());

        final CountDownLatch again = new CountDownLatch(1);
        // With resume value 0, the file must end as exactly ten bytes, so the download rewrites
        // the file rather than appending to it.
        new HttpSession().download(base + "/file", 0, file.getPath(), new DoneListener(again));
        assertTrue(again.await(5, TimeUnit.SECONDS));
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        file.delete();
    }

    /**
     * Only completion counts down, so a failed download leaves the latch alone and the await fails
     * after 5 s.
     */
    private static class DoneListener extends cn.zenrevik.base.util.HttpListenerAdapter {
        private final CountDownLatch done;

        DoneListener(CountDownLatch done) {
            this.done = done;
        }

        @Override
        public void onComplete(HttpSession session, HttpResult result) {
            done.countDown();
        }
    }
}
