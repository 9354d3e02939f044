/*
 * Stand-in for the picture server: it keeps uploaded pictures in a folder of its own and traces a
 * picture's edges into line paths. JSON over HTTP POST on localhost: /upload takes
 * {"name": ..., "data": ...} and /lines takes {"data": ...}, data being the picture as Base64; the
 * answer is {"status": "SUCCESS" or "FAIL", "message": ..., "payload": ...}.
 * Start: mvn -q exec:java -Dexec.mainClass=server.PictureServer -Dexec.args="PORT [FOLDER]"
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PictureServer {

    /** The least change of grey (0 to 255) to the right plus below that makes an edge pixel. */
    private static final int EDGE = 64;

    /** The steps to a neighbour (x, y), side by side before corner to corner. */
    private static final int[] STEPS = {1, 0, 0, 1, -1, 0, 0, -1, 1, 1, -1, 1, 1, -1, -1, -1};

    private static final Gson GSON = new Gson();

    /** A point of a line: type 0 starts a new path. */
    record Point(int x, int y, int type) {
    }

    record Answer(String status, String message, Object payload) {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        File folder = args.length > 1 ? new File(args[1])
                : new File(System.getProperty("java.io.tmpdir"), "picture-server");
        start(port, folder);
        System.out.println("Picture server on http://localhost:" + port + ", pictures kept in " + folder);
    }

    /** Starts the server on localhost (port 0: a free one), keeping uploads in the folder. */
    public static HttpServer start(int port, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/upload", exchange -> handle(exchange, folder));
        server.createContext("/lines", exchange -> handle(exchange, null));
        server.start();
        return server;
    }

    /** Keeps the posted picture in the folder, or traces it when the folder is null. */
    private static void handle(HttpExchange exchange, File folder) throws IOException {
        Answer answer;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<?, ?> body = GSON.fromJson(in, Map.class);
            byte[] data = Base64.getDecoder().decode((String) body.get("data"));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                answer = new Answer("FAIL", "Not a picture", null);
            } else if (folder == null) {
                answer = new Answer("SUCCESS", "", trace(image));
            } else {
                String name = new File((String) body.get("name")).getName();
                Files.write(new File(folder, name).toPath(), data);
                answer = new Answer("SUCCESS", "", "Kept " + name);
            }
        } catch (Exception e) {
            answer = new Answer("FAIL", e.toString(), null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The picture's edges as paths: grey levels (transparent counts as white), an edge where the
     * grey changes enough to the right and below, then each path follows
     * neighbouring edge pixels.
     */
    static List<Point> trace(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[][] grey = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int level = ((argb >> 16 & 255) * 299 + (argb >> 8 & 255) * 587 + (argb & 255) * 114) / 1000;
                grey[y][x] = 255 - (argb >>> 24) * (255 - level) / 255;
            }
        }
        boolean[][] edge = new boolean[height][width];
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                edge[y][x] = Math.abs(grey[y][x + 1] - grey[y][x]) + Math.abs(grey[y + 1][x] - grey[y][x]) >= EDGE;
            }
        }
        List<Point> points = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int px = x;
                int py = y;
                int type = 0;
                while (edge[py][px]) {
                    edge[py][px] = false;
                    points.add(new Point(px, py, type));
                    type = 1;
                    for (int i = 0; i < STEPS.length; i += 2) {
                        int nx = px + STEPS[i];
                        int ny = py + STEPS[i + 1];
                        if (nx >= 0 && ny >= 0 && nx < width && ny < height && edge[ny][nx]) {
                            px = nx;
                            py = ny;
                            break;
                        }
                    }
                }
            }
        }
        return points;
    }
}
