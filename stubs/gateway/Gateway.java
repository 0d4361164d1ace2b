/**
 * Stand-in for the heater-link gateway and the heater/security unit behind it.
 * <p>
 * TLS on 127.0.0.1:20300 as gateway.heater-link.example (key and certificate in gateway.p12, password "gateway",
 * signed by the test authority whose certificate is src/main/assets/md.pem; both made once with openssl, valid
 * 2020-2050; the authority's key was not kept). Packets and replies as src/main/c/server.c describes them: one
 * sealed line in, one line out, then the app's closing byte 0xFF.
 * <p>
 * The unit keeps its state per driver id; each command changes it and the unit's answer (its command reply,
 * e.g. {@code HEATER ON: accepted, STATUS:...}, and notices, e.g. {@code NOTICE: Heater stopped w/timer, ...}; see
 * the README's Jobs table) waits in its outbox for the next data polls: I2 while more wait, I3 with the last one
 * (or none) and the inactivity (0..59 s, a unit calling every minute). Data polls and GET STATUS get a fresh nonce;
 * commands that act on the car need one. Packets are sealed with the app's default password 1234; any
 * 16-character driver id is a unit; a heater minute is 60 s.
 * <p>
 * Run from the repository root: {@code java stubs/gateway/Gateway.java}
 * <p>
 * Test hook: the unsealed line {@code SIM <driver id> <text>} puts text in that unit's outbox as if the unit had
 * sent it (e.g. an {@code ALARM: driver door triggered at ...} text) and is answered {@code OK}.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Gateway {
    static final String SEP = "\u001f", REQUEST = "TH1Q", REPLY = "TH1R", NOT_VALID = REPLY + " NV";
    static final int I2 = 1, I3 = 2, I4 = 3, P2 = 4, P3 = 5;
    static final String[] TYPE_NAMES = {"NO", "I2", "I3", "I4", "P2", "P3"};
    static final int ERROR_NONCE = 101, ERROR_DRIVER_ID = 102, PUSH_REGISTERED = 100;
    static final SecureRandom RANDOM = new SecureRandom();

    static final long MINUTE_MILLIS = 60_000;

    static SecretKey key;
    static final Map<String, Unit> units = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int port = 20300;
        key = deriveKey("1234");

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/gateway/gateway.p12")) {
            store.load(in, "gateway".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "gateway".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        ExecutorService workers = Executors.newCachedThreadPool();
        try (ServerSocket server = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            log("gateway listening on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                workers.execute(() -> serve(socket));
            }
        }
    }

    /** One packet, one reply line, then the app's closing byte. */
    static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(30_000);
            String line = readLine(socket.getInputStream());
            if (line == null) {
                return;
            }
            OutputStream out = socket.getOutputStream();
            out.write((answer(line) + "\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            socket.setSoTimeout(5_000);
            socket.getInputStream().read();
        } catch (Exception e) {
            log("connection: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0 || line.size() > 65_536) {
                return null;
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8).trim();
    }

    static String answer(String line) throws Exception {
        long now = System.currentTimeMillis();
        if (line.startsWith("SIM ")) {
            String[] parts = line.split(" ", 3);
            unit(parts[1]).send(now, parts.length > 2 ? parts[2] : "");
            log(parts[1] + " SIM " + (parts.length > 2 ? parts[2] : ""));
            return "OK";
        }
        String[] fields = open(line);
        if (fields == null || !fields[1].matches("\\d{1,12}") || Math.abs(now / 1000 - Long.parseLong(fields[1])) > 300) {
            log("? packet not valid (another password, stale or malformed)");
            return NOT_VALID;
        }
        String type = fields[0], id = fields[2], nonce = fields[3], text = fields[4];
        log(id + " " + type + (nonce.isEmpty() ? "" : " nonce " + nonce) + (text.isEmpty() ? "" : " " + text));
        if (id.length() != 16) {
            return reply(P3, now, ERROR_DRIVER_ID, 0, 0, "", "");
        }
        Unit unit = unit(id);
        synchronized (unit) {
            unit.tick(now);
            switch (type) {
                case "P1":
                    unit.pushToken = text;
                    return reply(P2, now, 0, PUSH_REGISTERED, 0, "", "");
                case "I0":
                    return unit.poll(now);
                case "I1":
                    String[] commands = text.split(";");
                    boolean needsNonce = Arrays.stream(commands).anyMatch(c -> !c.trim().startsWith("GET "));
                    if (needsNonce && !unit.useNonce(nonce, now)) {
                        return reply(P3, now, ERROR_NONCE, 0, 0, "", "");
                    }
                    for (String command : commands) {
                        for (String answer : unit.execute(command.trim(), now)) {
                            unit.send(now, answer);
                        }
                    }
                    return reply(I4, now, 0, 0, 0, text.startsWith("GET STATUS") ? unit.newNonce(now) : "", "");
                default:
                    return NOT_VALID;
            }
        }
    }

    static Unit unit(String id) {
        return units.computeIfAbsent(id, k -> new Unit());
    }

    static SecretKey deriveKey(String password) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), "heater-link/packet/1".getBytes(StandardCharsets.US_ASCII), 10_000, 256);
        byte[] bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        return new SecretKeySpec(bytes, "AES");
    }

    /** The five fields of a request (type, timestamp, driver id, nonce, text), or null when it does not open. */
    static String[] open(String line) {
        try {
            if (!line.startsWith(REQUEST + " ")) {
                return null;
            }
            byte[] raw = Base64.getDecoder().decode(line.substring(REQUEST.length() + 1));
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, raw, 0, 12));
            cipher.updateAAD(REQUEST.getBytes(StandardCharsets.US_ASCII));
            String plain = new String(cipher.doFinal(raw, 12, raw.length - 12), StandardCharsets.UTF_8);
            String[] fields = plain.split(SEP, 5);
            return fields.length == 5 ? fields : null;
        } catch (Exception e) {
            return null;
        }
    }

    static String reply(int packetId, long millis, int errorCode, int runtimeCode, long inactivity, String nonce, String text)
            throws Exception {
        log("  <- " + TYPE_NAMES[packetId] + (errorCode != 0 ? " error " + errorCode : "")
                + (nonce.isEmpty() ? "" : " nonce " + nonce) + (text.isEmpty() ? "" : " " + text));
        String plain = String.join(SEP, String.valueOf(packetId), String.valueOf(millis / 1000), String.valueOf(errorCode),
                String.valueOf(runtimeCode), String.valueOf(inactivity), nonce, text);
        byte[] raw = new byte[12];
        RANDOM.nextBytes(raw);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, raw));
        cipher.updateAAD(REPLY.getBytes(StandardCharsets.US_ASCII));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] packet = Arrays.copyOf(raw, raw.length + sealed.length);
        System.arraycopy(sealed, 0, packet, raw.length, sealed.length);
        return REPLY + " " + Base64.getEncoder().encodeToString(packet);
    }

    static void log(String text) {
        System.out.println(Instant.now().toString().substring(11, 19) + " " + text);
    }

    record Message(long millis, String text) { }

    /** The heater/security unit of one car: its state, its outbox and the nonces handed out for it. */
    static final class Unit {
        static final Pattern MINUTES = Pattern.compile(" (\\d+)");
        static final DateTimeFormatter FIX_TIME = DateTimeFormatter.ofPattern("HH.mm.ss").withZone(ZoneOffset.UTC);
        static final DateTimeFormatter FIX_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy").withZone(ZoneOffset.UTC);
        static final String CONFIG = "1,0,90,0,0,0,1,1,1,1,26,15,3,1,1,1,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,1,0,0,1,1,1,0,1";

        final Deque<Message> outbox = new ArrayDeque<>();
        final Map<String, Long> nonces = new LinkedHashMap<>();
        String pushToken;
        boolean driver = true, alarm, engine, heater, electric, engineByHeater, locked = true;
        boolean trunk, sunroof, mirrorsFolded, videoRecording;
        final boolean[] doorsOpen = new boolean[4], windowsOpen = new boolean[4];   // driver, passenger, left rear, right rear
        long heaterStart, heaterEnd;
        int outside = -5, fuelPercent = 45;
        /**
         * Nothing in this stub ever changes the outside temperature, fuel level, balance or
         * position after they are set here. So every STATUS, GPS, LOCATION and BALANCE reply
         * reports these same readings, while a real unit reports what it measures in the car.
         */
        double balance = 250.00, latitude = 50.0755, longitude = 14.4378;

        void send(long millis, String text) {
            outbox.add(new Message(millis, text));
        }

        String poll(long now) throws Exception {
            Message message = outbox.poll();
            long quiet = now / 1000 % 60;
            if (message == null) {
                return reply(I3, now, 0, 0, quiet, newNonce(now), "");
            }
            boolean more = !outbox.isEmpty();
            return reply(more ? I2 : I3, message.millis(), 0, 0, more ? 0 : quiet, newNonce(now), message.text());
        }

        String newNonce(long now) {
            byte[] bytes = new byte[4];
            RANDOM.nextBytes(bytes);
            String nonce = HexFormat.of().withUpperCase().formatHex(bytes);
            nonces.put(nonce, now);
            if (nonces.size() > 8) {
                nonces.remove(nonces.keySet().iterator().next());
            }
            return nonce;
        }

        /** A nonce counts once, and for five minutes. */
        boolean useNonce(String nonce, long now) {
            Long issued = nonces.remove(nonce);
            return issued != null && now - issued < 5 * 60_000;
        }

        /** The heater stops by itself when its minutes are up. */
        void tick(long now) {
            if (heater && now >= heaterEnd) {
                stopHeater();
                send(heaterEnd, notice("stopped w/timer", heaterEnd));
            }
        }

        void stopHeater() {
            heater = false;
            if (engineByHeater) {
                engine = false;
                engineByHeater = false;
            }
        }

        List<String> execute(String command, long now) {
            String name = command.replaceAll("[^A-Z ].*$", "").trim();   // "HEATER ON 30 +FAN" -> "HEATER ON"
            List<String> answers = new ArrayList<>();
            switch (name) {
                case "HEATER ON", "EHEATER ON" -> {
                    Matcher minutes = MINUTES.matcher(command);
                    int duration = minutes.find() ? Integer.parseInt(minutes.group(1)) : 30;
                    if (duration < 1 || duration > 24 * 60) {
                        return List.of(name + ": error, " + status(now));
                    }
                    if (!heater) {
                        heaterStart = now;
                    }
                    heater = true;
                    electric = name.startsWith("E");
                    heaterEnd = now + duration * MINUTE_MILLIS;
                    if (command.contains("+ENGINE") && !engine) {
                        engine = engineByHeater = true;
                    }
                }
                case "HEATER OFF", "EHEATER OFF" -> {
                    if (heater) {
                        stopHeater();
                        answers.add(name + ": accepted, " + status(now));
                        answers.add(notice("stopped w/command", now));
                        return answers;
                    }
                }
                case "DRIVER ON", "DRIVER OFF" -> driver = name.endsWith("ON");
                case "ALARM ON", "ALARM OFF" -> alarm = name.endsWith("ON");
                case "ALARM PANIC" -> { }
                case "DOORS LOCK" -> {
                    locked = true;
                    alarm |= command.contains("+ARM");
                }
                case "DOORS UNLOCK" -> {
                    locked = false;
                    alarm &= !command.contains("+DISARM");
                }
                case "WINDOWS CLOSE", "WINDOWS OPEN" -> Arrays.fill(windowsOpen, name.endsWith("OPEN"));
                case "SUNROOF CLOSE", "SUNROOF OPEN" -> sunroof = name.endsWith("OPEN");
                case "TAILGATE CLOSE", "TAILGATE OPEN" -> trunk = name.endsWith("OPEN");
                case "MIRRORS FOLD", "MIRRORS UNFOLD" -> mirrorsFolded = name.endsWith(" FOLD");
                case "VREC ON", "VREC OFF" -> videoRecording = name.endsWith("ON");
                case "GET STATUS" -> {
                    return List.of(status(now));
                }
                case "GET GPSDATA" -> {
                    Instant fix = Instant.ofEpochMilli(now - 20_000);
                    return List.of(position() + ", SPEED:0, COURSE:0, GTFIX:" + FIX_TIME.format(fix) + ", GDFIX:" + FIX_DATE.format(fix));
                }
                case "GET LOCATION" -> {
                    // The reported cell is fixed as well, and GET CELLINFO below gives that same
                    // cell, whatever the unit's position.
                    return List.of(position() + ", CELL:0.230.03.1A2B.3C4D");
                }
                case "GET CELLINFO" -> {
                    return List.of("CELLINFO:0,230,03,1A2B,3C4D");
                }
                case "GET CONFIG" -> {
                    return List.of("CONFIG:" + CONFIG + ",");
                }
                case "GET INFO" -> {
                    return List.of("VERSION:10.5.2,");
                }
                case "GET BALANCE" -> {
                    return List.of(String.format(Locale.ROOT, "BALANCE:%.2f", balance));
                }
                default -> {
                    return List.of(name + ": error, " + status(now));
                }
            }
            answers.add(name + ": accepted, " + status(now));
            return answers;
        }

        String notice(String what, long millis) {
            return "NOTICE: " + (electric ? "EHeater " : "Heater ") + what + ", " + status(millis);
        }

        String position() {
            return String.format(Locale.ROOT, "LAT:%s%.4f, LONG:%s%.4f", latitude < 0 ? "S" : "N", Math.abs(latitude),
                    longitude < 0 ? "W" : "E", Math.abs(longitude));
        }

        /** e.g. STATUS:U.a.e.H.o.d.l.w.t.b.v.p, VOLT:12.30, TEMP:+2, NET:4/5, COOLANT:+51, FUEL:45% */
        String status(long now) {
            StringJoiner letters = new StringJoiner(".");
            letters.add(letter("U", driver)).add(letter("A", alarm)).add(letter("E", engine)).add(letter("H", heater))
                    .add(letter("O", engine)).add(group("D", doorsOpen)).add(locked ? "l" : "LDPLRHT").add(group("W", windowsOpen));
            if (sunroof) {
                letters.add("S");
            }
            if (mirrorsFolded) {
                letters.add("M");
            }
            letters.add(letter("T", trunk)).add("b").add(letter("V", videoRecording)).add("p");
            long minutes = heater ? Math.max(0, now - heaterStart) / MINUTE_MILLIS : 0;
            int coolant = engine ? 85 : heater ? (int) Math.min(85, outside + 8 * minutes) : outside;
            int cabin = heater || engine ? (int) Math.min(22, outside + minutes) : outside;
            double volt = engine ? 13.90 : heater ? 12.30 : 12.60;
            return String.format(Locale.ROOT, "STATUS:%s, VOLT:%.2f, TEMP:%+d, NET:4/5, COOLANT:%+d, FUEL:%d%%",
                    letters, volt, cabin, coolant, fuelPercent);
        }

        static String letter(String upper, boolean on) {
            return on ? upper : upper.toLowerCase(Locale.ROOT);
        }

        /** "d" when all four are closed, else "D" and per part d p l r, upper case = open. */
        static String group(String upper, boolean[] open) {
            StringBuilder parts = new StringBuilder(upper);
            boolean any = false;
            for (int i = 0; i < 4; i++) {
                parts.append(letter("DPLR".substring(i, i + 1), open[i]));
                any |= open[i];
            }
            return any ? parts.toString() : upper.toLowerCase(Locale.ROOT);
        }
    }
}
