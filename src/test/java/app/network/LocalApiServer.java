package app.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's update and announcement server, on 127.0.0.1. It answers GET /NAME with
 * the member NAME of the JSON data file it is given ("update.json", "announcement.json"), read
 * again on every request, and 404 for anything else.
 * <p>
 * Run alone: {@code java -cp <test classes and deps> app.network.LocalApiServer PORT DATA_FILE}
 */
public final class LocalApiServer implements AutoCloseable {
    private final HttpServer server;

    public LocalApiServer(int port, File dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            JsonObject data = new JsonParser().parse(
                    new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement answer = "GET".equals(exchange.getRequestMethod()) ? data.get(name) : null;
            byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Base address ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        LocalApiServer server = new LocalApiServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at " + server.url());
    }
}
