/*
 * Process-wide static state and constants shared by the service and helpers. It holds the loop's
 * run flag, the last seen SSID, action labels and property keys. It also holds the activation
 * states 1, 0 and -1 that verifyActivation returns.
 */
package fm.wifitutor.services;

import android.content.Context;

public class FSession {

	public static Context CONTEXT;
	/**
	 * Volatile so the worker thread's loop sees onDestroy clearing it.
	 */
	public static volatile boolean IN_EXECUTION;
	public static String previousPOC="";
	public static final String DISCONNECTED="<unknown ssid>";
	public static final String KEY_NAME = "nome";
	public static final String KEY_VALUE = "value";
	public static final String SUONERIA = "Modo Suoneria";
	public static final String VIBRAZIONE = "Modo Vibrazione";
	public static final String MUTO="Modo Muto";
	public static final String SEND_SMS="Invia sms...";

	public static final String GENERAL_STATE="GENERAL_STATE";
	public static final String ACTIVATION_STATE="_ACTIVATION_STATE";
	public static final String DATA_PRIMA_ATTIVAZIONE="_DATA_PRIMA_ATTIVAZIONE";
	public static final String STARTED_STATE="_STARTED_STATE";
	public static final String STOPPED_STATE="_STOPPED_STATE";
	
	public static final int ATTIVATO=1;
	public static final int EVALUATION=0;
	public static final int SCADUTO=-1;

	
}
