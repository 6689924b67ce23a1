/*
 * Polls the current Wi-Fi network every five seconds on the IntentService worker thread. When the
 * SSID changes, it runs the stored rules for leaving the old network and entering the new one. The
 * last SSID lives in FSession.previousPOC. Each rule's action text is matched against the
 * spinner_azioni array to switch ringer mode or send an SMS. The loop runs until onDestroy clears
 * the flag that the constructor sets.
 */
package fm.wifitutor.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.util.Log;

import fm.wifitutor.R;
import fm.wifitutor.db.DbAdapter;

import java.util.List;

public class WifiTutorMainService extends IntentService {
	
	private  static final String PREVIOUS_POC="prevPOC";
	
	public WifiTutorMainService() {
		super("LogService");
		FSession.IN_EXECUTION = true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int event = 0;
		// One onHandleIntent call stays in this loop, so later intents queued to the service wait
		// until it ends.
		while (FSession.IN_EXECUTION) {
			Log.i("WiFiTutor service", "Evento n." + event);
			event++;
			
			try {
				SystemClock.sleep(5000);
				String connectedPOC=retrieveConnectedPOC();
				Log.i("WiFiTutor service","Connected POC: "+connectedPOC);
				// Starts as an empty string, which never equals DISCONNECTED. So the first poll
				// while connected to Home takes the network-to-network branch: exit rules for ""
				// run, then entry rules for Home.
				String previousPOC=FSession.previousPOC;
				Log.i("WiFiTutor service","PreviousPOC: "+previousPOC);

				// Non cambio POC
				if(connectedPOC.equals(previousPOC)){
					//TODO: quale comportamento concordare???
					if(connectedPOC.equals(FSession.DISCONNECTED)){
						Log.i("WiFiTutor service","DISCONNECTED");
					}
				}
				// Cambio di POC
				else {
					if(connectedPOC.equals(FSession.DISCONNECTED)){
						Log.i("WiFiTutor service","DISCONNECTED");
						//Solo applicazione run to exit
						DbAdapter db = new DbAdapter(this);
						db.open();
						Cursor regolecursor= db.interrogaRegoleUscitaDaSSID(previousPOC);	
						try {
				    	while ( regolecursor.moveToNext() ) 
				    	{ 
			         		// Column 1 is the action, and 3 and 4 are the parameters, matching the
			         		// column order of the rule queries in DbAdapter.
			         		Action azioneA= new Action(regolecursor.getString(1), regolecursor.getString(3),regolecursor.getString(4));
				    		applicaAzione(azioneA,this);
				    	 }			
						} finally {
				    	regolecursor.close();
				    	db.close();
						}
					}
					else if(previousPOC.equals(FSession.DISCONNECTED)){ //solo applicazione run to entry
						DbAdapter db = new DbAdapter(this);
						db.open();
						Cursor regolecursor= db.interrogaRegoleEntrataInSSID(connectedPOC);
						try {
				    	while ( regolecursor.moveToNext() ) 
				    	{ 
				    		Action azioneA= new Action(regolecursor.getString(1), regolecursor.getString(3),regolecursor.getString(4));
				    	     	applicaAzione(azioneA,this);
				    	 }			
						} finally {
				    	 regolecursor.close();
				    	 db.close();		
						}
						
					}
					//passaggio diretto da una rete a un'altra: regole di uscita, poi regole di entrata
					else {
						DbAdapter db = new DbAdapter(this);						
						db.open();
						// Exit rules for the old network run before entry rules for the new one,
						// so an entry action overrides a conflicting exit action.
						Cursor regolecursor= db.interrogaRegoleUscitaDaSSID(previousPOC);
						try {
				    	while ( regolecursor.moveToNext() ) 
				    	{ 
				    		Action azioneA= new Action(regolecursor.getString(1), regolecursor.getString(3),regolecursor.getString(4));
				    		applicaAzione(azioneA,this);
				    	 }		
						} finally {
				    	regolecursor.close();
				    	db.close();
						}
				    	DbAdapter db2 = new DbAdapter(this);
				    	db2.open();
				    	Cursor regolecursor2= db2.interrogaRegoleEntrataInSSID(connectedPOC);
				    	try {
				    	while ( regolecursor2.moveToNext() ) 
				    	{ 
			        		Action azioneA= new Action(regolecursor2.getString(1), regolecursor2.getString(3),regolecursor2.getString(4));
				    	     	applicaAzione(azioneA,this);
				    	 }					
				    	} finally {
				    	regolecursor2.close();
				    	db2.close();	
				    	}
					}
				}
				// Updated only after all rules ran. If anything threw, the old value stays and the
				// same transition is handled again on the next poll, repeating actions that
				// already ran.
				FSession.previousPOC=connectedPOC;
			} catch (Exception e) {
				e.printStackTrace();
	
			}
		}

	}
	
