/*
 * ServiceException subtype that adds nothing of its own, so it carries the Connection error type.
 */
package tallaria.android.finderbase;

public final class DefaultServiceException extends ServiceException {
}
