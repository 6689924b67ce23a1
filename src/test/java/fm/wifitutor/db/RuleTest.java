/*
 * Checks that Rule.getDirection maps direction 1 to the entry image and -1 or 0 to the exit image,
 * through both constructors, including the five-argument one with an extra leading value.
 */
package fm.wifitutor.db;

import static org.junit.Assert.assertEquals;

import fm.wifitutor.R;

import org.junit.Test;

public class RuleTest {

	@Test
	public void directionShowsEntryOrExitImage() {
		assertEquals(R.drawable.image_entrata, new Rule(1, "HomeNet", "Modo Muto", 1).getDirection());
		assertEquals(R.drawable.image_uscita, new Rule(-1, "Office", "Modo Muto", 1).getDirection());
		// Zero counts as exit, not entry.
		assertEquals(R.drawable.image_uscita, new Rule(0, "Office", "Modo Muto", 1).getDirection());
		assertEquals(R.drawable.image_entrata, new Rule(7, 1, "HomeNet", "Modo Muto", 1).getDirection());
		assertEquals(R.drawable.image_uscita, new Rule(7, -1, "Office", "Modo Muto", 1).getDirection());
	}
}
