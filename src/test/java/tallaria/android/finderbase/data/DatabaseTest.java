/*
 * Checks that FinderDatabase copies its bundled database file into the app's database path, and
 * copies it again when the stored version is older, and that DataItemQuery.queryArea returns the
 * items inside a box nearest its centre first.
 */
package tallaria.android.finderbase.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void freshPath() {
		// The path is static, so clearing it before each test makes every test open the database
		// again from scratch.
		FinderDatabase.dbPath = null;
	}

	@Test
	public void bundledFileIsCopiedOnFirstUseAndAgainWhenOlder() {
		new FinderDatabase(context).close();
		File copy = context.getDatabasePath("finder.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, 0);
		assertEquals(7, db.getVersion());
		// Deleting every row and lowering the version to 6, below the bundled 7, means item 8 can
		// be found only if the bundled file is copied again.
		db.execSQL("DELETE FROM DataItems");
		db.setVersion(6);
		db.close();
		assertEquals("Spadina Branch", DataItemQuery.queryById(8, context).name);
	}

	@Test
	public void areaQueryGivesTheBoxNearestItsCentreFirst() {
		// Each axis as the map passes it: north-east corner first.
		ItemSet set = DataItemQuery.queryArea(context, -79.375, -79.39, 43.66, 43.645, false);
		// Six items lie inside the box, and every one is checked against its latitude range.
		assertEquals(6, set.count);
		assertEquals("City Hall Branch and ATM", set.items[0].name);
		for (DataItem item : set.items) {
			assertTrue(item.location.getLatitudeE6() <= 43660000 && item.location.getLatitudeE6() >= 43645000);
		}
		// With the final flag true, the same box returns all 12 items.
		assertEquals(12, DataItemQuery.queryArea(context, -79.375, -79.39, 43.66, 43.645, true).count);
	}
}
