/*
 * Checked exception for web-service calls that carries an ErrorType; the no-argument form means
 * Connection.
 */
package tallaria.android.finderbase;

public class ServiceException extends Exception {
	public ErrorType errorType;

	public ServiceException() {
		this.errorType = ErrorType.Connection;
	}

	public ServiceException(ErrorType errorType) {
		this.errorType = errorType;
	}
}
