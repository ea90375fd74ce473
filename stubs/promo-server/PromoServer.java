/*
 * Stand-in for the promotion server (an ad service, not rebuilt here): a plain HTTP server, JDK
 * only, that answers the SOAP 1.1 method GetInternalPr the way SoapService calls it, from
 * promo-data.txt beside this file. For a category id (dataParam) it answers the pairs
 * "image URL@__@id=<store id>" joined by "@__@"; each image URL points back at this server,
 * which draws a plain placeholder image for it.
 *
 * Run: java stubs/promo-server/PromoServer.java PORT [DATA_FILE]
 * and start the app with -Dmonngon.soap.url=http://127.0.0.1:PORT/Service1.asmx
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PromoServer {
    private static final Pattern DATA_PARAM = Pattern.compile("<dataParam[^>]*>([^<]*)</dataParam>");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/promo-server/promo-data.txt");
        // Each data line: a category id, then the store ids of its promoted apps.
        Map<String, String[]> storeIds = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && !words[0].startsWith("#")) {
                storeIds.put(words[0], List.of(words).subList(1, words.length).toArray(new String[0]));
            }
        }
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Service1.asmx", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            Matcher param = DATA_PARAM.matcher(request);
            if (action == null || !action.contains("GetInternalPr") || !param.find()) {
                String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method or missing dataParam</faultstring></soap:Fault>";
                send(exchange, 500, "text/xml; charset=utf-8", envelope(fault));
                return;
            }
            StringBuilder result = new StringBuilder();
            for (String id : storeIds.getOrDefault(param.group(1).trim(), new String[0])) {
                if (result.length() > 0) {
                    result.append("@__@");
                }
                result.append(base).append("/image/").append(id).append(".png@__@id=").append(id);
            }
            send(exchange, 200, "text/xml; charset=utf-8", envelope("<GetInternalPrResponse xmlns=\"http://tempuri.org/\"><GetInternalPrResult>"
                    + result + "</GetInternalPrResult></GetInternalPrResponse>"));
        });
        server.createContext("/image/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/image/".length());
            // One solid disc a promoted app, its colour taken from the name.
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.7f, 0.8f));
            g.fillOval(4, 4, 56, 56);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        });
        server.start();
        System.out.println("Promotion stand-in listening on " + base);
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
