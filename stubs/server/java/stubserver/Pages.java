// Replacement server for the app's back-end (a stand-in): the JSON services (app version, transaction charges,
// log writing) and the GET pages (sign-up and password alerts, the card gateway, terms/privacy/about,
// voucher, special conditions, top destinations, hotel images).
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class Pages {

    private static final String HTML = "text/html; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    // ---- JSON services: the last path segment names the call ----

    StubServer.Response service(String path, Map<String, Object> req) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "GetAppVersionDetails":
                return new StubServer.Response(200, JSON, Json.write(Json.obj(store.data, "version")));
            case "GetRoeANDCharges": {
                Map<String, Object> c = Json.obj(Json.obj(store.data, "charges"), Json.str(req, "TransCurr"));
                String roeCurr = Json.str(req, "ROECurr").isEmpty() ? Json.str(req, "TransCurr") : Json.str(req, "ROECurr");
                return new StubServer.Response(200, JSON, Json.write(Json.map("Charge", c.isEmpty() ? "0" : Json.str(c, "Charge"),
                        "ChargeType", c.isEmpty() ? "false" : Json.str(c, "ChargeType"), "IsActive", c.isEmpty() ? "false" : Json.str(c, "IsActive"),
                        "ROE", store.rateText(roeCurr))));
            }
            case "WriteLogOnServer":
                writeLog(Json.str(req, "FolderName"), Json.str(req, "FileName"), Json.str(req, "Content"));
                return new StubServer.Response(200, JSON, Json.write(Json.map("Status", "true")));
            default:
                return new StubServer.Response(404, JSON, Json.write(Json.map("Status", "false", "Message", "Unknown service " + name)));
        }
    }

    private void writeLog(String folder, String file, String content) throws IOException {
        File dir = new File(new File(store.workDir, "logs"), plainName(folder));
        synchronized (store) {
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, plainName(file)), true)) {
                out.write((content + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String plainName(String s) {
        String n = s.replaceAll("[^A-Za-z0-9._-]", "_").replaceAll("^\\.+", "");
        return n.isEmpty() ? "log" : n;
    }

    // ---- pages ----

    StubServer.Response get(StubServer.Request req) throws IOException {
        Map<String, String> q = query(req.query);
        String path = req.path.toLowerCase(Locale.ROOT);
        if (path.endsWith("/sendappalerts.aspx")) {
            return alert(q);
        }
        if (path.endsWith("/sendappalertsstatus.aspx") || path.endsWith("/pg/mobilepayment.aspx")) {
            return page("Status", "<p>" + Store.esc(req.query) + "</p>");
        }
        if (path.endsWith("/pg/gateway.aspx")) {
            // the card gateway is a billing service: its stand-in never takes a payment
            return StubServer.Response.redirect(Store.SITE + "/PG/MobilePayment.aspx?Status=False&AuthCode=&custid="
                    + q.getOrDefault("custid", "") + "&amt=" + q.getOrDefault("amt", ""));
        }
        for (String p : new String[]{"TermsConditions", "Privacypolicy", "aboutus"}) {
            if (path.endsWith("/" + p.toLowerCase(Locale.ROOT) + ".aspx")) {
                Map<String, Object> page = Json.obj(Json.obj(store.data, "pages"), p);
                return page(Json.str(page, "title"), "<p>" + Store.esc(Json.str(page, "text")) + "</p>");
            }
        }
        if (path.endsWith("/hotel_voucher.aspx")) {
            return voucher(store.booking(q.get("bkn")));
        }
        if (path.endsWith("/special_conditions.aspx")) {
            return conditions(store.booking(q.get("ProductID")));
        }
        if (path.endsWith("/topdestination.txt")) {
            return new StubServer.Response(200, "text/plain; charset=utf-8", topDestinations());
        }
        if (path.startsWith("/images/hotels/") && path.endsWith(".png")) {
            return image(req.path.substring(15, req.path.length() - 4));
        }
        return new StubServer.Response(404, HTML, "<html><body><h1>Not found</h1><p>" + Store.esc(req.path) + "</p></body></html>");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String v = part.substring(eq + 1);
                try {
                    // The plus sign is escaped to %2B before decoding, so a '+' in a value stays a
                    // literal plus; URLDecoder on its own, like standard form decoding, would turn
                    // it into a space.
                    v = URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // not %-encoded: keep it as it came
                }
                m.put(part.substring(0, eq), v);
            }
        }
        return m;
    }

    private static StubServer.Response page(String title, String body) {
        return new StubServer.Response(200, HTML, "<html><head><meta charset=\"utf-8\"><title>" + Store.esc(title) + "</title></head><body><h1>"
                + Store.esc(title) + "</h1>" + body + "</body></html>");
    }

    /** Sign-up (CLNTREG) and forgot password (FGTPWD): answer by redirecting to the status page. */
    private StubServer.Response alert(Map<String, String> q) {
        String type = q.getOrDefault("Type", "");
        if (type.equalsIgnoreCase("CLNTREG")) {
            Map<String, String> u = new LinkedHashMap<>();
            u.put("email", q.getOrDefault("EmailID", "").trim());
            u.put("password", q.getOrDefault("password", ""));
            u.put("title", q.getOrDefault("title", ""));
            u.put("first", q.getOrDefault("firstname", ""));
            u.put("last", q.getOrDefault("lastname", ""));
            u.put("city", q.getOrDefault("Cityname", ""));
            u.put("country", q.getOrDefault("coutryID", ""));
            u.put("nationality", q.getOrDefault("Nationality", ""));
            u.put("mobile", q.getOrDefault("MobNumber", ""));
            u.put("address", "");
            u.put("zip", "");
            u.put("image", "");
            boolean added = store.addUser(u) != null;
            return StubServer.Response.redirect("https://booking-service.example/SendAppAlertsStatus.aspx?x=" + added);
        }
        if (type.equalsIgnoreCase("FGTPWD")) {
            boolean known = store.user(q.getOrDefault("EMAILID", "")) != null;
            return StubServer.Response.redirect(Store.SITE + "/SendAppAlertsStatus.aspx?x=" + known);
        }
        return page("Alert", "<p>Unknown alert type</p>");
    }

    private static String row(String k, String v) {
        return "<tr><th>" + Store.esc(k) + "</th><td>" + Store.esc(v) + "</td></tr>";
    }

    private StubServer.Response voucher(Map<String, String> b) {
        if (b == null) {
            return new StubServer.Response(404, HTML, "<html><body><h1>Voucher not found</h1></body></html>");
        }
        LocalDate in = LocalDate.parse(b.get("checkIn"));
        return page("Hotel Voucher", "<table>" + row("Booking reference", b.get("ref")) + row("Confirmation", b.get("bookingId"))
                + row("Status", b.get("status")) + row("Lead guest", (b.get("first") + " " + b.get("last")).trim())
                + row("Hotel", b.get("hotelName")) + row("Address", b.get("address")) + row("City", b.get("city") + ", " + b.get("country"))
                + row("Room", b.get("roomName") + " (" + b.get("roomCategory") + "), " + b.get("meal"))
                + row("Check-in", in.format(Store.SHOW_DATE)) + row("Check-out", in.plusDays(Long.parseLong(b.get("nights"))).format(Store.SHOW_DATE))
                + row("Guests", b.get("adults") + " adult(s), " + b.get("children") + " child(ren)")
                + row("Amount", b.get("currency") + " " + b.get("amount")) + "</table>");
    }

    private StubServer.Response conditions(Map<String, String> b) {
        if (b == null) {
            return new StubServer.Response(404, HTML, "<html><body><h1>Booking not found</h1></body></html>");
        }
        int nights = Integer.parseInt(b.get("nights"));
        LocalDate in = LocalDate.parse(b.get("checkIn"));
        StringBuilder s = new StringBuilder("<p>" + Store.esc(b.get("hotelName")) + ", " + Store.esc(b.get("ref")) + "</p><ul>");
        for (Object o : Hotels.policies(in, in.plusDays(nights), Double.parseDouble(b.get("base")), nights)) {
            s.append("<li>").append(Store.esc(Json.str(o, "@Desc"))).append(" (").append(Store.esc(b.get("currency"))).append(' ')
                    .append(Store.money(Double.parseDouble(Json.str(o, "@Gross_Price")) * Double.parseDouble(b.get("roe")))).append(")</li>");
        }
        Map<String, Object> page = Json.obj(Json.obj(store.data, "pages"), "conditions");
        return page(Json.str(page, "title"), s.append("</ul><p>").append(Store.esc(Json.str(page, "text"))).append("</p>").toString());
    }

    /** Top destinations: the data's picks, priced from each hotel's cheapest room per night. */
    private String topDestinations() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : store.list("top")) {
            Map<String, Object> h = store.hotel(Json.str(t, "hotel"));
            if (h == null) {
                continue;
            }
            double min = Double.MAX_VALUE;
            for (Map<String, Object> r : Json.list(h, "rooms")) {
                min = Math.min(min, Double.parseDouble(Json.str(r, "price")));
            }
            list.add(Json.map("@HName", Json.str(h, "name"), "@Star_Rating", Json.str(h, "star"), "@Gross_Curr", Json.str(store.data, "base"),
                    "@Min_Price", Store.money(min), "@Offer_Price", Store.money(min * (100 - Double.parseDouble(Json.str(t, "offer"))) / 100),
                    "@Front_Image", store.imageUrl(Json.str(h, "id"), 1)));
        }
        return Json.write(Json.map("DestinationList", Json.map("List", list)));
    }

    /** A small generated picture: a colour from the name, with a band whose place follows the image number. */
    private static StubServer.Response image(String name) throws IOException {
        int w = 160, h = 100, rgb = name.hashCode() & 0xffffff | 0x404040;
        int n = name.contains("-") ? Store.toInt(name.substring(name.lastIndexOf('-') + 1), 1) : 1;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean band = y >= (n * 20) % h && y < (n * 20) % h + 12;
                img.setRGB(x, y, band ? 0xffffff : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubServer.Response r = new StubServer.Response(200, "image/png", "");
        r.body = out.toByteArray();
        return r;
    }
}
