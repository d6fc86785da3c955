/*
 * Holds one lookup outcome: a value and a service exception.
 */
package tallaria.android.finderbase;

public final class LookupResult
{
	public Object value;
	public ServiceException detail;
}
