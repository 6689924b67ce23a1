/*
 * Checks that the boot-completed broadcast starts WifiTutorMainService only when the stored
 * GENERAL_STATE parameter is STARTED_STATE. It starts nothing when the parameter is STOPPED_STATE.
 * When the parameter is missing it starts nothing and logs under the tag ERRORE.
 */
package fm.wifitutor.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import fm.wifitutor.db.DbAdapter;
import fm.wifitutor.services.FSession;
import fm.wifitutor.services.WifiTutorMainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartMyServiceAtBootReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast; the next started-service request is then
		// returned, or null if the receiver started none.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsServiceOnlyWhenStarted() {
		DbAdapter db = new DbAdapter(app).open();
		db.createParameter(FSession.GENERAL_STATE, FSession.STARTED_STATE);
		Intent started = boot();
		assertEquals(WifiTutorMainService.class.getName(), started.getComponent().getClassName());

		db.updateParameter(FSession.GENERAL_STATE, FSession.STOPPED_STATE);
		assertNull(boot());

		// With no GENERAL_STATE row at all, the receiver must still start nothing.
		db.deleteParameter(FSession.GENERAL_STATE);
		assertNull(boot());
		assertFalse(ShadowLog.getLogsForTag("ERRORE").isEmpty());
	}
}
