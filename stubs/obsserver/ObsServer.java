// Stand-in for the object-storage server (it can't be had here): a small server on the JDK's own HTTP
// server that answers the requests the OBS SDK makes for ObsUploader's calls, path-style
// (/bucket/key), keeping objects as files under a folder and the parts of multipart uploads beside
// them until the upload completes. Run: java -cp target/classes obsserver.ObsServer PORT FOLDER
package obsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObsServer {
    private static final Pattern PART_NUMBER = Pattern.compile("<PartNumber>(\\d+)</PartNumber>");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private final HttpServer server;
    private final File objects;
    private final File uploads;

    public ObsServer(int port, File folder) throws IOException {
        objects = new File(folder, "objects");
        uploads = new File(folder, "uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                answer(exchange, 500, error("InternalError"));
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        ObsServer server = new ObsServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("object storage stand-in on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Where the object bucket/key is kept. */
    public File objectFile(String bucket, String key) {
        return new File(new File(objects, bucket), key);
    }

    /**
     * No request signature and no bucket is checked here, so any bucket name is served, whereas
     * OBS rejects unsigned requests and unknown buckets.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String method = exchange.getRequestMethod();
        if (key.isEmpty()) {
            if (method.equals("GET") && query.containsKey("location")) {
                answer(exchange, 200, "<LocationConstraint/>");
            } else {
                answer(exchange, 405, error("MethodNotAllowed"));
            }
            return;
        }
        File object = objectFile(bucket, key);
        String uploadId = query.get("uploadId");
        if (method.equals("POST") && query.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "");
            new File(uploads, id).mkdirs();
            answer(exchange, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
        } else if (uploadId != null && !new File(uploads, uploadId).isDirectory()) {
            answer(exchange, 404, error("NoSuchUpload"));
        } else if (method.equals("PUT") && uploadId != null) {
            File part = new File(new File(uploads, uploadId), query.get("partNumber"));
            store(exchange.getRequestBody(), part);
            // The ETag is the part's number and size, not the MD5 of its content that OBS returns.
            exchange.getResponseHeaders().set("ETag", "\"" + part.getName() + "-" + part.length() + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if (method.equals("POST") && uploadId != null) {
            File parts = new File(uploads, uploadId);
            File assembled = new File(parts, "assembled");
            // Parts are joined in the order the completion body lists them, without checking their
            // ETags or a minimum part size, both of which OBS checks.
            Matcher number = PART_NUMBER.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try (OutputStream out = Files.newOutputStream(assembled.toPath())) {
                while (number.find()) {
                    Files.copy(new File(parts, number.group(1)).toPath(), out);
                }
            }
            object.getParentFile().mkdirs();
            Files.move(assembled.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
            delete(parts);
            answer(exchange, 200, "<CompleteMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                    + "</Key><ETag>\"" + uploadId + "\"</ETag></CompleteMultipartUploadResult>");
        } else if (method.equals("DELETE") && uploadId != null) {
            delete(new File(uploads, uploadId));
            exchange.sendResponseHeaders(204, -1);
        } else if (method.equals("PUT")) {
            store(exchange.getRequestBody(), object);
            exchange.sendResponseHeaders(200, -1);
        } else if (!object.isFile()) {
            answer(exchange, 404, error("NoSuchKey"));
        } else if (method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.length()));
            exchange.sendResponseHeaders(200, -1);
        } else if (method.equals("GET")) {
            sendRange(exchange, object);
        } else {
            answer(exchange, 405, error("MethodNotAllowed"));
        }
    }

    private void sendRange(HttpExchange exchange, File object) throws IOException {
        long start = 0;
        long end = object.length() - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches()) {
            start = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(matcher.group(2)));
            }
        }
        long length = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // A Range header that doesn't match bytes=N-M still gets 206 and the whole object, whereas
        // an HTTP server ignores such a header and answers 200.
        exchange.sendResponseHeaders(range == null ? 200 : 206, length);
        try (RandomAccessFile in = new RandomAccessFile(object, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[65536];
            while (length > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                out.write(buffer, 0, read);
                length -= read;
            }
        }
    }

    private static void store(InputStream body, File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.copy(body, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static void delete(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    private static String error(String code) {
        return "<Error><Code>" + code + "</Code><Message>" + code + "</Message></Error>";
    }

    private static void answer(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return map;
    }
}
