/*
 * Four network status values, with no behavior attached.
 */
package tallaria.android.finderbase;

public enum NetworkStatus
{
	NONET,
	FAULTYURL,
	NETOK,
	CONN_MISSING
}
