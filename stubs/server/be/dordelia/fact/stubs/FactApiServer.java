package be.dordelia.fact.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the FACT API server, which can't be had here: plain JDK, no other dependencies.
 * It answers GET (and HEAD) from the files under its data directory, read again on every request:
 * - api/v1/languages, api/v1/sectors, api/v1/version: languages.json, sectors.json, version.json;
 * - api/v1/dictionaries?id=1,2&language=nl,fr: a JSON array of dictionaries/<id>-<locale>.json,
 *   each given the number in version.json as its "version";
 * - media/images.zip: every file in media/images; media/audio/dict<id>-<locale>.zip: the audio
 *   files that dictionary names; both built on request, with bare file names inside;
 * - any other file under media/, e.g. media/sectors/hospitality.png.
 * Anything else is a 404. Each request is logged to stdout as "METHOD uri status".
 * Alone: java stubs/server/be/dordelia/fact/stubs/FactApiServer.java [port] [dataDir]
 * (defaults 8089 and stubs/server/data, relative to the working directory).
 * From tests: FactApiServer server = FactApiServer.start(port, dataDir); ... server.stop();
 */
public class FactApiServer {

    private static final Pattern AUDIO_ZIP = Pattern.compile("/media/audio/dict(\\d+)-([A-Za-z_]+)\\.zip");
    private static final Pattern AUDIO = Pattern.compile("\"audio\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern VERSION = Pattern.compile("\"version\"\\s*:\\s*(\\d+)");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir;

    private FactApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static FactApiServer start(int port, File dataDir) throws IOException {
        return new FactApiServer(port, dataDir);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dir);
        System.out.println("FACT stub server on http://localhost:" + port + "/ serving " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain";
        try {
            byte[] answer = exchange.getRequestMethod().matches("GET|HEAD") && !path.contains("..")
                    ? answer(path, exchange.getRequestURI().getQuery()) : null;
            if (answer != null) {
                status = 200;
                body = answer;
                type = path.startsWith("/api/") ? "application/json; charset=utf-8"
                        : path.endsWith(".zip") ? "application/zip" : path.endsWith(".svg") ? "image/svg+xml"
                        : path.endsWith(".png") ? "image/png" : path.endsWith(".wav") ? "audio/wav"
                        : "application/octet-stream";
            }
        } catch (Exception e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The body for a GET (or HEAD) of path, or null for a 404.
     */
    private byte[] answer(String path, String query) throws IOException {
        Matcher audio = AUDIO_ZIP.matcher(path);
        if (path.matches("/api/v1/(languages|sectors|version)")) {
            return read(path.substring(8) + ".json");
        } else if (path.equals("/api/v1/dictionaries")) {
            return dictionaries(query);
        } else if (path.equals("/media/images.zip")) {
            File[] images = new File(dataDir, "media/images").listFiles();
            if (images == null) return null;
            Arrays.sort(images);
            return zip(new LinkedHashSet<>(Arrays.asList(images)));
        } else if (audio.matches()) {
            byte[] dictionary = read("dictionaries/" + audio.group(1) + "-" + audio.group(2) + ".json");
            if (dictionary == null) return null;
            Set<File> files = new LinkedHashSet<>();
            Matcher m = AUDIO.matcher(new String(dictionary, StandardCharsets.UTF_8));
            while (m.find()) {
                files.add(new File(dataDir, "media/audio/" + new File(m.group(1)).getName()));
            }
            return zip(files);
        } else if (path.startsWith("/media/")) {
            return read(path.substring(1));
        }
        return null;
    }

    /**
     * One Dictionary object per distinct requested id and locale that has a file, ids outer, in
     * the order asked; each gets the number in version.json as its "version".
     */
    private byte[] dictionaries(String query) throws IOException {
        String ids = "", locales = "";
        for (String param : (query == null ? "" : query).split("&")) {
            if (param.startsWith("id=")) ids = param.substring(3);
            if (param.startsWith("language=")) locales = param.substring(9);
        }
        byte[] versionFile = read("version.json");
        Matcher version = VERSION.matcher(versionFile == null ? "" : new String(versionFile, StandardCharsets.UTF_8));
        String prefix = "{\"version\": " + (version.find() ? version.group(1) : "0") + ", ";
        StringBuilder json = new StringBuilder("[");
        for (String id : new LinkedHashSet<>(Arrays.asList(ids.split(",")))) {
            for (String locale : new LinkedHashSet<>(Arrays.asList(locales.split(",")))) {
                byte[] dictionary = id.matches("\\d+") && locale.matches("[A-Za-z_]+")
                        ? read("dictionaries/" + id + "-" + locale + ".json") : null;
                if (dictionary != null) {
                    json.append(json.length() > 1 ? ",\n" : "").append(prefix)
                            .append(new String(dictionary, StandardCharsets.UTF_8).trim().substring(1));
                }
            }
        }
        return json.append("]\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] zip(Set<File> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File file : files) {
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        zip.close();
        return bytes.toByteArray();
    }

    private byte[] read(String name) throws IOException {
        File file = new File(dataDir, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
