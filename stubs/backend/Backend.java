/*
 * Stand-in for the app's backend, which these machines can't reach. A JDK-only HTTPS server on
 * 127.0.0.1:443 that answers every call the app makes, computed from the request and from the
 * data file beside it (data.txt). Users, codes, tokens and passwords live in memory while it runs.
 *
 * Run (as root, for port 443): java stubs/backend/Backend.java stubs/backend
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    static final String[] MONTHS = {"Oca", "Şub", "Mar", "Nis", "May", "Haz", "Tem", "Ağu", "Eyl", "Eki", "Kas", "Ara"};

    static class User {
        String phone, name, password, cinsiyet = "";
        int girisGerekli;
    }

    int target;
    final List<String[]> machines = new ArrayList<>();
    final List<String[]> loads = new ArrayList<>();
    final List<String[]> rewards = new ArrayList<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : "stubs/backend");
        Backend backend = new Backend();
        backend.load(dir.resolve("data.txt"));

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("backend.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("backend listening on 127.0.0.1:443");
    }

    void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "target": target = Integer.parseInt(f[1]); break;
                case "machine": machines.add(f); break;
                case "load": loads.add(f); break;
                case "reward": rewards.add(f); break;
                case "user":
                    User u = new User();
                    u.phone = f[1]; u.name = f[2]; u.password = f[3]; u.cinsiyet = f[4];
                    u.girisGerekli = Integer.parseInt(f[5]);
                    users.put(u.phone, u);
                    break;
                default: throw new IOException("unknown line: " + line);
            }
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring(1);
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "").replace("\"", "").trim();
        User user = users.get(tokens.getOrDefault(token, ""));
        String reply;
        try {
            reply = open(call, form);
            if (reply == null) {
                if (user == null) {
                    send(ex, 401, "");
                    return;
                }
                reply = signedIn(call, form, user);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "");
            return;
        }
        if (reply == null) send(ex, 404, "");
        else send(ex, 200, reply);
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    String code() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** Calls made before sign-in; null when the call needs a Bearer token. */
    String open(String call, Map<String, String> form) {
        switch (call) {
            case "GetVatandasInformation":
                return users.containsKey(digits(form.get("Telefon")))
                        ? "0_Bu telefon numarası ile kayıt bulunmaktadır." : "1_Kayıt bulunamadı.";
            case "SendSMS": {
                String phone = digits(form.get("Telefon"));
                if (users.containsKey(phone)) return "0_Bu telefon numarası ile kayıt bulunmaktadır.";
                if ("1".equals(form.get("Adim"))) {
                    String code = code();
                    smsCodes.put(phone, code);
                    return "1_" + code;
                }
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(form.get("dogrulamaKodu"))) return "0_Doğrulama kodu hatalı.";
                smsCodes.remove(phone);
                User u = new User();
                u.phone = phone;
                u.name = form.getOrDefault("Ad", "") + " " + form.getOrDefault("Soyad", "");
                u.password = form.getOrDefault("Password", "");
                users.put(phone, u);
                return "1_Kaydınız oluşturuldu. Giriş yapabilirsiniz.";
            }
            case "Login": {
                User u = users.get(digits(form.get("Telefon")));
                if (u == null || !u.password.equals(form.get("Password"))) return "0_Telefon numarası veya şifre hatalı.";
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.phone);
                return token;
            }
            case "ForgotPassword": {
                String phone = digits(form.get("phoneNumber"));
                User u = users.get(phone);
                if (u == null) return "0_Bu telefon numarası ile kayıtlı kullanıcı bulunamadı.";
                if ("1".equals(form.get("Adim"))) {
                    String code = code();
                    resetCodes.put(phone, code);
                    return "1_Doğrulama kodu gönderildi._" + code;
                }
                String code = resetCodes.get(phone);
                if (code == null || !code.equals(form.get("otpOnayKodu"))) return "0_Doğrulama kodu hatalı.";
                resetCodes.remove(phone);
                u.password = form.getOrDefault("password", "");
                return "1_Şifreniz güncellendi.";
            }
            default:
                return null;
        }
    }

    /** Calls that need a Bearer token; null for an unknown call. */
    String signedIn(String call, Map<String, String> form, User user) {
        List<String[]> myLoads = loads.stream().filter(l -> l[1].equals(user.phone)).collect(Collectors.toList());
        List<String[]> myRewards = rewards.stream().filter(r -> r[1].equals(user.phone)).collect(Collectors.toList());
        switch (call) {
            case "get-user-information":
                return "1_{\"Vatandas\":[{" + field("AdSoyad", user.name) + "," + field("Telefon", user.phone) + ","
                        + field("Cinsiyet", user.cinsiyet) + ",\"GirisGerekli\":" + user.girisGerekli + "}]}";
            case "UpdateProfileInformation":
                if (form.getOrDefault("Cinsiyet", "").isEmpty()) return "0_Cinsiyet seçilmedi.";
                user.cinsiyet = form.get("Cinsiyet");
                return "1_Profiliniz güncellendi.";
            case "ChangePassword":
                user.password = form.getOrDefault("Password", "");
                return "1_Şifreniz değiştirildi.";
            case "GetCountYuklemeByCins":
                return "{\"Yuklemeler\":" + array(sums(myLoads, l -> l[3], 6), e ->
                        field("AtikCinsAdi", e.getKey()) + "," + field("Miktar", String.valueOf(e.getValue()))) + "}";
            case "get-machine-list":
                return "{\"Cihazlar\":" + array(machines, m ->
                        field("Location", m[1]) + "," + field("machineName", m[2]) + "," + field("Durum", m[3])) + "}";
            case "get-bakiye": {
                int earned = myLoads.stream().mapToInt(l -> Integer.parseInt(l[7])).sum();
                int spent = myRewards.stream().mapToInt(r -> Integer.parseInt(r[5])).sum();
                return (earned - spent) + "-" + target;
            }
            case "GetAllYuklemeByGroup":
                return "{\"Yuklemeler\":" + array(myLoads, l -> date(l[2]) + "," + field("AtikCinsAdi", l[3]) + ","
                        + field("AtikTipAdi", l[4]) + "," + field("MililitreDeger", l[5]) + ",\"Miktar\":" + l[6] + ","
                        + field("RenkKodu", l[8])) + "}";
            case "GetAllHarcamaByGroup":
                return "{\"Harcamalar\":" + array(myRewards, r -> date(r[2]).replace("Yukleme", "Harcama") + ","
                        + field("OdulAdi", r[3]) + "," + field("Tutar", r[4]) + ",\"Miktar\":" + r[5] + ","
                        + field("RenkKodu", r[6]) + "," + field("Pin", r[7]) + "," + field("CekNo", r[8])) + "}";
            case "GetAllYuklemeByGunPuan":
                return "{\"Yuklemeler\":" + array(sums(myLoads, l -> l[2], 7), e -> field("YuklemeTarihString", e.getKey())
                        + "," + date(e.getKey()) + "," + field("ToplamPuan", String.valueOf(e.getValue()))) + "}";
            case "GetAllYuklemeByGunDetail":
                return myLoads.stream().filter(l -> l[2].equals(form.get("Tarih")))
                        .map(l -> "[" + l[4] + "," + l[6] + "," + l[3].toLowerCase(java.util.Locale.ROOT) + "]")
                        .collect(Collectors.joining(";"));
            case "GenerateCode":
                return user.phone + "-" + UUID.randomUUID();
            default:
                return null;
        }
    }

    /** Sums column valueIndex of rows grouped by key, in first-seen order. */
    static Map<String, Integer> sums(List<String[]> rows, Function<String[], String> key, int valueIndex) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (String[] row : rows) sums.merge(key.apply(row), Integer.parseInt(row[valueIndex]), Integer::sum);
        return sums;
    }

    static <T> String array(Iterable<T> items, Function<T, String> fields) {
        List<String> objects = new ArrayList<>();
        for (T item : items) objects.add("{" + fields.apply(item) + "}");
        return "[" + String.join(",", objects) + "]";
    }

    static String array(Map<String, Integer> map, Function<Map.Entry<String, Integer>, String> fields) {
        return array(map.entrySet(), fields);
    }

    /** Day and month of a yyyy-MM-dd date, as YuklemeTarihDay and YuklemeTarihMonth. */
    static String date(String isoDate) {
        String[] p = isoDate.split("-");
        return field("YuklemeTarihDay", p[2]) + "," + field("YuklemeTarihMonth", MONTHS[Integer.parseInt(p[1]) - 1]);
    }

    static String field(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int status, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
