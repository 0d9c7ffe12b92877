// Replacement server for the app's back-end (a stand-in): the back-office "E4T" XML calls (currencies, cash
// setting, clients and their sign-in, booking history, details and tracking). A request names MethodName
// (+ QueryType) and Name/Value parameters; the reply is RequestXMLResult wrapping the items.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Office {

    private final Store store;

    Office(Store store) {
        this.store = store;
    }

    StubServer.Response handle(Document doc) {
        String method = text(doc.getDocumentElement(), "MethodName");
        String queryType = text(doc.getDocumentElement(), "QueryType");
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        NodeList params = doc.getElementsByTagNameNS("*", "Parameter");
        for (int k = 0; k < params.getLength(); k++) {
            Element e = (Element) params.item(k);
            p.put(text(e, "Name"), text(e, "Value"));
        }
        String x;
        switch (method) {
            case "GetCurrencyRoe": x = currencies(); break;
            case "ManageCashChannelSettings": x = cash(p); break;
            case "AddClientInfo": x = "UPDATE".equalsIgnoreCase(queryType) ? update(p) : insert(p); break;
            case "LoginValidate": x = login(p); break;
            case "GetCompleteBookingDetails": x = p.containsKey("RESERVEREFERENCE") ? track(p.get("RESERVEREFERENCE")) : history(p.get("USEREMAILID")); break;
            case "BindNewBookingDetails": x = details(p); break;
            default: return new StubServer.Response(500, "text/plain; charset=utf-8", "Unknown method " + method);
        }
        return new StubServer.Response(200, "text/xml; charset=utf-8", "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + "<RequestXMLResponse xmlns=\"E4T\"><RequestXMLResult xmlns:a=\"http://schemas.datacontract.org/2004/07/E4TServices\">"
                + x + "</RequestXMLResult></RequestXMLResponse></s:Body></s:Envelope>");
    }

    private static String text(Element parent, String localName) {
        NodeList l = parent.getElementsByTagNameNS("*", localName);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    /** Field elements "a:name" in order, from name/value pairs. */
    private static String fields(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            b.append("<a:").append(kv[k]).append('>').append(Store.esc(kv[k + 1])).append("</a:").append(kv[k]).append('>');
        }
        return b.toString();
    }

    private static String items(String collection, String item, List<String> bodies) {
        if (bodies.isEmpty()) {
            return "<" + collection + "/>";
        }
        StringBuilder b = new StringBuilder("<" + collection + ">");
        for (String s : bodies) {
            b.append("<a:").append(item).append('>').append(s).append("</a:").append(item).append('>');
        }
        return b.append("</").append(collection).append('>').toString();
    }

    // ---- currencies, cash booking ----

    private String currencies() {
        List<String> l = new ArrayList<>();
        for (Map<String, Object> c : store.list("currencies")) {
            l.add(fields("BaseCurrency", Json.str(store.data, "base"), "CurrencyCode", Json.str(c, "code"), "ROE", Json.str(c, "rate")));
        }
        return items("CurrencyDetails", "CurrencyDetail", l);
    }

    private String cash(Map<String, String> p) {
        String allow = Json.str(Json.obj(store.data, "cashBooking"), p.getOrDefault("PRODUCTID", "HTL"));
        List<String> l = new ArrayList<>();
        l.add(fields("ProductId", p.getOrDefault("PRODUCTID", "HTL"), "Channel", p.getOrDefault("CHANNEL", ""), "AllowCashBooking", allow.isEmpty() ? "false" : allow));
        return items("CashChannelDetails", "CashChannelDetail", l);
    }

    // ---- sign-up, profile update, sign-in ----

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.equals("null") ? "" : v;
    }

    private String insert(Map<String, String> p) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("email", value(p, "EMAILID"));
        u.put("password", value(p, "PASSWORD"));
        copyProfile(p, u);
        Map<String, String> added = store.addUser(u);
        return "<QueryStatus>" + (added == null ? "0" : added.get("id")) + "</QueryStatus>";
    }

    private static void copyProfile(Map<String, String> p, Map<String, String> u) {
        u.put("title", value(p, "USERTITLE"));
        u.put("first", value(p, "FNAME"));
        u.put("last", value(p, "LNAME"));
        u.put("mobile", value(p, "MOBILENO"));
        u.put("address", value(p, "ADDRESS"));
        u.put("city", value(p, "CITY"));
        u.put("zip", value(p, "PINCODE"));
        u.put("country", value(p, "COUNTRY"));
        u.put("nationality", value(p, "NATIONALITY"));
        if (!value(p, "PROFILEIMAGE2").isEmpty() || !u.containsKey("image")) {
            u.put("image", value(p, "PROFILEIMAGE2"));
        }
    }

    private String update(Map<String, String> p) {
        synchronized (store) {
            Map<String, String> u = store.userById(value(p, "USERID"));
            if (u == null) {
                u = store.user(value(p, "EMAILID"));
            }
            if (u == null) {
                return "<QueryStatus>0</QueryStatus>";
            }
            copyProfile(p, u);
            if (!value(p, "PASSWORD").isEmpty()) {
                u.put("password", value(p, "PASSWORD"));
            }
            String email = value(p, "EMAILID").trim(), old = u.get("email");
            if (!email.isEmpty() && !email.equalsIgnoreCase(old)) {
                if (store.user(email) != null) {
                    return "<QueryStatus>0</QueryStatus>";
                }
                u.put("email", email);
                store.rekeyUser(u, old);
            }
            return "<QueryStatus>" + u.get("id") + "</QueryStatus>";
        }
    }

    static String clientName(Map<String, String> u) {
        return (u.get("title") + " " + u.get("first") + " " + u.get("last")).trim().replaceAll("\\s+", " ");
    }

    private String login(Map<String, String> p) {
        Map<String, String> u = store.user(value(p, "USERNAME"));
        List<String> l = new ArrayList<>();
        if (u != null && u.get("password").equals(value(p, "PASSWORD"))) {
            l.add(fields("ClientID", u.get("id"), "ClientName", clientName(u), "ClientEmail", u.get("email"), "ClientAddress", u.get("address"),
                    "City", u.get("city"), "ZipCode", u.get("zip"), "Country", u.get("country"), "Nationality", u.get("nationality"),
                    "MobileNo", u.get("mobile"), "ProfileImage2", u.get("image")));
        }
        return items("ClientDetails", "ClientDetail", l);
    }

    // ---- history, details, tracking ----

    private static String show(String isoDate) {
        return LocalDate.parse(isoDate).format(Store.SHOW_DATE);
    }

    private static String paxName(Map<String, String> b) {
        return (b.get("first") + " " + b.get("last")).trim();
    }

    private String history(String email) {
        List<String> l = new ArrayList<>();
        synchronized (store) {
            for (Map<String, String> b : store.bookings) {
                if (email != null && !email.trim().isEmpty() && b.get("email").equalsIgnoreCase(email.trim())) {
                    l.add(0, fields("LeadPaxName", paxName(b), "GrossAmount", b.get("amount"), "Currency", b.get("currency"), "ReservationRef", b.get("ref"),
                            "ReservationId", b.get("resId"), "ServiceType", "HTL", "ProductId", b.get("productId"), "BookingStatus", b.get("status"),
                            "ConfirmationNo", b.get("bookingId")));
                }
            }
        }
        return items("BookingDetails", "BookingDetail", l);
    }

    private String track(String ref) {
        Map<String, String> b = store.booking(ref);
        List<String> l = new ArrayList<>();
        if (b != null) {
            l.add(fields("BookingDate", show(b.get("bookingDate")), "BookingStatus", b.get("status"), "CheckInDate", show(b.get("checkIn")),
                    "CityName", b.get("city"), "Duration", b.get("nights"), "HotelName", b.get("hotelName"), "Currency", b.get("currency"),
                    "GrossAmount", b.get("amount"), "LeadPaxName", paxName(b), "ReservationRef", b.get("ref")));
        }
        return items("BookingDetails", "BookingDetail", l);
    }

    private String details(Map<String, String> p) {
        Map<String, String> b = store.booking(p.get("ReferenceNo"), p.get("ReservationId"));
        if (b == null) {
            return "<Hotels/><ReservationMasters/><Items/>";
        }
        boolean cash = "CASH".equalsIgnoreCase(b.get("payMode"));
        return "<Hotels><a:Hotel>" + fields("BookingDate", show(b.get("bookingDate")), "BookingStatus", b.get("status"), "CheckInDate", show(b.get("checkIn")),
                "CityName", b.get("city"), "CountryName", b.get("country"), "Duration", b.get("nights"), "HotelName", b.get("hotelName"),
                "Address", b.get("address"), "tranGross", b.get("amount"), "TransCurrROE", b.get("roe"), "TransCurr", b.get("currency"),
                "IsCashBooking", String.valueOf(cash), "IsCashConfirmed", "false", "MealDesc", b.get("meal"), "RoomCategory", b.get("roomCategory"),
                "RoomType", b.get("roomName"), "ConfirmationNo", b.get("bookingId"), "AdultCount", b.get("adults"), "ChildCount", b.get("children"))
                + "</a:Hotel></Hotels><ReservationMasters><a:ReservationMaster>" + fields("ReservationRef", b.get("ref"), "ReservationId", b.get("resId"))
                + "</a:ReservationMaster></ReservationMasters><Items><a:Item>" + fields("ProductId", b.get("productId"), "ServiceType", "HTL")
                + "</a:Item></Items>";
    }
}
