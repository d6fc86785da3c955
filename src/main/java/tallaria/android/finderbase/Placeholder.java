/*
 * An empty final class with no members or behavior.
 */
package tallaria.android.finderbase;

public final class Placeholder
{
}
