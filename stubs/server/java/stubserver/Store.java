// Replacement server for the app's back-end (a stand-in): the data file (read-only) plus the users and
// bookings made while it runs (in memory, starting empty), and the small helpers the handlers share.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Store {

    /** Cancellation policy dates and promo validity dates (GlobalUtil.getFormatedDate's input). */
    static final DateTimeFormatter POLICY_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy 00:00:00", Locale.US);
    /** Dates shown in booking history, tracking and vouchers. */
    static final DateTimeFormatter SHOW_DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
    /** The hotel search's own date form (Master @ChkInDate / @ChkOutDate). */
    static final DateTimeFormatter SEARCH_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    /** The host every page, image and redirect of this server is named on. */
    static final String SITE = "http://travel-portal.example";

    final Map<String, Object> data;
    final File workDir;
    /** Users by lower-case e-mail. */
    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** Bookings, oldest first. */
    final List<Map<String, String>> bookings = new ArrayList<>();
    private final Random random = new Random();
    private int nextClientId = 101;

    Store(File dataDir, File workDir) throws IOException {
        this.data = Json.parseObject(new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
        this.workDir = workDir;
    }

    // ---- data lookups ----

    List<Map<String, Object>> list(String key) {
        return Json.list(data, key);
    }

    Map<String, Object> find(String key, String field, String value) {
        for (Map<String, Object> m : list(key)) {
            if (Json.str(m, field).equalsIgnoreCase(value)) {
                return m;
            }
        }
        return null;
    }

    Map<String, Object> hotel(String id) {
        return find("hotels", "id", id);
    }

    Map<String, Object> city(String code) {
        return find("cities", "code", code);
    }

    /** Units of the currency per one unit of the data's price currency ("base"); 1 when unknown. */
    double rate(String currency) {
        return Double.parseDouble(rateText(currency));
    }

    String rateText(String currency) {
        Map<String, Object> c = find("currencies", "code", currency);
        return c == null ? "1" : Json.str(c, "rate");
    }

    Map<String, Object> promo(String code) {
        return code == null || code.isEmpty() ? null : find("promos", "code", code.trim());
    }

    LocalDate promoFrom(Map<String, Object> p) {
        return LocalDate.now().plusDays(Long.parseLong(Json.str(p, "validFromDays")));
    }

    LocalDate promoTo(Map<String, Object> p) {
        return LocalDate.now().plusDays(Long.parseLong(Json.str(p, "validToDays")));
    }

    String imageUrl(String hotelId, int n) {
        return SITE + "/images/hotels/" + hotelId + "-" + n + ".png";
    }

    // ---- users and bookings ----

    synchronized Map<String, String> user(String email) {
        return email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Adds a user; null when the e-mail is taken. */
    synchronized Map<String, String> addUser(Map<String, String> u) {
        String key = u.get("email").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty() || users.containsKey(key)) {
            return null;
        }
        u.put("id", String.valueOf(nextClientId++));
        users.put(key, u);
        return u;
    }

    synchronized Map<String, String> userById(String id) {
        for (Map<String, String> u : users.values()) {
            if (u.get("id").equals(id)) {
                return u;
            }
        }
        return null;
    }

    synchronized void rekeyUser(Map<String, String> u, String oldEmail) {
        users.remove(oldEmail.trim().toLowerCase(Locale.ROOT));
        users.put(u.get("email").trim().toLowerCase(Locale.ROOT), u);
    }

    synchronized void addBooking(Map<String, String> b) {
        b.put("ref", newRef("HTS"));
        b.put("resId", newRef("RS"));
        b.put("productId", newRef("HP"));
        b.put("bookingId", newRef("BK"));
        b.put("supplierRef", newRef("SP"));
        bookings.add(b);
    }

    /** A booking whose reference, reservation id, product id or booking id equals one of the keys. */
    synchronized Map<String, String> booking(String... keys) {
        for (Map<String, String> b : bookings) {
            for (String k : keys) {
                if (k != null && !k.trim().isEmpty() && (k.trim().equalsIgnoreCase(b.get("ref")) || k.trim().equalsIgnoreCase(b.get("resId"))
                        || k.trim().equalsIgnoreCase(b.get("productId")) || k.trim().equalsIgnoreCase(b.get("bookingId")))) {
                    return b;
                }
            }
        }
        return null;
    }

    /** A new reference: the prefix and six letters/digits, never used before. */
    private String newRef(String prefix) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder(prefix);
            for (int k = 0; k < 6; k++) {
                b.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (booking(b.toString()) == null) {
                return b.toString();
            }
        }
    }

    // ---- helpers ----

    static LocalDate searchDate(String mmddyyyy) {
        String[] p = mmddyyyy.trim().split("/");
        return LocalDate.of(Integer.parseInt(p[2].trim()), Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
