// Replacement server for the app's back-end (a stand-in): one HTTP server on 127.0.0.1 that the app's JVM
// reaches as its http/https proxy. It answers proxy-form requests, and CONNECT by terminating TLS itself
// with the build's self-signed key, then dispatches on the request body (SOAP method, E4T MethodName,
// JSON service name) or, for pages, on the path.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class StubServer {

    private final ServerSocket serverSocket;
    private final SSLContext ssl;
    private final Hotels hotels;
    private final Office office;
    private final Pages pages;

    private StubServer(ServerSocket serverSocket, SSLContext ssl, Store store) {
        this.serverSocket = serverSocket;
        this.ssl = ssl;
        this.hotels = new Hotels(store);
        this.office = new Office(store);
        this.pages = new Pages(store);
    }

    public static StubServer start(int port, File keyStore, char[] storePass, File dataDir, File workDir) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, storePass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storePass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the security providers
        ssl.createSSLEngine();
        Store store = new Store(dataDir, workDir);
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        StubServer server = new StubServer(ss, ssl, store);
        Thread t = new Thread(server::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: StubServer port keyStore storePass dataDir workDir");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]), args[2].toCharArray(), new File(args[3]), new File(args[4]));
        System.out.println("stub server listening on 127.0.0.1:" + args[0]);
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ---- HTTP ----

    static final class Request {
        String method, target, path, query = "";
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    static final class Response {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        String location;
        byte[] body;

        Response(int status, String type, String text) {
            this.status = status;
            this.type = type;
            this.body = text.getBytes(StandardCharsets.UTF_8);
        }

        static Response redirect(String location) {
            Response r = new Response(302, "text/html; charset=utf-8", "<html><body><a href=\"" + location + "\">moved</a></body></html>");
            r.location = location;
            return r;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            Request req = read(s.getInputStream(), s.getOutputStream());
            if (req == null) {
                return;
            }
            if (req.method.equals("CONNECT")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = req.target.contains(":") ? req.target.substring(0, req.target.lastIndexOf(':')) : req.target;
                try (SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    Request inner = read(tls.getInputStream(), tls.getOutputStream());
                    if (inner != null) {
                        write(tls.getOutputStream(), handle(inner));
                    }
                }
            } else {
                write(s.getOutputStream(), handle(req));
            }
        } catch (IOException e) {
            // client went away (e.g. a connection opened and never used)
        }
    }

    private static Request read(InputStream in, OutputStream out) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request r = new Request();
        // The method is upper-cased, so a lower-case "get" or "connect" is served the same as GET
        // or CONNECT, although HTTP treats method names as case-sensitive.
        r.method = parts[0].toUpperCase();
        r.target = parts[1];
        String h;
        while ((h = readLine(in)) != null && !h.isEmpty()) {
            int c = h.indexOf(':');
            if (c > 0) {
                r.headers.put(h.substring(0, c).trim(), h.substring(c + 1).trim());
            }
        }
        if (r.method.equals("CONNECT")) {
            return r;
        }
        String t = r.target;
        if (t.startsWith("http://") || t.startsWith("https://")) {
            int slash = t.indexOf('/', t.indexOf("//") + 2);
            t = slash < 0 ? "/" : t.substring(slash);
        }
        int q = t.indexOf('?');
        r.path = q < 0 ? t : t.substring(0, q);
        r.query = q < 0 ? "" : t.substring(q + 1);
        if ("100-continue".equalsIgnoreCase(r.headers.get("Expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(r.headers.get("Transfer-Encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                // trailers
            }
        } else if (r.headers.containsKey("Content-Length")) {
            body.write(readFully(in, Integer.parseInt(r.headers.get("Content-Length"))));
        }
        r.body = body.toByteArray();
        return r;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) {
                throw new IOException("body cut short");
            }
            off += k;
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Response r) throws IOException {
        // Only 200, 302 and 404 get their usual reason phrases; any other status, such as the 500
        // from handle, goes out as " Error" rather than the standard phrase, e.g. "Internal Server
        // Error" for 500.
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status).append(r.status == 200 ? " OK" : r.status == 302 ? " Found" : r.status == 404 ? " Not Found" : " Error").append("\r\n");
        h.append("Content-Type: ").append(r.type).append("\r\n");
        if (r.location != null) {
            h.append("Location: ").append(r.location).append("\r\n");
        }
        // Each connection carries a single request and is then closed, though HTTP/1.1 connections
        // otherwise stay open by default.
        h.append("Content-Length: ").append(r.body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    // ---- dispatch ----

    private Response handle(Request req) {
        try {
            String text = req.text().trim();
            if (text.startsWith("<")) {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
                if (doc.getElementsByTagNameNS("*", "MethodName").getLength() > 0) {
                    return office.handle(doc);
                }
                return hotels.handle(doc);
            }
            if (text.startsWith("{")) {
                return pages.service(req.path, Json.parseObject(text));
            }
            return pages.get(req);
        } catch (Exception e) {
            e.printStackTrace();
            return new Response(500, "text/plain; charset=utf-8", "stub server error: " + e);
        }
    }
}
