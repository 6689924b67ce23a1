/*
 * Restores the main service after a device reboot by reading the saved general-state parameter
 * from the database and starting the service only when that value equals the started state.
 */
package fm.wifitutor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import fm.wifitutor.db.DbAdapter;
import fm.wifitutor.services.FSession;
import fm.wifitutor.services.WifiTutorMainService;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
    	if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
    		DbAdapter wifiAdapter = new DbAdapter(context);
	    	wifiAdapter.open();
	    	
	    	String stato = null;
	    	
	    	Cursor parameterCursor = wifiAdapter.fetchParameterByFilter(FSession.GENERAL_STATE);
			// If several rows match, the last row's value wins; with no rows, stato stays null and
			// the error branch below runs.
			while(parameterCursor.moveToNext()){
				stato=parameterCursor.getString(parameterCursor.getColumnIndex(DbAdapter.KEY_VALUE));
			}
			// The cursor is closed before the adapter that produced it.
			parameterCursor.close();
			wifiAdapter.close();
			
			if(stato!=null){
				if(stato.equals(FSession.STARTED_STATE)){
					Intent serviceIntent = new Intent(context, WifiTutorMainService.class);
					context.startService(serviceIntent);
				}
			}else Log.e("ERRORE","Nullooooo");
	    	
    	}
    }
}
