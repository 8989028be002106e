// Stand-in for the prayer-times web service (ezanvakti.herokuapp.com) and the Quran audio host,
// which can't be reached here. It serves, from places.tsv (one district a line with coordinates):
//   /sehirler?ulke=<countryId>   provinces of a country   [{"SehirAdi","SehirID"}]
//   /ilceler?sehir=<provinceId>  districts of a province  [{"IlceAdi","IlceID"}]
//   /vakitler?ilce=<districtId>  30 days from today, computed with adhan in the district's time zone
//   /audio/<reciter>/<SSSVVV>.mp3 a short silent MP3
// places.tsv is read from the path in system property "stubs.places" (default
// stubs/server/places.tsv, relative to the working directory), else from the class path next to
// this class.
package stubs.server;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers all routes through one handler bound only to the loopback address, from a list of places
 * read once at start, and port 0 from main takes a free port that baseUrl then reports. Province
 * and district lists filter that list by the query id, with provinces kept once per id in file
 * order. Times and the qibla minute are worked out again on each request, with adhan and a
 * low-precision sun-position formula. An unknown district gets 404 with an empty array.
 */
public final class PrayerTimesServer {
    record Place(int countryId, int provinceId, String province, int districtId, String district,
                 double lat, double lon, ZoneId zone) {}

    private static final Set<String> RECITERS =
            Set.of("nasser", "sudais", "ghamidi", "samed", "mansoori", "dussary");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final HttpServer server;
    private final List<Place> places;

    private PrayerTimesServer(HttpServer server, List<Place> places) {
        this.server = server;
        this.places = places;
    }

    public static PrayerTimesServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        PrayerTimesServer s = new PrayerTimesServer(http, loadPlaces());
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String baseUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PrayerTimesServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Prayer-times stand-in at " + s.baseUrl());
    }

    static List<Place> loadPlaces() throws IOException {
        Path file = Path.of(System.getProperty("stubs.places", "stubs/server/places.tsv"));
        List<String> lines;
        if (Files.exists(file)) {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = PrayerTimesServer.class.getResourceAsStream("places.tsv")) {
                if (in == null) throw new IOException("places.tsv not found: " + file.toAbsolutePath());
                lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
            }
        }
        List<Place> result = new ArrayList<>();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            result.add(new Place(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], Integer.parseInt(f[3]), f[4],
                    Double.parseDouble(f[5]), Double.parseDouble(f[6]), ZoneId.of(f[7])));
        }
        return result;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/sehirler")) {
                Map<Integer, String> provinces = new LinkedHashMap<>();
                for (Place p : places) {
                    if (String.valueOf(p.countryId()).equals(q.get("ulke"))) provinces.put(p.provinceId(), p.province());
                }
                List<String> rows = new ArrayList<>();
                provinces.forEach((id, name) -> rows.add(obj("SehirAdi", name, "SehirID", String.valueOf(id))));
                send(ex, 200, "application/json; charset=utf-8", array(rows));
            } else if (path.equals("/ilceler")) {
                List<String> rows = new ArrayList<>();
                for (Place p : places) {
                    if (String.valueOf(p.provinceId()).equals(q.get("sehir"))) {
                        rows.add(obj("IlceAdi", p.district(), "IlceID", String.valueOf(p.districtId())));
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", array(rows));
            } else if (path.equals("/vakitler")) {
                Place place = places.stream()
                        .filter(p -> String.valueOf(p.districtId()).equals(q.get("ilce"))).findFirst().orElse(null);
                if (place == null) {
                    send(ex, 404, "application/json; charset=utf-8", "[]".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", array(days(place)));
                }
            } else if (path.matches("/audio/[a-z]+/\\d{6}\\.mp3") && RECITERS.contains(path.split("/")[2])) {
                send(ex, 200, "audio/mpeg", silentMp3());
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Thirty days of times from today in the place's zone, with Diyanet's angles (fajr 18°, isha 17°, asr Shafi). */
    static List<String> days(Place p) {
        Coordinates c = new Coordinates(p.lat(), p.lon());
        CalculationParameters params = new CalculationParameters(18.0, 17.0);
        double qibla = new Qibla(c).direction;
        LocalDate day = LocalDate.now(p.zone());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++, day = day.plusDays(1)) {
            PrayerTimes t = new PrayerTimes(c, new DateComponents(day.getYear(), day.getMonthValue(), day.getDayOfMonth()), params);
            rows.add(obj("MiladiTarihKisa", DATE.format(day),
                    "Imsak", hhmm(t.fajr, p), "Gunes", hhmm(t.sunrise, p), "Ogle", hhmm(t.dhuhr, p),
                    "Ikindi", hhmm(t.asr, p), "Aksam", hhmm(t.maghrib, p), "Yatsi", hhmm(t.isha, p),
                    "KibleSaati", qiblaTime(t, p, qibla)));
        }
        return rows;
    }

    /** The minute after sunrise at which the sun's azimuth reaches the qibla direction; empty if it never does. */
    static String qiblaTime(PrayerTimes t, Place p, double qibla) {
        for (long ms = t.sunrise.getTime(); ms < t.maghrib.getTime(); ms += 60_000) {
            if (sunAzimuth(ms, p.lat(), p.lon()) >= qibla) return hhmm(new Date(ms), p);
        }
        return "";
    }

    /** Sun azimuth in degrees clockwise from north (low-precision solar position formulas). */
    static double sunAzimuth(long epochMillis, double lat, double lon) {
        double d = epochMillis / 86_400_000.0 - 10_957.5; // days since J2000.0
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l));
        double dec = Math.asin(Math.sin(e) * Math.sin(l));
        double h = Math.toRadians(280.46061837 + 360.98564736629 * d + lon) - ra;
        double phi = Math.toRadians(lat);
        double az = Math.atan2(-Math.sin(h), Math.tan(dec) * Math.cos(phi) - Math.sin(phi) * Math.cos(h));
        return (Math.toDegrees(az) + 360) % 360;
    }

    private static String hhmm(Date date, Place p) {
        return TIME.format(date.toInstant().atZone(p.zone()));
    }

    /** Ten frames of silent MPEG-1 Layer III (128 kbit/s, 44.1 kHz, mono): a header and zeroed side info each. */
    static byte[] silentMp3() {
        byte[] out = new byte[417 * 10];
        for (int i = 0; i < out.length; i += 417) {
            out[i] = (byte) 0xFF;
            out[i + 1] = (byte) 0xFB;
            out[i + 2] = (byte) 0x90;
            out[i + 3] = (byte) 0xC4;
        }
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static String obj(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append('"').append(keyValues[i]).append("\":\"")
                    .append(keyValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    private static byte[] array(List<String> objects) {
        return ("[" + String.join(",", objects) + "]").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
