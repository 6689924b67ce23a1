/*
 * Checks DbAdapter's parameter and rule storage: creating, updating, filtering and deleting
 * key/value parameters, and storing entry and exit rules that are queried by SSID.
 */
package fm.wifitutor.db;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

	private DbAdapter db;

	@Before
	public void open() {
		db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void keepsSettings() {
		db.createParameter("GENERAL_STATE", "_STOPPED_STATE");
		db.createParameter("wifi", "x");
		// Parameter keys are unique: a second create with the same key throws instead of
		// overwriting.
		assertThrows(SQLException.class, () -> db.createParameter("wifi", "y"));
		assertTrue(db.updateParameter("GENERAL_STATE", "_STARTED_STATE"));
		assertFalse(db.updateParameter("missing", "v"));

		// The filter matches part of the key, so "STATE" finds only GENERAL_STATE here and not
		// "wifi".
		Cursor c = db.fetchParameterByFilter("STATE");
		assertTrue(c.moveToFirst());
		assertEquals("_STARTED_STATE", c.getString(c.getColumnIndex(DbAdapter.KEY_VALUE)));
		assertEquals(1, c.getCount());
		assertEquals(2, db.fetchAllParameters().getCount());

		assertTrue(db.deleteParameter("wifi"));
		// Delete, like update above, returns false when no row matched.
		assertFalse(db.deleteParameter("wifi"));
		assertEquals(1, db.fetchAllParameters().getCount());
	}

	@Test
	public void keepsRules() {
		long mute = db.createRule(1, "HomeNet", "Modo Muto", 0);
		db.createRule(-1, "HomeNet", "Invia sms...", 0, "5554", "Uscito");
		db.createRule(1, "Office", "Modo Vibrazione", 0);

		// The entry query returns only direction-1 rules for the SSID. Column 1 is the action, and
		// columns 3 and 4 are the SMS number and text, which are null when the rule was created
		// without them.
		Cursor entry = db.interrogaRegoleEntrataInSSID("HomeNet");
		assertTrue(entry.moveToFirst());
		assertEquals(1, entry.getCount());
		assertEquals("Modo Muto", entry.getString(1));
		assertNull(entry.getString(3));

		Cursor exit = db.interrogaRegoleUscitaDaSSID("HomeNet");
		assertTrue(exit.moveToFirst());
		assertEquals(1, exit.getCount());
		assertEquals("Invia sms...", exit.getString(1));
		assertEquals("5554", exit.getString(3));
		assertEquals("Uscito", exit.getString(4));

		// same direction, SSID and action: the new row replaces the old one
		long replaced = db.createRule(-1, "HomeNet", "Invia sms...", 0, "5555", "Ciao");
		exit = db.interrogaRegoleUscitaDaSSID("HomeNet");
		assertTrue(exit.moveToFirst());
		assertEquals(1, exit.getCount());
		assertEquals("5555", exit.getString(3));
		// Still three rules overall, so the replacement took the old row's place instead of adding
		// one.
		assertEquals(3, db.interrogaRegole().getCount());

		// Rules are deleted by the row id that createRule returned, cast to int.
		assertTrue(db.deleteRule((int) mute));
		assertFalse(db.deleteRule((int) mute));
		assertEquals(0, db.interrogaRegoleEntrataInSSID("HomeNet").getCount());
		assertTrue(db.deleteRule((int) replaced));
		assertEquals(1, db.interrogaRegole().getCount());
	}
}
