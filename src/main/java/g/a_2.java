package g;

/**
 * An answer of the picture server: its status, message and payload.
 */
public class a_2<T> {

	private final e_2 status;
	private final String message;
	private final T payload;

	public a_2(e_2 status, String message, T payload) {
		this.status = status;
		this.message = message;
		this.payload = payload;
	}

	public e_2 a() {
		return status;
	}

	public String b() {
		return message;
	}

	public T c() {
		return payload;
	}
}
