/*
 * Query result that pairs an array of DataItem with its count.
 */
package tallaria.android.finderbase.data;

public final class ItemSet {
    public int count;
    public DataItem[] items;
}
