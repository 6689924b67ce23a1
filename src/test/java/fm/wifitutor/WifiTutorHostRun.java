/*
 * Drives the whole app from system properties as a manual run. It seeds the database with a
 * GENERAL_STATE value and rules, then fires a boot broadcast. If the boot receiver starts a
 * service, it feeds WifiWifiTutorMainService a sequence of simulated Wi-Fi connections. The
 * service's poll loop runs on its own thread, so each step waits until FSession.previousPOC equals
 * the new SSID. It then prints the ringer mode, the last SMS and the vibration time.
 */
package fm.wifitutor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;

import fm.wifitutor.db.DbAdapter;
import fm.wifitutor.services.FSession;
import fm.wifitutor.services.WifiTutorMainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the app in its host, Robolectric, as a phone would: not a test, the plain test command
 * skips it. Input (see README): -Dstate=GENERAL_STATE value,
 * -Drules="direction|SSID|action[|number|text];...", -Dssids="SSID;<unknown ssid>;...".
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTutorHostRun {

	/**
	 * Number of ShadowLog entries already printed; printLogs starts from this index so each entry
	 * is printed at most once across calls.
	 */
	private int printedLogs;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DbAdapter db = new DbAdapter(app).open();
		db.createParameter(FSession.GENERAL_STATE, System.getProperty("state", ""));
		// Each rule is direction|SSID|action with an optional |number|text. With five or more
		// fields the SMS parameters are stored, and with three or four only the first three are
		// used. Shorter entries are skipped, including the single empty entry from an absent
		// -Drules. For example, 1|HomeNet|Modo Muto becomes an entry rule.
		for (String rule : System.getProperty("rules", "").split(";")) {
			String[] f = rule.split("\\|");
			if (f.length >= 5) db.createRule(Integer.parseInt(f[0].trim()), f[1], f[2], 0, f[3], f[4]);
			else if (f.length >= 3) db.createRule(Integer.parseInt(f[0].trim()), f[1], f[2], 0);
		}
		db.close();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so the looper must idle before a started
		// service can be found.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		printLogs();
		if (started == null) {
			System.out.println("The boot receiver started no service.");
			return;
		}
		// Static state is cleared so the first poll compares against an empty previous SSID.
		FSession.previousPOC = "";
		ServiceController<WifiTutorMainService> controller = Robolectric.buildService(WifiTutorMainService.class, started).create();
		WifiTutorMainService service = controller.get();
		// Calling onStartCommand by hand hands the boot intent to the service and starts its poll
		// loop; create() alone does not.
		service.onStartCommand(started, 0, 1);
		for (String ssid : System.getProperty("ssids", "").split(";")) {
			// Resetting the shadow vibrator makes the printed milliseconds reflect only this
			// step's actions.
			ShadowVibrator.reset();
			WifiInfo info = ShadowWifiInfo.newInstance();
			// For the value of FSession.DISCONNECTED the WifiInfo keeps no SSID, which simulates
			// having no connection.
			if (!ssid.equals(FSession.DISCONNECTED)) shadowOf(info).setSSID(ssid);
			shadowOf((WifiManager) service.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
			// Polls every 10 ms, up to 1000 times or about 10 s, until the loop has handled this
			// SSID; on timeout the printed line says so instead of failing.
			for (int i = 0; i < 1000 && !ssid.equals(FSession.previousPOC); i++) Thread.sleep(10);
			printLogs();
			ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			System.out.println("SSID " + ssid + (ssid.equals(FSession.previousPOC) ? "" : " (not handled in 10 s)")
					+ ": ringer " + ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
					+ " (2 normal, 1 vibrate, 0 silent), last SMS " + (sms == null ? "none" : "to " + sms.getDestinationAddress() + ": " + sms.getText())
					+ ", vibration " + shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");
		}
		controller.destroy();
		// destroy() only signals the loop, and the worker ends later, so this waits, bounded as
		// above, until the service has stopped itself.
		for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
		printLogs();
		System.out.println("Service stopped: " + shadowOf(service).isStoppedBySelf());
	}

	/** Prints the app's new Log lines; the poll loop spins under Robolectric, so each line once. */
	private void printLogs() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		Set<String> seen = new HashSet<>();
		// Within one call, lines that differ only in digits are printed once, because the spinning
		// poll loop logs the same message repeatedly.
		for (ShadowLog.LogItem item : logs.subList(printedLogs, logs.size()))
			if (seen.add(item.tag + item.msg.replaceAll("[0-9]", "")))
				System.out.println("  log " + item.tag + ": " + item.msg);
		printedLogs = logs.size();
	}
}
