// Stand-in for the company's SOAP web service (WebService.asmx): a small SOAP 1.1 server
// on 127.0.0.1 that answers the app's calls from savings-data.json, keeping changes in memory.
// It speaks only TLS, with the JVM's key store (javax.net.ssl.keyStore), and is reached as a proxy:
// the JVM's https.proxyHost/https.proxyPort point at its port, where each CONNECT becomes a tunnel.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Binds a TLS HTTP server to an ephemeral loopback port and a plain listener to the given port.
 * Each accepted connection is read up to its first blank line: a CONNECT gets 200 and is then
 * copied both ways to the TLS server on two threads, and anything else gets 405. The server
 * answers 404 unless a POST's path ends in WebService.asmx. Otherwise the first element inside the
 * SOAP Body names the operation and its children become the parameters. SavingsBook then runs it
 * under the lock on this, which outbox and paymentStatus also take. The returned rows come back as
 * an escaped JSON array inside the operation's Result element, or as a status-500 soap:Fault.
 */
public class WebServiceStandIn {

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    private final SavingsBook book;
    private final HttpsServer server;
    private final ServerSocket proxy;
    private final ExecutorService executor;
    private final ExecutorService tunnels = Executors.newCachedThreadPool();

    private WebServiceStandIn(SavingsBook book, HttpsServer server, ServerSocket proxy, ExecutorService executor) {
        this.book = book;
        this.server = server;
        this.proxy = proxy;
        this.executor = executor;
    }

    /** Loads a fresh copy of the data, binds 127.0.0.1:port and starts serving. */
    public static WebServiceStandIn start(int port) throws Exception {
        SavingsBook book = new SavingsBook(loadData());
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService executor = Executors.newFixedThreadPool(4);
        WebServiceStandIn standIn = new WebServiceStandIn(book, server, proxy, executor);
        server.createContext("/", standIn::handle);
        server.setExecutor(executor);
        server.start();
        standIn.tunnels.execute(standIn::acceptTunnels);
        return standIn;
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        executor.shutdownNow();
        tunnels.shutdownNow();
    }

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                tunnels.execute(() -> tunnel(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers "CONNECT host:port" with 200 and joins the client to the TLS server; refuses anything else. */
    private void tunnel(Socket client) {
        try (client; Socket service = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            StringBuilder head = new StringBuilder();
            InputStream in = client.getInputStream();
            for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                head.append((char) b);
            }
            boolean connect = head.toString().startsWith("CONNECT ");
            client.getOutputStream().write((connect ? "HTTP/1.1 200 Connection established\r\n\r\n"
                    : "HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (connect) {
                tunnels.execute(() -> pipe(service, client));
                pipe(client, service);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    /** A copy of the messages "sent" so far, each "<cell>: <text>". */
    public synchronized List<String> outbox() {
        return book.outbox();
    }

    /** "PENDING", "FAILED" or null for an unknown TranID. */
    public synchronized String paymentStatus(String tranId) {
        return book.paymentStatus(tranId);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("WebService.asmx stand-in: https through the proxy 127.0.0.1:" + port);
    }

    private static JSONObject loadData() throws IOException {
        try (InputStream in = WebServiceStandIn.class.getResourceAsStream("savings-data.json")) {
            if (in == null) {
                throw new IOException("savings-data.json not found on the class path");
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("savings-data.json is not valid JSON", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (!"POST".equals(exchange.getRequestMethod()) || path == null || !path.endsWith("WebService.asmx")) {
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", "Not found");
                return;
            }
            String op = null;
            List<JSONObject> rows = null;
            try {
                Element call = operation(body);
                op = call.getLocalName();
                Map<String, String> params = parameters(call);
                synchronized (this) {
                    rows = book.call(op, params);
                }
            } catch (Exception e) {
                fault(exchange, "Server was unable to read request. " + e);
                return;
            }
            if (rows == null) {
                fault(exchange, "Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + op + ".");
                return;
            }
            String result = new JSONArray(rows).toString();
            reply(exchange, HttpURLConnection.HTTP_OK, "text/xml; charset=utf-8", ENVELOPE_START
                    + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + escape(result)
                    + "</" + op + "Result></" + op + "Response>" + ENVELOPE_END);
        }
    }

    /** The first element child of the envelope's Body. */
    private static Element operation(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        for (Element part : children(doc.getDocumentElement())) {
            if ("Body".equals(part.getLocalName())) {
                List<Element> calls = children(part);
                if (!calls.isEmpty()) {
                    return calls.get(0);
                }
            }
        }
        throw new IllegalArgumentException("no operation in the SOAP Body");
    }

    /** Parameters by local name; a string array is joined with ","; a missing one reads as "". */
    private static Map<String, String> parameters(Element call) {
        Map<String, String> params = new HashMap<>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                return value == null ? "" : value;
            }
        };
        for (Element param : children(call)) {
            List<Element> items = children(param);
            if (items.isEmpty()) {
                params.put(param.getLocalName(), param.getTextContent());
            } else {
                List<String> texts = new ArrayList<>();
                for (Element item : items) {
                    texts.add(item.getTextContent());
                }
                params.put(param.getLocalName(), String.join(",", texts));
            }
        }
        return params;
    }

    private static List<Element> children(Node parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static void fault(HttpExchange exchange, String message) throws IOException {
        reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/xml; charset=utf-8", ENVELOPE_START
                + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring><detail /></soap:Fault>" + ENVELOPE_END);
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
