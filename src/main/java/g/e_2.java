package g;

/**
 * The status of the picture server's answer.
 */
public enum e_2 {
	SUCCESS, FAIL, NOTLOGIN
}
