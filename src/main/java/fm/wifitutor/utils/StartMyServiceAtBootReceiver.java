package fm.wifitutor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import fm.wifitutor.db.DbAdapter;
import fm.wifitutor.services.WifiTutorMainService;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
    	if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
    		DbAdapter wifiAdapter = new DbAdapter(context);
	    	wifiAdapter.open();
	    	
	    	String stato = null;
	    	
	    	Cursor parameterCursor = wifiAdapter.fetchParameterByFilter("GENERAL_STATE");
			// When several rows match, the last row's value wins; with no rows, stato stays null
			// and only the error is logged.
			while(parameterCursor.moveToNext()){
				stato=parameterCursor.getString(parameterCursor.getColumnIndex("value"));
			}
			parameterCursor.close();
			wifiAdapter.close();
			
			if(stato!=null){
				// Only an exact _STARTED_STATE value restarts the service after boot.
				if(stato.equals("_STARTED_STATE")){
					Intent serviceIntent = new Intent(context, WifiTutorMainService.class);
					context.startService(serviceIntent);
				}
			}else Log.e("ERRORE","Nullooooo");
	    	
    	}
    }
}
