/*
 * Checks FAndroidUtils.verifyActivation against a properties file holding an activation state and
 * a first-activation date in dd/MM/yyyy.
 */
package fm.wifitutor.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class FAndroidUtilsTest {

	/**
	 * Writes wifitutor.properties with the given state and a date daysAgo days before today, then
	 * returns what verifyActivation computes. FSession.CONTEXT is set first, so app code using it
	 * opens the test application's files.
	 */
	private int stateWith(int activation, int daysAgo) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FSession.CONTEXT = context;
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DAY_OF_MONTH, -daysAgo);
		Properties properties = new Properties();
		properties.setProperty(FSession.ACTIVATION_STATE, String.valueOf(activation));
		properties.setProperty(FSession.DATA_PRIMA_ATTIVAZIONE, new SimpleDateFormat("dd/MM/yyyy").format(first.getTime()));
		try (OutputStream out = context.openFileOutput("wifitutor.properties", Context.MODE_PRIVATE)) {
			properties.store(out, null);
		}
		return FAndroidUtils.verifyActivation();
	}

	@Test
	public void trialStateFollowsStoredStateAndDays() throws Exception {
		// An activated state stays activated even after 400 days. An evaluation state stays in
		// evaluation at 10 days but becomes expired at 61.
		assertEquals(FSession.ATTIVATO, stateWith(FSession.ATTIVATO, 400));
		assertEquals(FSession.EVALUATION, stateWith(FSession.EVALUATION, 10));
		assertEquals(FSession.SCADUTO, stateWith(FSession.EVALUATION, 61));
	}
}
