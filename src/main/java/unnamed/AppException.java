/*
 * Unchecked exception that carries either no message or a given one.
 */
package unnamed;

public final class AppException extends RuntimeException {
	public AppException() {}
	
	public AppException(String message) {
		super(message);
	}
}
