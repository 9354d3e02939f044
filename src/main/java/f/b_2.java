package f;

import com.gluonhq.connect.GluonObservableList;

import java.util.function.Consumer;

/** SKELETON: the client of the picture server, to be filled in. */
public class b_2 {

	/** Readies the client. */
	public static void a() {
	}

	/** Uploads a picture; the answer's payload is the server's text. */
	public static void a(String name, String data, Consumer<g.a_2<String>> callback) {
	}

	/** Asks for the picture as line paths. */
	public static void a(String data, Consumer<g.a_2<GluonObservableList<c_2>>> callback) {
	}
}