	private void applicaAzione( Action azioneTD, Context ctx){
		// Vibrates 250 ms for each rule applied. It then compares the action text with entries 0
		// to 3 of spinner_azioni: ringer normal, vibrate, silent, or an SMS to parameter1 with
		// text parameter2. Any other text only vibrates.
		FAndroidUtils.vibra(ctx, 250);
		String[] spinneraction=ctx.getResources().getStringArray(R.array.spinner_azioni);
		if(azioneTD.getAzione().equals(spinneraction[0]) )
		    	FAndroidUtils.AttivaSuoneria(ctx);
		if (azioneTD.getAzione().equals(spinneraction[1]) )
				FAndroidUtils.AttivaVibrazione(ctx);
		if(  azioneTD.getAzione().equals(spinneraction[2]) )
		    	FAndroidUtils.AttivaMuto(ctx);
		if (azioneTD.getAzione().equals(spinneraction[3]) )
			 FAndroidUtils.sendSMS(azioneTD.getParameter1(), azioneTD.getParameter2());
	}
	
	/**
	 * Stores the SSID as the setting named prevPOC, inserting it when the update throws.
	 */
	private void setCurrentPOC(String connectedPOC){
		DbAdapter dbWifiTutor = new DbAdapter(this);
		dbWifiTutor.open();
		try {
			dbWifiTutor.updateParameter(PREVIOUS_POC, connectedPOC);
		} catch (Exception e) {
			dbWifiTutor.createParameter(PREVIOUS_POC, connectedPOC);
		}
	}
	/**
	 * Reads the value column of the cursor's first row, giving "N.C." when the cursor is empty or
	 * reading fails.
	 */
	private String retrievePreviousPOC(Cursor previousPOCCursor){
		String previousPOC="";
		try {
			if ( previousPOCCursor.moveToFirst() ) 
			{
				previousPOC=  previousPOCCursor.getString(previousPOCCursor.getColumnIndex(DbAdapter.KEY_VALUE) );	
			}
			else previousPOC="N.C.";
		} catch (Exception e) {
			e.printStackTrace();
			previousPOC="N.C.";
		} 
		return previousPOC;
	}
	
	private String retrieveConnectedPOC(){
		WifiManager mainWifiObj = (WifiManager) getSystemService(Context.WIFI_SERVICE);		
		WifiInfo info = mainWifiObj.getConnectionInfo();
		// getSSID wraps names in double quotes, so "\"Home\"" becomes Home; with no network it
		// reports <unknown ssid>, which equals DISCONNECTED.
		return info.getSSID().replaceAll("\"","");
	}
	
	@Override
	public void onDestroy() {
		Log.i("WiFiTutor Service","Distruzione Service");
		FSession.IN_EXECUTION = false;
		super.onDestroy();
	}
	
	public List<WifiConfiguration> retrieveConfiguredNetworks(){
		WifiManager mainWifiObj= (WifiManager) getSystemService(Context.WIFI_SERVICE);	
		return mainWifiObj.getConfiguredNetworks();
	}
}
