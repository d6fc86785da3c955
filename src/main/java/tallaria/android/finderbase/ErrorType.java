/*
 * Kinds of web-service failure carried by ServiceException; the no-argument constructor uses
 * Connection.
 */
package tallaria.android.finderbase;

public enum ErrorType {
	Connection,
	MustUpgrade,
	NoNetwork
}
