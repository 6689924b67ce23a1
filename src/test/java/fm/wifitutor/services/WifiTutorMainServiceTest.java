/*
 * Runs WifiTutorMainService's poll loop under Robolectric, driving Wi-Fi changes through the
 * shadow WifiManager and checking the ringer mode, SMS and vibration that rules produce. Each test
 * seeds rules, starts the loop with start and switches network with connect. Because the loop runs
 * on another thread, it then waits until FSession.previousPOC equals the new SSID before
 * asserting. FSession.previousPOC and the default SmsManager's last message outlive a test, so
 * setUp clears both. stop then waits for the worker so one test's loop does not act during the
 * next.
 */
package fm.wifitutor.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.SmsManager;

import fm.wifitutor.db.DbAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiTutorMainServiceTest {

	private ServiceController<WifiTutorMainService> controller;
	private WifiTutorMainService service;
	private DbAdapter db;
	/**
	 * Set once the loop has been started, so stop only waits for a worker that exists.
	 */
	private boolean started;

	@Before
	public void setUp() {
		// An empty previous SSID makes the first poll look like a change from no network.
		FSession.previousPOC = "";
		shadowOf(sms()).clearLastSentTextMessageParams();
		controller = Robolectric.buildService(WifiTutorMainService.class).create();
		service = controller.get();
		db = new DbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	/** onDestroy, then waits (bounded) until onHandleIntent has returned. */
	@After
	public void stop() throws Exception {
		controller.destroy();
		// Bounded at about 10 s; skipped entirely when start was never called, as in
		// listsConfiguredNetworks.
		for (int i = 0; started && i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(10);
	}

	/** Starts the poll loop on the service's own worker thread, connected to ssid. */
	private void start(String ssid) throws Exception {
		setSsid(ssid);
		service.onStartCommand(new Intent(service, WifiTutorMainService.class), 0, 1);
		started = true;
		// Waits for the first poll so each test begins from a state the loop has already handled.
		waitFor(ssid);
	}

	private void connect(String ssid) throws Exception {
		setSsid(ssid);
		waitFor(ssid);
	}

	private void setSsid(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// For the value of FSession.DISCONNECTED the WifiInfo keeps no SSID, which means no
		// connection.
		if (!ssid.equals(FSession.DISCONNECTED)) shadowOf(info).setSSID(ssid);
		shadowOf(wifi()).setConnectionInfo(info);
	}

	private void waitFor(String ssid) throws Exception {
		// Polls every 10 ms, up to 1000 times; if the loop never caught up, the assertion then
		// fails, showing the expected and actual SSID.
		for (int i = 0; i < 1000 && !ssid.equals(FSession.previousPOC); i++) Thread.sleep(10);
		assertEquals(ssid, FSession.previousPOC);
	}

	private WifiManager wifi() {
		return (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
	}

	private int ringer() {
		return ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	}

	private SmsManager sms() {
		return SmsManager.getDefault();
	}

	@Test
	public void enteringNetworkAppliesItsEntryRules() throws Exception {
		// Only the entry rule should act: the exit rule for the same SSID must send no SMS.
		db.createRule(1, "HomeNet", FSession.MUTO, 0);
		db.createRule(-1, "HomeNet", FSession.SEND_SMS, 0, "5554", "Uscito");
		start(FSession.DISCONNECTED);
		connect("HomeNet");
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());
		assertNull(shadowOf(sms()).getLastSentTextMessageParams());
	}

	@Test
	public void leavingNetworkAppliesItsExitRules() throws Exception {
		db.createRule(1, "Office", FSession.MUTO, 0);
		db.createRule(-1, "Office", FSession.SEND_SMS, 0, "5554", "Sono uscito");
		// The service is treated as last being on Office, so the first poll, seeing no connection,
		// counts as leaving Office. Only its exit rules run, the mute entry rule does not, and the
		// ringer stays normal.
		FSession.previousPOC = "Office";
		start(FSession.DISCONNECTED);
		assertEquals("5554", shadowOf(sms()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Sono uscito", shadowOf(sms()).getLastSentTextMessageParams().getText());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
	}

	@Test
	public void switchingNetworksAppliesExitThenEntryRules() throws Exception {
		db.createRule(1, "HomeNet", FSession.VIBRAZIONE, 0);
		db.createRule(-1, "HomeNet", FSession.MUTO, 0);
		db.createRule(-1, "HomeNet", FSession.SEND_SMS, 0, "5554", "Via da casa");
		db.createRule(1, "Office", FSession.SUONERIA, 0);
		// the first poll comes from the empty previous SSID
		start("HomeNet");
		// Entering HomeNet applies its vibrate rule.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
		// Moving to Office runs HomeNet's exit rules first, muting and sending the SMS, then
		// Office's entry rule. The ringer therefore ends normal rather than silent, which shows
		// exit comes before entry.
		connect("Office");
		assertEquals("Via da casa", shadowOf(sms()).getLastSentTextMessageParams().getText());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
	}

	@Test
	public void eachActionHasItsEffectAndVibrates() throws Exception {
		db.createRule(1, "A", "Nessuna azione", 0);
		db.createRule(1, "B", FSession.SUONERIA, 0);
		db.createRule(1, "C", FSession.VIBRAZIONE, 0);
		db.createRule(1, "D", FSession.MUTO, 0);
		db.createRule(1, "E", FSession.SEND_SMS, 0, "5554", "Ciao");
		((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// With the ringer preset to vibrate, "Nessuna azione" is seen to leave it unchanged, yet
		// the match still produces a 250 ms vibration.
		start("A");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
		assertEquals(250, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNull(shadowOf(sms()).getLastSentTextMessageParams());
		connect("B");
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer());
		connect("C");
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer());
		connect("D");
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer());
		connect("E");
		assertEquals("5554", shadowOf(sms()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Ciao", shadowOf(sms()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void onDestroyEndsThePollingLoop() throws Exception {
		start(FSession.DISCONNECTED);
		// stop is called inside the test so the loop's end can be checked; the later @After call
		// finds the service already stopped.
		stop();
		// Once onDestroy has run and the worker has returned, FSession.IN_EXECUTION must be false.
		assertFalse(FSession.IN_EXECUTION);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void listsConfiguredNetworks() {
		WifiConfiguration config = new WifiConfiguration();
		// Configured SSIDs keep their surrounding quotes, and retrieveConfiguredNetworks returns
		// them unchanged.
		config.SSID = "\"HomeNet\"";
		wifi().addNetwork(config);
		List<WifiConfiguration> networks = service.retrieveConfiguredNetworks();
		assertEquals(1, networks.size());
		assertEquals("\"HomeNet\"", networks.get(0).SSID);
	}
}
