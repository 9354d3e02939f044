package g;

/**
 * The status of the picture server's answer.
 */
public enum ResponseStatus {
	/**
	 * Matched by name from the JSON; Gson gives null for a name not listed here.
	 */
	SUCCESS, FAIL, NOTLOGIN
}
