// Replacement server for the app's back-end (a stand-in): the hotel service's SOAP calls (GetCity,
// Hotel_Search, Hotel_Features, GetCancellationFee, Hotel_Booking_Out, BookingCancellation_Out).
// Each takes one string parameter holding JSON and answers <MResponse><MResult>JSON</MResult></MResponse>.
// Prices in the data are per room and night for two adults, in the data's "base" currency.
package stubserver;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Hotels {

    private static final Pattern ROOM = Pattern.compile("A(\\d+)C(\\d+)");
    private static final double[] ADULT_FACTOR = {0.8, 1.0, 1.3, 1.6};
    private static final String[] ROOM_NAMES = {"Single", "Double", "Triple", "Quad"};
    private final Store store;

    Hotels(Store store) {
        this.store = store;
    }

    StubServer.Response handle(Document doc) {
        Element env = doc.getDocumentElement();
        String ns = env.getNamespaceURI();
        Element method = firstElement(firstElement(env, "Body"), null);
        String name = method == null ? "" : method.getLocalName();
        try {
            Map<String, String> p = new LinkedHashMap<>();
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    p.put(n.getLocalName(), n.getTextContent());
                }
            }
            String x;
            switch (name) {
                case "GetCity": x = city(p.get("prefix")); break;
                case "Hotel_Search": x = search(Json.parseObject(p.get("XmlSearchRequest"))); break;
                case "Hotel_Features": x = features(Json.parseObject(p.get("XmlSearchRequest"))); break;
                case "GetCancellationFee": x = policy(Json.parseObject(p.get("strXMLRequest"))); break;
                case "Hotel_Booking_Out": x = book(Json.parseObject(p.get("strBookingRequest"))); break;
                case "BookingCancellation_Out": x = cancel(Json.parseObject(p.get("strRequest"))); break;
                default: return fault(ns, "Unknown method " + name);
            }
            String result = x.isEmpty() ? "<" + name + "Result/>" : "<" + name + "Result>" + Store.esc(x) + "</" + name + "Result>";
            return new StubServer.Response(200, contentType(ns), envelope(ns, "<" + name + "Response xmlns=\"http://tempuri.org/\">" + result + "</" + name + "Response>"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fault(ns, name + ": " + e);
        }
    }

    private static String contentType(String ns) {
        return ns != null && ns.contains("2003") ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8";
    }

    private static String envelope(String ns, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ns + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static StubServer.Response fault(String ns, String msg) {
        String f = ns != null && ns.contains("2003")
                ? "<soap:Code><soap:Value>soap:Receiver</soap:Value></soap:Code><soap:Reason><soap:Text xml:lang=\"en\">" + Store.esc(msg) + "</soap:Text></soap:Reason>"
                : "<faultcode>soap:Server</faultcode><faultstring>" + Store.esc(msg) + "</faultstring>";
        return new StubServer.Response(500, contentType(ns), envelope(ns == null ? "http://schemas.xmlsoap.org/soap/envelope/" : ns, "<soap:Fault>" + f + "</soap:Fault>"));
    }

    private static Element firstElement(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    // ---- GetCity ----

    private String city(String prefix) {
        String q = prefix == null ? "" : prefix.trim().toLowerCase(Locale.ROOT);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : store.list("cities")) {
            String name = Json.str(c, "name"), code = Json.str(c, "code");
            if (name.toLowerCase(Locale.ROOT).contains(q) || code.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(Json.map("@CityName", name, "@CityCode", code, "@CountryName", Json.str(c, "country"), "@CountryCode", Json.str(c, "countryCode")));
            }
        }
        return found.isEmpty() ? "{}" : Json.write(Json.map("Cities", Json.map("City", Json.oneOrMany(found))));
    }

    // ---- pricing ----

    /** Rooms asked for as [adults, children] pairs, read from the hotel index (hotel id "~" A2C0A1C1...). */
    static List<int[]> occupancy(String hIndex) {
        List<int[]> rooms = new ArrayList<>();
        Matcher m = ROOM.matcher(hIndex.contains("~") ? hIndex.substring(hIndex.indexOf('~')) : "");
        while (m.find()) {
            rooms.add(new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))});
        }
        if (rooms.isEmpty()) {
            rooms.add(new int[]{2, 0});
        }
        return rooms;
    }

    static String hotelId(String hIndex) {
        return hIndex.contains("~") ? hIndex.substring(0, hIndex.indexOf('~')) : hIndex;
    }

    /** Price of one room type for the whole stay and every room asked for. */
    static double total(Map<String, Object> room, List<int[]> rooms, int nights) {
        double night = Double.parseDouble(Json.str(room, "price")), sum = 0;
        for (int[] r : rooms) {
            sum += night * (ADULT_FACTOR[Math.max(1, Math.min(4, r[0])) - 1] + 0.2 * r[1]);
        }
        return Math.round(sum * nights * 100) / 100.0;
    }

    static String roomNames(List<int[]> rooms) {
        StringBuilder b = new StringBuilder();
        for (int[] r : rooms) {
            b.append(b.length() > 0 ? ", " : "").append(ROOM_NAMES[Math.max(1, Math.min(4, r[0])) - 1]);
        }
        return b.toString();
    }

    static int nights(Map<String, Object> master) {
        int n = Store.toInt(Json.str(master, "@Duration"), 0);
        if (n <= 0) {
            try {
                n = (int) ChronoUnit.DAYS.between(Store.searchDate(Json.str(master, "@ChkInDate")), Store.searchDate(Json.str(master, "@ChkOutDate")));
            } catch (RuntimeException e) {
                n = 1;
            }
        }
        return Math.max(1, n);
    }

    static Map<String, Object> room(Map<String, Object> hotel, String rIndex) {
        for (Map<String, Object> r : Json.list(hotel, "rooms")) {
            if (Json.str(r, "id").equalsIgnoreCase(rIndex)) {
                return r;
            }
        }
        return null;
    }

    private Map<String, Object> hotelEntry(Map<String, Object> h, String hIndex, List<int[]> rooms, int nights) {
        double min = Double.MAX_VALUE, max = 0;
        for (Map<String, Object> r : Json.list(h, "rooms")) {
            double t = total(r, rooms, nights);
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        return Json.map("@HIndex", hIndex, "@HName", Json.str(h, "name"), "@Add", Json.str(h, "address"), "@HDes", Json.str(h, "desc"),
                "@Front_Image", store.imageUrl(Json.str(h, "id"), 1), "@Max_Price", Store.money(max), "@Min_Price", Store.money(min),
                "@Lattitude", Json.str(h, "lat"), "@Longitude", Json.str(h, "lng"), "@Type", Json.str(h, "type"), "@Star_Rating", Json.str(h, "star"));
    }

    // ---- Hotel_Search ----

    private String search(Map<String, Object> req) {
        Map<String, Object> rq = Json.obj(req, "Hotel_RQ");
        Map<String, Object> master = new LinkedHashMap<>(Json.obj(rq, "Master"));
        String roe = store.rateText(Json.str(master, "@Gross_Curr"));
        master.put("@Gross_ROE", roe);
        master.put("@Agent_ROE", roe);
        Map<String, Object> filter = Json.obj(rq, "Filter");
        int minStar = Store.toInt(Json.str(filter, "@StarCategory"), 0);
        String name = Json.str(filter, "@HotelName").trim().toLowerCase(Locale.ROOT);
        List<int[]> rooms = new ArrayList<>();
        StringBuilder occ = new StringBuilder("~");
        for (Map<String, Object> r : Json.list(Json.obj(rq, "Rooms"), "Room")) {
            int[] room = {Store.toInt(Json.str(r, "Adult"), 2), Json.list(Json.obj(r, "Children"), "Child").size()};
            rooms.add(room);
            occ.append('A').append(room[0]).append('C').append(room[1]);
        }
        if (rooms.isEmpty()) {
            rooms.add(new int[]{2, 0});
            occ.append("A2C0");
        }
        int nights = nights(master);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> h : store.list("hotels")) {
            if (Json.str(h, "city").equalsIgnoreCase(Json.str(master, "@CityCode")) && Store.toInt(Json.str(h, "star"), 0) >= minStar
                    && Json.str(h, "name").toLowerCase(Locale.ROOT).contains(name)) {
                found.add(hotelEntry(h, Json.str(h, "id") + occ, rooms, nights));
            }
        }
        if (found.isEmpty()) {
            return "";
        }
        found.sort((a, b) -> Double.compare(Double.parseDouble(Json.str(a, "@Min_Price")), Double.parseDouble(Json.str(b, "@Min_Price"))));
        Map<String, Object> resp = Json.map("Master", master, "Authentication", Json.obj(rq, "Authentication"),
                "Hotel_Details", Json.map("Hotel", Json.oneOrMany(found)));
        Map<String, Object> promo = store.promo(Json.str(filter, "@PromoCode"));
        if (promo != null) {
            resp.put("DiscountDetails", Json.map("PromoCode", Json.str(promo, "code"), "Discount", Json.str(promo, "Discount"),
                    "DiscountType", Json.str(promo, "DiscountType"), "BookingAmtFrom", Json.str(promo, "BookingAmtFrom"),
                    "BookingAmtTo", Json.str(promo, "BookingAmtTo"), "AppliedOn", Json.str(promo, "AppliedOn"),
                    "ValidFrom", store.promoFrom(promo).format(Store.POLICY_DATE), "ValidTo", store.promoTo(promo).format(Store.POLICY_DATE)));
        }
        return Json.write(Json.map("Hotel_Response", resp));
    }

    // ---- Hotel_Features ----

    private String features(Map<String, Object> req) {
        Map<String, Object> rq = Json.obj(req, "Hotel_Feature_RQ");
        String hIndex = Json.str(Json.obj(rq, "HotelDetails"), "@HIndex");
        Map<String, Object> h = store.hotel(hotelId(hIndex));
        if (h == null) {
            return "";
        }
        List<int[]> rooms = occupancy(hIndex);
        int nights = nights(Json.obj(rq, "Master"));
        List<Object> roomList = new ArrayList<>();
        for (Map<String, Object> r : Json.list(h, "rooms")) {
            double t = total(r, rooms, nights);
            roomList.add(Json.map("@RIndex", Json.str(r, "id"), "@RID", Json.str(r, "id"), "@HID", Json.str(h, "id"), "@City_Code", Json.str(h, "city"),
                    "@Type", Json.str(r, "type"), "@Meal_Des", Json.str(r, "meal"), "@CID", "", "@ExtraBed", "NO",
                    "@OfferDescription", Json.str(r, "offer"), "@Comp_Price_Net", Store.money(t * 0.9), "@Gross_Price", Store.money(t), "@OtherCharges", "0"));
        }
        Map<String, Object> hotel = hotelEntry(h, hIndex, rooms, nights);
        hotel.remove("@HIndex");
        hotel.put("Rooms", Json.map("Room", Json.oneOrMany(roomList)));
        List<Object> images = new ArrayList<>();
        for (int n = 1; n <= Store.toInt(Json.str(h, "images"), 1); n++) {
            images.add(Json.map("@ImageName", Json.str(h, "name") + " " + n, "#text", store.imageUrl(Json.str(h, "id"), n)));
        }
        Map<String, Object> details = Json.map("@HotelName", Json.str(h, "name"), "@Address", Json.str(h, "address"), "@PhoneNo1", Json.str(h, "phone"),
                "@FaxNo1", Json.str(h, "fax"), "@StarRating", Json.str(h, "star"), "@Location", Json.str(h, "location"), "@HotelDesc", Json.str(h, "desc"));
        return Json.write(Json.map("HotelFeature_RS", Json.map("HotelDetails", details,
                "HotelFacilities", Json.map("FacilityName", Json.oneOrMany(Json.strings(h, "facilities"))),
                "RoomFacilities", Json.map("FacilityName", Json.oneOrMany(Json.strings(store.data, "roomFacilities"))),
                "HotelImages", Json.map("ImagePath", Json.oneOrMany(images)), "Hotel", hotel)));
    }

    // ---- GetCancellationFee ----

    /** The policy of a booked or offered room: free until 4 days before check-in, then one night, then the whole stay. */
    static List<Object> policies(LocalDate checkIn, LocalDate checkOut, double total, int nights) {
        List<Object> list = new ArrayList<>();
        list.add(policy(checkIn.minusDays(30), checkIn.minusDays(4), 0, "Free cancellation until " + checkIn.minusDays(4).format(Store.SHOW_DATE) + "."));
        list.add(policy(checkIn.minusDays(3), checkIn.minusDays(1), total / nights, "Cancelling within 3 days of arrival costs one night."));
        list.add(policy(checkIn, checkOut, total, "Cancelling on arrival or a no-show costs the whole stay."));
        return list;
    }

    private static Map<String, Object> policy(LocalDate from, LocalDate to, double fee, String desc) {
        return Json.map("@Type", "cancellation", "@DateFrom", from.format(Store.POLICY_DATE), "@DateTo", to.format(Store.POLICY_DATE),
                "@Desc", desc, "@Gross_Price", Store.money(fee));
    }

    private static final String NO_ROOM = Json.write(Json.map("Error", Json.map("@Code", "404", "@Message", "Room not available")));

    /** The room of hotel h that a policy or booking request's Hotel element names by @RIndex, or null. */
    private Map<String, Object> requestedRoom(Map<String, Object> h, Map<String, Object> hotelReq) {
        return h == null ? null : room(h, Json.str(Json.obj(Json.obj(hotelReq, "Rooms"), "Room"), "@RIndex"));
    }

    private String policy(Map<String, Object> req) {
        Map<String, Object> rq = Json.obj(req, "CancellationPolicy_RQ");
        Map<String, Object> hotelReq = Json.obj(Json.obj(rq, "Hotel_Details"), "Hotel");
        String hIndex = Json.str(hotelReq, "@HIndex");
        Map<String, Object> h = store.hotel(hotelId(hIndex));
        Map<String, Object> r = requestedRoom(h, hotelReq);
        if (r == null) {
            return NO_ROOM;
        }
        Map<String, Object> master = Json.obj(rq, "Master");
        int nights = nights(master);
        LocalDate in = Store.searchDate(Json.str(master, "@ChkInDate"));
        List<int[]> rooms = occupancy(hIndex);
        // A room type with fewer rooms "left" (data) than the rooms asked for cannot be booked.
        String allow = Store.toInt(Json.str(r, "left"), rooms.size()) >= rooms.size() ? "True" : "False";
        Map<String, Object> policies = Json.map("@AllowBooking", allow, "@PriceChange", "False", "@PriceDiff", "0",
                "Policy", policies(in, in.plusDays(nights), total(r, rooms, nights), nights));
        return Json.write(Json.map("CancellationPolicy_RS", Json.map("Policies", policies)));
    }

    // ---- Hotel_Booking_Out ----

    private String book(Map<String, Object> req) {
        Map<String, Object> rq = Json.obj(req, "Hotel_Booking_RQ");
        Map<String, Object> hotelReq = Json.obj(Json.obj(rq, "Hotel_Details"), "Hotel");
        String hIndex = Json.str(hotelReq, "@HIndex");
        Map<String, Object> h = store.hotel(hotelId(hIndex));
        Map<String, Object> r = requestedRoom(h, hotelReq);
        if (r == null) {
            return NO_ROOM;
        }
        Map<String, Object> master = Json.obj(rq, "Master");
        Map<String, Object> c = store.city(Json.str(h, "city"));
        List<int[]> rooms = occupancy(hIndex);
        int nights = nights(master), adults = 0, children = 0;
        for (int[] x : rooms) {
            adults += x[0];
            children += x[1];
        }
        LocalDate in = Store.searchDate(Json.str(master, "@ChkInDate"));
        double total = total(r, rooms, nights);
        Map<String, Object> promo = store.promo(Json.str(rq, "PromoCode"));
        if (promo != null && !store.promoFrom(promo).isAfter(in) && !store.promoTo(promo).isBefore(in.plusDays(nights))
                && total >= Double.parseDouble(Json.str(promo, "BookingAmtFrom")) && total <= Double.parseDouble(Json.str(promo, "BookingAmtTo"))) {
            double d = Double.parseDouble(Json.str(promo, "Discount")) * ("True".equalsIgnoreCase(Json.str(promo, "AppliedOn")) ? nights : 1);
            total -= "True".equalsIgnoreCase(Json.str(promo, "DiscountType")) ? total * d / 100 : d;
        }
        String currency = Json.str(master, "@Gross_Curr");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("hotelId", Json.str(h, "id"));
        b.put("hotelName", Json.str(h, "name"));
        b.put("address", Json.str(h, "address"));
        b.put("city", c == null ? Json.str(master, "@CityName") : Json.str(c, "name"));
        b.put("country", c == null ? Json.str(master, "@CountryName") : Json.str(c, "country"));
        b.put("roomId", Json.str(r, "id"));
        b.put("roomName", Json.str(r, "type"));
        b.put("roomCategory", roomNames(rooms));
        b.put("meal", Json.str(r, "meal"));
        b.put("checkIn", in.toString());
        b.put("nights", String.valueOf(nights));
        b.put("base", Store.money(total));
        b.put("amount", Store.money(total * store.rate(currency)));
        b.put("currency", currency.isEmpty() ? Json.str(store.data, "base") : currency);
        b.put("roe", store.rateText(currency));
        b.put("payMode", Json.str(rq, "PayMode"));
        b.put("authCode", Json.str(rq, "AuthCode"));
        b.put("payAmount", Json.str(rq, "PayAmount"));
        b.put("email", Json.str(rq, "Email"));
        b.put("first", Json.str(rq, "FirstName"));
        b.put("last", Json.str(rq, "LastName"));
        b.put("mobile", Json.str(rq, "Mobile_No"));
        b.put("adults", String.valueOf(adults));
        b.put("children", String.valueOf(children));
        b.put("bookingDate", LocalDate.now().toString());
        b.put("status", "HK");
        store.addBooking(b);
        return Json.write(Json.map("Booking_Response", Json.map(
                "Hotel", Json.map("@ComHID", b.get("hotelId"), "@HName", b.get("hotelName"), "@Our_Booking_Ref", b.get("ref"),
                        "@Booking_ID", b.get("bookingId"), "@Status", "Confirmed", "@SupplierRef", b.get("supplierRef"), "@ReservationRef", b.get("ref")),
                "Master", Json.map("@CityName", b.get("city"), "@CountryName", b.get("country")))));
    }

    // ---- BookingCancellation_Out ----

    private String cancel(Map<String, Object> req) {
        Map<String, Object> ci = Json.obj(Json.obj(req, "Booking_Canx_RQ"), "Canx_Info");
        Map<String, String> b = store.booking(Json.str(ci, "@ReservationRef"), Json.str(ci, "@ReservationId"), Json.str(ci, "@ProductId"), Json.str(ci, "@Booking_Id"));
        String status;
        synchronized (store) {
            if (b == null) {
                status = "NOT FOUND";
            } else if (!"HK".equals(b.get("status"))) {
                status = "NOT CANCELLABLE";
            } else {
                b.put("status", "CL");
                status = "CANCELLED";
            }
        }
        return Json.write(Json.map("Booking_Canx_RS", Json.map("Canx_Info", Json.map("@Status", status,
                "@ReservationRef", b == null ? Json.str(ci, "@ReservationRef") : b.get("ref")))));
    }
}
