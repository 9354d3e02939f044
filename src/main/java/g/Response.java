package g;

/**
 * An answer of the picture server: its status, message and payload.
 */
public class Response<T> {

	/**
	 * Gson leaves any field the JSON omits as null, payload included.
	 */
	private final ResponseStatus status;
	private final String message;
	private final T payload;

	public Response(ResponseStatus status, String message, T payload) {
		this.status = status;
		this.message = message;
		this.payload = payload;
	}

	public ResponseStatus getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public T getPayload() {
		return payload;
	}
}
