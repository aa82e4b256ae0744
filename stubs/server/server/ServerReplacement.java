/*
 * Stand-in for the app's backend, which this tree does not have: one small HTTP server on
 * loopback (JDK HttpServer + Gson) that keeps accounts, children and classes in memory and
 * computes each answer from that state and the request. Test scope only: the app does not ship it.
 * Keys follow the app's response classes (BaseResponse, LoginResponse, EntityService,
 * ToolsService, TimelineService's cloud albums). Entity type 4 is the class type the app looks up; 1 (parent) and 2 (child) are
 * this stand-in's choice.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.soldelix.tonot.libmediaeffect.ShadowLQMediaEffect;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

public class ServerReplacement {
    public static final int ERR_INVALID_TOKEN = 10001;
    public static final int ERR_INVALID_PARAM = 10002;
    static final int TYPE_PARENT = 1, TYPE_CHILD = 2, TYPE_CLASS = 4, TYPE_SCHOOL = 5;

    /** A user, child or class; accounts also carry a token and what they own. */
    static class Entity implements java.io.Serializable {
        String id, nickname, avatar = "", uponeId, token;
        int type, ontrial;
        final List<String> members = new ArrayList<>();
        final List<String> operable = new ArrayList<>();
        final List<String> preorders = new ArrayList<>(), albums = new ArrayList<>(), works = new ArrayList<>();
        /** Cloud albums the account created, oldest first: TimelineService.CloudResponse.CloudItem's keys. */
        final List<Map<String, Object>> cloudAlbums = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Map<String, Entity> entities = new HashMap<>();
    private final Map<String, String> wxCodes = new HashMap<>();
    private int nextId = 1;
    private final Map<String, Object> latestApp = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Published records in arrival order: memories, summaries, activities and album pages. */
    private final List<Map<String, Object>> published = new ArrayList<>();
    /** Effect packs by category (1 fixed, 2 custom), oldest first: EffectItem's keys. */
    private final Map<Integer, List<Map<String, Object>>> effectPacks = new HashMap<>();
    /** Album templates and fonts (AlbumItem's and FontItem's keys), by id and by name. */
    private final Map<String, Map<String, Object>> albumTemplates = new LinkedHashMap<>(), albumFonts = new LinkedHashMap<>();
    /** Saves of each album page ("order/album/page"), newest first: HistoryItem's keys. */
    private final Map<String, List<Map<String, Object>>> pageHistory = new LinkedHashMap<>();
    /** Album sub-orders (OrderItem's keys plus "school", "class" and "end"), oldest first. */
    private final List<Map<String, Object>> albumOrders = new ArrayList<>();
    private final Map<String, String> sharedPages = new LinkedHashMap<>();
    /** The album template stock() made, on which each later trial account's class gets an order. */
    private String stockTemplate;
    /** The common logo pack (EffectLogoItem's keys), made on first query. */
    private Map<String, Object> commonLogo;
    /** The resources uploaded to the object store (which the app reaches directly): resource id by original md5. */
    private final Map<String, String> resources = new HashMap<>();
    /** The object store: bytes by object key, as PUT by the OSS SDK; and the uploads granted but not yet PUT. */
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String[]> grantedUploads = new HashMap<>();
    /** The object store's STS credentials handed out: key secret and security token by key id. */
    private final Map<String, String[]> stsKeys = new HashMap<>();
    /** The AES-128 key this server shares with the app (its CryptoUtils) for the STS key fields. */
    private static final byte[] STS_KEY = "memory-sts-key16".getBytes(StandardCharsets.UTF_8);
    static final int ERR_RESOURCE_EXISTS = 10027;
    private HttpServer http;
    private ExecutorService executor;

    public ServerReplacement() {
        setLatestApp("0", "", "", 0, 0, "");
    }

    /** Starts listening on 127.0.0.1:port. */
    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** What /v1/querylatestappinfo answers: version n, download url u, md5 m, size s, update type ut (1 = forced), text d. */
    public synchronized void setLatestApp(String version, String url, String md5, double size, int updateType, String description) {
        latestApp.put("n", version);
        latestApp.put("u", url);
        latestApp.put("m", md5);
        latestApp.put("s", size);
        latestApp.put("ut", updateType);
        latestApp.put("d", description);
    }

    /** Takes a resource as uploaded: /v1/getresourcepath then answers its paths. */
    public synchronized void addResource(String md5) {
        resources.computeIfAbsent(md5, m -> "r" + nextId++);
    }

    /** The resource id a resource uploaded with this original md5 got; null before. */
    public synchronized String resourceId(String md5) {
        return resources.get(md5);
    }

    /** The bytes stored under an object key; null when nothing was PUT there. */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    /** The bytes GET /files/<name> serves: made from the name on first use, then kept. */
    public synchronized byte[] file(String name) {
        return files.computeIfAbsent(name, n -> {
            Random random = new Random(n.hashCode());
            byte[] bytes = new byte[4096 + random.nextInt(4096)];
            random.nextBytes(bytes);
            return bytes;
        });
    }

    /**
     * Adds an effect pack of the category (1 fixed, 2 custom) and type (EffectItem.TYPE_VIDEO,
     * TYPE_IMAGE) and makes its zip, served at /files/<name>.zip: locked with the engine
     * stand-in's key, holding params.json, config.json (a Lottie animation with one face image,
     * face0.png, over the whole frame) and images/face0.png. Returns the zip's md5.
     */
    public synchronized String addEffectPack(int category, int type, String name) {
        String lottie = "{\"v\":\"5.5.2\",\"fr\":24,\"ip\":0,\"op\":48,\"w\":360,\"h\":640,\"nm\":\"" + name
                + "\",\"ddd\":0,\"assets\":[{\"id\":\"image_0\",\"w\":360,\"h\":640,\"u\":\"images/\",\"p\":\"face0.png\",\"e\":0}],"
                + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":2,\"nm\":\"face0\",\"refId\":\"image_0\",\"sr\":1,\"ks\":{\"o\":{\"a\":0,\"k\":100},"
                + "\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[180,320,0]},\"a\":{\"a\":0,\"k\":[180,320,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},"
                + "\"ao\":0,\"ip\":0,\"op\":48,\"st\":0,\"bm\":0}]}";
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("params.json", "{\"outWidth\":360,\"outHeight\":640,\"FPS\":24,\"faces\":[{\"name\":\"face0.png\"}]}".getBytes(StandardCharsets.UTF_8));
        entries.put("config.json", lottie.getBytes(StandardCharsets.UTF_8));
        entries.put("images/face0.png", png(0xFF1FD3E0));
        String fileName = "effect-" + category + "-" + name + ".zip";
        byte[] zip = zip(entries);
        files.put(fileName, zip);
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("c", type);
        pack.put("n", name);
        pack.put("cover", "");
        pack.put("pak", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + fileName);
        pack.put("v", 1);
        pack.put("asl", 0);
        pack.put("u", UUID.randomUUID().toString());
        pack.put("m", md5(zip));
        effectPacks.computeIfAbsent(category, c -> new ArrayList<>()).add(pack);
        return (String) pack.get("m");
    }

    /**
     * Adds an album template (a zip locked like the effect packs) using the fonts named; returns its
     * id. It holds album.json with one sheet "s1" (sheets/s1.json) of one page "p1" (theme "cover")
     * whose element "e1" has a photo "img1" and a name text "txt1" of at most 8 characters on one
     * line, laid out in layouts/p1 in the engine stand-in's layout format (StandInWidgets).
     */
    public synchronized String addAlbumTemplate(String name, String... fonts) {
        String id = "t" + nextId++;
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("album.json", ("{\"id\":\"" + id + "\",\"version\":1,\"name\":\"" + name + "\",\"sheets\":[\"s1\"],\"fonts\":[]}")
                .getBytes(StandardCharsets.UTF_8));
        // one cover sheet of one page holding one photo and one text
        entries.put("sheets/s1.json", ("{\"type\":\"Cover\",\"id\":\"s1\",\"name\":\"" + name + "\",\"pages\":[{\"id\":\"p1\",\"layout\":\"p1\","
                + "\"name\":\"Cover\",\"theme\":\"cover\",\"elements\":[{\"id\":\"e1\",\"images\":[{\"id\":\"img1\"}],"
                + "\"labels\":[{\"id\":\"txt1\",\"contentType\":\"Name\"}]}]}]}").getBytes(StandardCharsets.UTF_8));
        entries.put("layouts/p1", ("{\"width\":600,\"height\":800,\"items\":[{\"id\":\"img1\",\"type\":\"image\",\"x\":50,\"y\":50,"
                + "\"width\":500,\"height\":500},{\"id\":\"txt1\",\"type\":\"text\",\"x\":50,\"y\":600,\"width\":500,\"height\":80,"
                + "\"placeHolder\":\"Name\",\"maxLength\":8,\"maxLines\":1}]}").getBytes(StandardCharsets.UTF_8));
        albumTemplates.put(id, pack(id, name, entries, String.join(",", fonts)));
        return id;
    }

    /** Adds a font (a zip holding <name>.ttf); returns its md5. */
    public synchronized String addAlbumFont(String name) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(name + ".ttf", file("font-" + name));
        Map<String, Object> font = pack("f" + nextId++, name, entries, null);
        albumFonts.put(name, font);
        return (String) font.get("m");
    }

    private Map<String, Object> pack(String id, String name, Map<String, byte[]> entries, String fonts) {
        byte[] zip = zip(entries);
        String fileName = "album-" + id + ".zip";
        files.put(fileName, zip);
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("id", id);
        pack.put("n", name);
        pack.put("p", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + fileName);
        if (fonts != null) {
            pack.put("f", fonts);
        }
        pack.put("s", 1);
        pack.put("v", 1);
        pack.put("asl", 0);
        pack.put("m", md5(zip));
        return pack;
    }

    /**
     * Adds a child's album order of a class in a school, on the template, waiting to be committed
     * (state 2) until the end time; orders of one class and template share a pre-order id. Returns
     * the order id.
     */
    public synchronized String addAlbumOrder(String schoolId, String classId, String childId, String childName, String templateId, long endTime) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("o", "o" + nextId++);
        order.put("a", templateId);
        order.put("r", templateId);
        order.put("c", childId);
        order.put("cn", childName);
        order.put("s", 2);
        order.put("diff", new LinkedHashMap<>());
        order.put("school", schoolId);
        order.put("class", classId);
        order.put("pre", "p-" + classId + "-" + templateId);
        order.put("end", endTime);
        albumOrders.add(order);
        return (String) order.get("o");
    }

    /**
     * What the backend holds before any user comes (the start and main stock it; tests start it
     * empty): effect packs of both categories (a video and an image one fixed, a video one custom),
     * an album template with its font, and from then on, for each trial account's class, an album
     * order of its child in a school of the account's, which the Tools tab's album entry lists.
     */
    public synchronized void stock() {
        addEffectPack(1, 1, "Spring");
        addEffectPack(1, 2, "Portrait");
        addEffectPack(2, 1, "Custom");
        addAlbumFont("Round");
        stockTemplate = addAlbumTemplate("Graduation", "Round");
    }

    /** Gives an account a pre-order, graduation album or works item ("order", "ga" or "works"): the tools entry flags. */
    public synchronized void addToolEntry(String accountId, String kind, String id) {
        Entity account = entities.get(accountId);
        ("order".equals(kind) ? account.preorders : "ga".equals(kind) ? account.albums : account.works).add(id);
    }

    /**
     * A new school (entity type 5): a class is put under it (its upone entity), an account gets it
     * among its operable entities; returns its id.
     */
    public synchronized String addSchool(String entityId, String name) {
        Entity school = entity(TYPE_SCHOOL, name);
        Entity entity = entities.get(entityId);
        if (entity.type == TYPE_CLASS) {
            entity.uponeId = school.id;
            school.members.add(entityId);
        } else {
            entity.operable.add(school.id);
        }
        return school.id;
    }

    /** The states of the orders, by order id. */
    public synchronized Map<String, Integer> albumOrderStates() {
        Map<String, Integer> states = new LinkedHashMap<>();
        for (Map<String, Object> order : albumOrders) {
            states.put((String) order.get("o"), (Integer) order.get("s"));
        }
        return states;
    }

    private Map<String, Object> queryAlbumPacks(Map<String, Map<String, Object>> packs, List<String> keys) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (String key : keys) {
            if (packs.containsKey(key)) {
                data.add(packs.get(key));
            }
        }
        Map<String, Object> answer = ok(null);
        answer.put("data", data);
        return answer;
    }

    /** The orders of class c under pre-order p, of state s when given; OrderItem's keys. */
    private Map<String, Object> queryAlbumOrders(JsonObject body) {
        String classId = string(body, "c"), preorder = string(body, "p"), state = string(body, "s");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> order : albumOrders) {
            if (order.get("class").equals(classId) && (preorder == null || preorder.isEmpty() || order.get("pre").equals(preorder))
                    && (state == null || order.get("s").toString().equals(state))) {
                Map<String, Object> item = new LinkedHashMap<>(order);
                item.keySet().removeAll(java.util.Arrays.asList("school", "class", "pre", "end"));
                data.add(item);
            }
        }
        Map<String, Object> answer = ok(null);
        answer.put("data", data);
        return answer;
    }

    /** One AlbumProgressItem per class pre-order of school s (of every school when s is empty): its orders, those made and those committed. */
    private Map<String, Object> querySchoolOrders(JsonObject body) {
        String school = string(body, "s");
        Map<String, Map<String, Object>> progress = new LinkedHashMap<>();
        for (Map<String, Object> order : albumOrders) {
            if (school != null && !school.isEmpty() && !order.get("school").equals(school)) {
                continue;
            }
            Map<String, Object> item = progress.computeIfAbsent((String) order.get("pre"), pre -> {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("classId", order.get("class"));
                p.put("childId", order.get("c"));
                p.put("orderId", pre);
                p.put("albumName", albumTemplates.get(order.get("a")).get("n"));
                p.put("count", 0);
                p.put("counting", 0);
                p.put("committed", 0);
                p.put("endTime", order.get("end"));
                return p;
            });
            int state = (Integer) order.get("s");
            item.put("count", (Integer) item.get("count") + 1);
            item.put("counting", (Integer) item.get("counting") + (state >= 2 ? 1 : 0));
            item.put("committed", (Integer) item.get("committed") + (state == 3 ? 1 : 0));
        }
        Map<String, Object> answer = ok(null);
        answer.put("data", new ArrayList<>(progress.values()));
        return answer;
    }

    /** The saves of page p of album a in order o, newest first. */
    private Map<String, Object> pageHistory(JsonObject body) {
        Map<String, Object> answer = ok(null);
        answer.put("data", new ArrayList<>(pageHistory.getOrDefault(string(body, "o") + "/" + string(body, "a") + "/" + string(body, "p"), new ArrayList<>())));
        return answer;
    }

    /**
     * A share code for a page (a album, o order, c child, p page) of an order the server holds on
     * that template for that child; kept in sharedPages() with the sharing account. Others refused.
     */
    private Map<String, Object> sharePage(Entity account, JsonObject body) {
        for (Map<String, Object> order : albumOrders) {
            if (order.get("o").equals(string(body, "o")) && order.get("a").equals(string(body, "a"))
                    && order.get("c").equals(string(body, "c")) && string(body, "p") != null) {
                String code = "sc" + nextId++;
                sharedPages.put(code, account.id + ":" + order.get("o") + "/" + string(body, "p"));
                Map<String, Object> answer = ok(null);
                answer.put("code", code);
                return answer;
            }
        }
        return error(ERR_INVALID_PARAM, "no such order page");
    }

    /** The page share codes given out: code to "account:order/page". */
    public synchronized Map<String, String> sharedPages() {
        return new LinkedHashMap<>(sharedPages);
    }

    /** Commits (state 3) the orders o of class c; none given, or one not of the class, is refused. */
    private Map<String, Object> submitAlbums(JsonObject body) {
        List<String> ids = strings(body, "o");
        String classId = string(body, "c");
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> order : albumOrders) {
            if (ids.contains(order.get("o")) && order.get("class").equals(classId)) {
                chosen.add(order);
            }
        }
        if (ids.isEmpty() || chosen.size() != ids.size()) {
            return error(ERR_INVALID_PARAM, "no orders of the class given");
        }
        for (Map<String, Object> order : chosen) {
            order.put("s", 3);
        }
        return ok(null);
    }

    private Map<String, Object> queryEffectPacks(JsonObject body) {
        JsonElement category = body.get("c");
        Map<String, Object> answer = ok(null);
        answer.put("data", new ArrayList<>(effectPacks.getOrDefault(category == null ? 0 : category.getAsInt(), new ArrayList<>())));
        return answer;
    }

    /** The common logo: a pack locked like the effect packs, holding pngv1/logo.png. */
    private Map<String, Object> queryEffectLogo() {
        if (commonLogo == null) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            entries.put("pngv1/logo.png", png(0xFFFFFFFF));
            byte[] zip = zip(entries);
            files.put("effect-logo.zip", zip);
            commonLogo = new LinkedHashMap<>();
            commonLogo.put("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/effect-logo.zip");
            commonLogo.put("ver", 1);
            commonLogo.put("m", md5(zip));
        }
        Map<String, Object> answer = ok(null);
        List<Map<String, Object>> logos = new ArrayList<>();
        logos.add(commonLogo);
        answer.put("data", logos);
        return answer;
    }

    /** A 4x4 PNG of one colour. */
    private static byte[] png(int argb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] zip(Map<String, byte[]> entries) {
        try {
            File file = File.createTempFile("pack", ".zip");
            file.delete();
            ZipFile zip = new ZipFile(file, ShadowLQMediaEffect.PACK_KEY.toCharArray());
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                ZipParameters parameters = new ZipParameters();
                parameters.setFileNameInZip(entry.getKey());
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                zip.addStream(new ByteArrayInputStream(entry.getValue()), parameters);
            }
            zip.close();
            byte[] bytes = Files.readAllBytes(file.toPath());
            file.delete();
            return bytes;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * PUT /<object key> (the OSS SDK's put object to the endpoint /v1/requestuploadinfo gives, a
     * domain of the bucket's own), signed with STS credentials: keeps the bytes by key; a key
     * granted by /v1/requestuploadinfo makes its resource known by md5, and its bytes the file
     * /files/<md5> (the original's path /v1/getresourcepath gives).
     */
    private void putObject(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String key = exchange.getRequestURI().getPath().substring(1);
        byte[] bytes = buffer.toByteArray();
        synchronized (this) {
            objects.put(key, bytes);
            String[] upload = grantedUploads.remove(key);
            if (upload != null) {
                resources.put(upload[0], upload[1]);
                files.put(upload[0], bytes);
            }
        }
        exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes).toUpperCase() + "\"");
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    /**
     * Where to upload a photo (type 1) or video (type 2) by its original md5 (raw): a resource
     * already uploaded is refused with 10027 and its id; otherwise a new id and object key in this
     * server's own bucket, which PUT then fills.
     */
    private Map<String, Object> uploadInfo(Entity account, JsonObject body, HttpExchange exchange) {
        String raw = string(body, "raw");
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        if (raw == null || raw.isEmpty() || (type != 1 && type != 2)) {
            return error(ERR_INVALID_PARAM, "type and raw md5 are required");
        }
        if (resources.containsKey(raw)) {
            Map<String, Object> answer = error(ERR_RESOURCE_EXISTS, "resource exists");
            answer.put("id", resources.get(raw));
            return answer;
        }
        String id = "r" + nextId++;
        String key = account.id + "/" + id + (type == 1 ? ".jpg" : ".mp4");
        grantedUploads.put(key, new String[]{raw, id});
        Map<String, Object> answer = ok(null);
        answer.put("id", id);
        answer.put("bucket", "memory");
        answer.put("endpoint", "http://localhost:" + exchange.getLocalAddress().getPort());
        answer.put("objectkey", key);
        return answer;
    }

    /**
     * Object-store credentials for an hour: key id and secret (each Base64 of a random IV and its
     * AES/CBC/PKCS5Padding cipher text under STS_KEY), security token and expiry in seconds.
     */
    private Map<String, Object> stsToken() {
        String aki = "STS.key" + nextId++, aks = UUID.randomUUID().toString(), st = UUID.randomUUID().toString();
        stsKeys.put(aki, new String[]{aks, st});
        Map<String, Object> answer = ok(null);
        answer.put("aki", encrypt(aki));
        answer.put("aks", encrypt(aks));
        answer.put("st", st);
        answer.put("time", System.currentTimeMillis() / 1000 + 3600);
        return answer;
    }

    private static String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            new java.security.SecureRandom().nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(STS_KEY, "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(iv);
            out.write(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.security.GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when the request carries an STS key id and security token this server handed out and is
     * signed with that key's secret as the object store checks it: "OSS id:signature", the
     * signature Base64 of HMAC-SHA1 over method, Content-MD5, Content-Type, Date, the x-oss-
     * headers and the resource (/<bucket>/<object key>), one a line.
     */
    private synchronized boolean signedWithStsKey(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String[] key = authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":") ? null
                : stsKeys.get(authorization.substring(4, authorization.lastIndexOf(':')));
        if (key == null || !key[1].equals(exchange.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return false;
        }
        StringBuilder signed = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(header);
            signed.append(value == null ? "" : value).append('\n');
        }
        java.util.TreeMap<String, String> ossHeaders = new java.util.TreeMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(name.toLowerCase(), values.get(0).trim());
            }
        });
        ossHeaders.forEach((name, value) -> signed.append(name).append(':').append(value).append('\n'));
        signed.append("/memory").append(exchange.getRequestURI().getPath());
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(key[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal(signed.toString().getBytes(StandardCharsets.UTF_8)));
            return authorization.endsWith(":" + signature);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves a whole file (200, any Range ignored). A HEAD reply names the length by hand: the JDK
     * server sends no Content-Length on HEAD, and okdownload asks HEAD for the length.
     */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = file(name);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/files/")) {
            serveFile(exchange, exchange.getRequestURI().getPath().substring("/files/".length()));
            return;
        }
        if ("PUT".equals(exchange.getRequestMethod())) {
            if (signedWithStsKey(exchange)) {
                putObject(exchange);
            } else {
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
            }
            return;
        }
        Map<String, Object> answer;
        int status = 200;
        try {
            JsonObject body = readBody(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                answer = body == null ? error(ERR_INVALID_PARAM, "body is not a JSON object") : route(path, body, exchange);
            }
            if (answer == null) {
                status = 404;
                answer = error(404, "no such endpoint: " + path);
            }
        } catch (RuntimeException e) {
            answer = error(ERR_INVALID_PARAM, "bad request: " + e);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Null for an unknown path. */
    private Map<String, Object> route(String path, JsonObject body, HttpExchange exchange) {
        switch (path) {
            case "/v1/wxlogin": return wxLogin(body);
            case "/v1/ontrial": return trialLogin(body);
            case "/v1/querylatestappinfo": return ok(latestApp);
            case "/v1/queryeffectpack": return queryEffectPacks(body);
            case "/v1/queryeffectlogo": return queryEffectLogo();
            case "/v1/myrelations": case "/v1/getuserinfos": case "/v2/graduationalbum/preorder/entry":
            case "/v1/createalbum": case "/v1/querymyalbums": case "/v1/third/tencent/cred":
            case "/v1/publishtoalbum": case "/v1/publishsummary": case "/v1/publishshoolactivity":
            case "/v1/galbum/savepage": case "/v1/getresourcepath": case "/v1/modifyusername":
            case "/v1/galbum/querytemplates": case "/v1/galbum/queryfonts":
            case "/v1/galbum/queryorders": case "/v1/galbum/queryschoolorders": case "/v1/galbum/submitalbums":
            case "/v1/galbum/queryhistory": case "/v1/galbum/sharealbumpage":
            case "/v1/requestuploadinfo": case "/v1/generateststoken":
                break;
            default: return null;
        }
        Entity account = entities.get(exchange.getRequestHeaders().getFirst("memory-userid"));
        String token = exchange.getRequestHeaders().getFirst("memory-token");
        if (account == null || account.token == null || !account.token.equals(token)) {
            return error(ERR_INVALID_TOKEN, "invalid token");
        }
        switch (path) {
            case "/v1/myrelations": return relations(account);
            case "/v1/getuserinfos": return userInfos(body);
            case "/v1/createalbum": return createCloudAlbum(account, body);
            case "/v1/querymyalbums": return myCloudAlbums(account);
            case "/v1/third/tencent/cred": return speechCredentials(account);
            case "/v1/publishtoalbum": return publish(account, "memory", body, "cids", "cmt");
            case "/v1/publishsummary": return publish(account, "summary", body, "cids", "cmt");
            case "/v1/publishshoolactivity": return publish(account, "activity", body, "c", "ct");
            case "/v1/galbum/savepage": return savePage(account, body);
            case "/v1/getresourcepath": return resourcePath(body, exchange);
            case "/v1/modifyusername": return rename(account, body);
            case "/v1/requestuploadinfo": return uploadInfo(account, body, exchange);
            case "/v1/generateststoken": return stsToken();
            case "/v1/galbum/querytemplates": return queryAlbumPacks(albumTemplates, strings(body, "ids"));
            case "/v1/galbum/queryfonts": return queryAlbumPacks(albumFonts, strings(body, "n"));
            case "/v1/galbum/queryorders": return queryAlbumOrders(body);
            case "/v1/galbum/queryschoolorders": return querySchoolOrders(body);
            case "/v1/galbum/submitalbums": return submitAlbums(body);
            case "/v1/galbum/queryhistory": return pageHistory(body);
            case "/v1/galbum/sharealbumpage": return sharePage(account, body);
            default: return preorderEntry(account);
        }
    }

    /** The speech service key pair of an account: made from its id and token. */
    private Map<String, Object> speechCredentials(Entity account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("s1", "asr-" + account.id);
        data.put("s2", Integer.toHexString((account.id + account.token).hashCode()));
        return ok(java.util.Collections.singletonMap("data", data));
    }

    private Map<String, Object> wxLogin(JsonObject body) {
        String code = string(body, "code");
        if (code == null || code.isEmpty()) {
            return error(ERR_INVALID_PARAM, "code is missing");
        }
        Entity account = entities.get(wxCodes.get(code));
        if (account == null) {
            account = createAccount("WeChat parent", "Class", 0);
            wxCodes.put(code, account.id);
        }
        return login(account);
    }

    private Map<String, Object> trialLogin(JsonObject body) {
        StringBuilder region = new StringBuilder();
        for (String key : new String[]{"province", "city", "area"}) {
            String part = string(body, key);
            if (part != null && !part.isEmpty()) {
                region.append(region.length() == 0 ? "" : " ").append(part);
            }
        }
        if (region.length() == 0) {
            return error(ERR_INVALID_PARAM, "no region given");
        }
        Entity account = createAccount("Trial parent", region + " class", 1);
        if (stockTemplate != null) {
            String child = account.operable.get(0);
            // the stocked template's name widget holds 8 characters
            entities.get(child).nickname = "Mia";
            addToolEntry(account.id, "ga", addAlbumOrder(addSchool(account.id, region + " school"), account.operable.get(1),
                    child, entities.get(child).nickname, stockTemplate, System.currentTimeMillis() + 30 * 24 * 3600 * 1000L));
        }
        return login(account);
    }

    /** A new parent account with one child in one class, so the app has something to show. */
    private Entity createAccount(String nickname, String className, int ontrial) {
        Entity account = entity(TYPE_PARENT, nickname);
        account.ontrial = ontrial;
        Entity child = entity(TYPE_CHILD, "Child of " + account.id);
        Entity group = entity(TYPE_CLASS, className);
        child.uponeId = group.id;
        group.members.add(child.id);
        account.operable.add(child.id);
        account.operable.add(group.id);
        return account;
    }

    private Entity entity(int type, String nickname) {
        Entity entity = new Entity();
        entity.id = (type == TYPE_PARENT ? "u" : type == TYPE_CHILD ? "c" : "k") + nextId++;
        entity.type = type;
        entity.nickname = nickname;
        entities.put(entity.id, entity);
        return entity;
    }

    /** Each login issues a new token; the previous one stops working. */
    private Map<String, Object> login(Entity account) {
        account.token = UUID.randomUUID().toString();
        Map<String, Object> answer = ok(null);
        answer.put("userId", account.id);
        answer.put("token", account.token);
        answer.put("logToken", "log-" + account.id);
        answer.put("nickname", account.nickname);
        answer.put("headImageUrl", account.avatar);
        answer.put("type", account.type);
        answer.put("ontrial", account.ontrial);
        answer.put("rolesSet", new ArrayList<String>());
        return answer;
    }

    private Map<String, Object> relations(Entity account) {
        Map<String, Object> operable = new LinkedHashMap<>();
        for (String id : account.operable) {
            operable.put(id, info(entities.get(id)));
        }
        Map<String, Object> answer = ok(null);
        answer.put("operable", operable);
        return answer;
    }

    /** Unknown ids are left out of "infos". */
    private Map<String, Object> userInfos(JsonObject body) {
        JsonElement uids = body.get("uids");
        if (uids == null || !uids.isJsonArray() || uids.getAsJsonArray().size() == 0) {
            return error(ERR_INVALID_PARAM, "uids is missing");
        }
        Map<String, Object> infos = new LinkedHashMap<>();
        for (JsonElement uid : uids.getAsJsonArray()) {
            Entity entity = uid.isJsonNull() ? null : entities.get(uid.getAsString());
            if (entity != null) {
                infos.put(entity.id, info(entity));
            }
        }
        Map<String, Object> answer = ok(null);
        answer.put("infos", infos);
        return answer;
    }

    /** An empty name is refused; the answer carries the new album's id. */
    private Map<String, Object> createCloudAlbum(Entity account, JsonObject body) {
        String name = string(body, "name");
        if (name == null || name.isEmpty()) {
            return error(ERR_INVALID_PARAM, "name is missing");
        }
        Map<String, Object> album = new LinkedHashMap<>();
        album.put("id", "a" + nextId++);
        album.put("n", name);
        album.put("c", account.nickname);
        album.put("m", 1);
        account.cloudAlbums.add(album);
        Map<String, Object> answer = ok(null);
        answer.put("id", album.get("id"));
        return answer;
    }

    /** "c" (all) changes nothing here: an account's only albums are those it created. */
    private Map<String, Object> myCloudAlbums(Entity account) {
        Map<String, Object> answer = ok(null);
        answer.put("data", new ArrayList<>(account.cloudAlbums));
        return answer;
    }

    /** Copies of the published records, oldest first: kind, id, author, targets, text, res and the request's other keys. */
    public synchronized List<Map<String, Object>> published() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> record : published) {
            copy.add(new LinkedHashMap<>(record));
        }
        return copy;
    }

    /**
     * A memory, summary or activity: every target must be a cloud album of the account or a known
     * entity, and something (text or resources) must be sent. The answer carries the new record as
     * TimelineService.MemoryItem.
     */
    private Map<String, Object> publish(Entity account, String kind, JsonObject body, String targetsKey, String textKey) {
        List<String> targets = strings(body, targetsKey);
        List<String> res = strings(body, "res");
        String text = string(body, textKey);
        if (res.isEmpty() && (text == null || text.isEmpty())) {
            return error(ERR_INVALID_PARAM, "nothing to publish");
        }
        for (String target : targets) {
            boolean album = account.cloudAlbums.stream().anyMatch(a -> target.equals(a.get("id")));
            if (!album && !entities.containsKey(target)) {
                return error(ERR_INVALID_PARAM, "unknown target: " + target);
            }
        }
        long now = System.currentTimeMillis();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("kind", kind);
        record.put("id", "m" + nextId++);
        record.put("c", account.id);
        record.put("p", account.id);
        record.put("l", targets);
        record.put("text", text);
        record.put("res", res);
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            record.putIfAbsent(entry.getKey(), gson.fromJson(entry.getValue(), Object.class));
        }
        record.put("d", now);
        record.put("pd", now);
        published.add(record);
        Map<String, Object> memory = new LinkedHashMap<>();
        for (String key : new String[]{"id", "c", "p", "l", "d", "pd"}) {
            memory.put(key, record.get(key));
        }
        memory.put("t", body.has("t") && body.get("t").isJsonPrimitive() && body.get("t").getAsJsonPrimitive().isNumber() ? body.get("t").getAsInt() : 0);
        Map<String, Object> answer = ok(null);
        answer.put("memory", memory);
        return answer;
    }

    /** An album page (o order, a album, p page, ct content): a later save of the same page replaces the earlier one. */
    private Map<String, Object> savePage(Entity account, JsonObject body) {
        String album = string(body, "a"), page = string(body, "p"), content = string(body, "ct");
        if (album == null || page == null || content == null || content.isEmpty()) {
            return error(ERR_INVALID_PARAM, "album, page and content are required");
        }
        published.removeIf(r -> "page".equals(r.get("kind")) && album.equals(r.get("a")) && page.equals(r.get("p")));
        // The order's page now shows this save (OrderItem's diff), and the page's history keeps it.
        Map<String, Object> diff = new LinkedHashMap<>();
        diff.put("n", account.nickname);
        diff.put("v", body.has("v") ? body.get("v").getAsInt() : 0);
        diff.put("t", body.has("t") ? body.get("t").getAsLong() : System.currentTimeMillis());
        diff.put("c", content);
        String order = string(body, "o");
        for (Map<String, Object> o : albumOrders) {
            if (o.get("o").equals(order)) {
                @SuppressWarnings("unchecked") Map<String, Object> diffs = (Map<String, Object>) o.get("diff");
                diffs.put(page, diff);
            }
        }
        pageHistory.computeIfAbsent(order + "/" + album + "/" + page, k -> new ArrayList<>()).add(0, diff);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("kind", "page");
        record.put("c", account.id);
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            record.put(entry.getKey(), gson.fromJson(entry.getValue(), Object.class));
        }
        published.add(record);
        return ok(null);
    }

    /** An uploaded resource's paths by md5 m: p (the photo) and sp (the original), served under /files/. */
    private Map<String, Object> resourcePath(JsonObject body, HttpExchange exchange) {
        String md5 = string(body, "m");
        if (md5 == null || !resources.containsKey(md5)) {
            return error(ERR_INVALID_PARAM, "no such resource");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + md5;
        Map<String, Object> answer = ok(null);
        answer.put("p", base + ".jpg");
        answer.put("sp", base);
        return answer;
    }

    /** The account's name (name), refused when blank. */
    private Map<String, Object> rename(Entity account, JsonObject body) {
        String name = string(body, "name");
        if (name == null || name.trim().isEmpty()) {
            return error(ERR_INVALID_PARAM, "name is required");
        }
        account.nickname = name;
        return ok(null);
    }

    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        JsonElement value = body.get(key);
        if (value != null && value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private Map<String, Object> preorderEntry(Entity account) {
        Map<String, Object> answer = ok(null);
        answer.put("isHasOrder", !account.preorders.isEmpty());
        answer.put("isHasGa", !account.albums.isEmpty());
        answer.put("isHasWorks", !account.works.isEmpty());
        return answer;
    }

    /** EntityService.EntityInfo's keys. */
    private Map<String, Object> info(Entity entity) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", entity.id);
        info.put("n", entity.nickname);
        info.put("t", entity.type);
        info.put("h", entity.avatar);
        if (entity.uponeId != null) {
            info.put("u", entity.uponeId);
        }
        info.put("b", false);
        info.put("m", entity.members);
        List<Map<String, Object>> operable = new ArrayList<>();
        for (String id : entity.operable) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            operable.add(item);
        }
        info.put("ol", operable);
        return info;
    }

    private static Map<String, Object> ok(Map<String, Object> fields) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", 0);
        if (fields != null) {
            answer.putAll(fields);
        }
        return answer;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errcode", code);
        answer.put("msg", message);
        return answer;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** An empty body reads as {}; anything but a JSON object gives null. */
    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String text = buffer.toString("UTF-8").trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes its state (every field whose value is Serializable: accounts, records, files, ...) to
     * file; load reads it back, so that the start's kept device (-Ddevice) meets the same backend at
     * its next start, as a phone's app does.
     */
    public synchronized void save(File file) throws IOException {
        Map<String, Object> state = new HashMap<>();
        try {
            for (java.lang.reflect.Field field : ServerReplacement.class.getDeclaredFields()) {
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.get(this) instanceof java.io.Serializable) {
                    state.put(field.getName(), field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(Files.newOutputStream(file.toPath()))) {
            out.writeObject(state);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void load(File file) throws IOException {
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(Files.newInputStream(file.toPath()))) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) in.readObject()).entrySet()) {
                java.lang.reflect.Field field = ServerReplacement.class.getDeclaredField(entry.getKey());
                field.setAccessible(true);
                field.set(this, entry.getValue());
            }
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** Runs the stand-in, stocked, on the port given (default 8080, ServerConfig's default) until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServerReplacement server = new ServerReplacement();
        server.start(port);
        server.stock();
        System.out.println("server replacement listening on http://127.0.0.1:" + port + "/");
    }
}
