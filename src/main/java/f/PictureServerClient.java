package f;

import com.gluonhq.connect.GluonObservableList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import g.Response;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.function.Consumer;

import javafx.application.Platform;

/**
 * The client of the picture server: JSON over HTTP POST, answers handed on on the FX thread (null
 * when the server can't be reached).
 */
public class PictureServerClient {

	private static final Gson GSON = new Gson();
	/**
	 * Both stay null until init runs, so post before init fails on a null client.
	 */
	private static HttpClient client;
	private static String server;

	/** Readies the client; the server's address is the system property animation.server. */
	public static void init() {
		// One client is kept across calls, but the address is re-read on every init, so a changed
		// animation.server applies from the next init.
		if (client == null) {
			client = HttpClient.newHttpClient();
		}
		server = System.getProperty("animation.server", "http://localhost:8085");
	}

	/** Uploads a picture; the answer's payload is the server's text. */
	public static void upload(String name, String data, Consumer<Response<String>> callback) {
		// The anonymous TypeToken keeps the generic payload type, which Gson needs because of
		// erasure.
		post("/upload", Map.of("name", name, "data", data), new TypeToken<Response<String>>() {}.getType(), callback);
	}

	/** Asks for the picture as line paths. */
	public static void traceLines(String data, Consumer<Response<GluonObservableList<Coordinate>>> callback) {
		post("/lines", Map.of("data", data), new TypeToken<Response<GluonObservableList<Coordinate>>>() {}.getType(), callback);
	}

	/**
	 * Every callback runs on the FX thread, with null when the send or the JSON parse fails.
	 */
	private static <T> void post(String path, Map<String, String> body, Type type, Consumer<Response<T>> callback) {
		HttpRequest request = HttpRequest.newBuilder(URI.create(server + path))
				.POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body))).build();
		client.sendAsync(request, HttpResponse.BodyHandlers.ofString())
				.thenApply(response -> GSON.<Response<T>>fromJson(response.body(), type))
				.handle((answer, error) -> answer)
				.thenAccept(answer -> Platform.runLater(() -> callback.accept(answer)));
	}
}
