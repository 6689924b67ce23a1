/*
 * Static helpers that act on the device (vibration, ringer mode, SMS), plus an activation check.
 * verifyActivation reads the activation state and first-activation date from a properties file. It
 * turns them into one of the FSession activation constants.
 */
package fm.wifitutor.services;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.SmsManager;

import fm.wifitutor.utils.PropertyManager;

import java.util.Calendar;

public class FAndroidUtils {


	public static void vibra(Context ctx, int milliseconds) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		
		vibrator.vibrate(milliseconds);
	}
	
	
	public static void AttivaSuoneria(Context ctx){
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);    
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	
	public static void AttivaVibrazione(Context ctx){
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);    
		audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}
	
	
	public static void AttivaMuto(Context ctx){
		 AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);    
	    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}
	
	public static void sendSMS(String numero, String testo){
		
		SmsManager smsManager = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the caller gets no result for the message.
        smsManager.sendTextMessage(
        		numero, 
        		null, 
        		testo, 
        		null, 
        		null);
	}
	
	public static int verifyActivation() {
		
		PropertyManager pm=new PropertyManager("wifitutor.properties");
		
		String dataPrimaAttivazione=pm.readProperties(FSession.DATA_PRIMA_ATTIVAZIONE);
	
		int statoAttivazione=pm.readPropertiesInt(FSession.ACTIVATION_STATE);
		
		
		// Any stored state other than ATTIVATO is recomputed from the date, so until activation
		// the result depends only on the date.
		if (statoAttivazione!=FSession.ATTIVATO)
		{
			int giorniTraDate=calcolaGiorniTraDate(dataPrimaAttivazione);
			if (giorniTraDate<90) statoAttivazione=FSession.EVALUATION;			
			else statoAttivazione=FSession.SCADUTO;
		}
		else statoAttivazione=FSession.ATTIVATO;
		return statoAttivazione;
	}
	
	private static int calcolaGiorniTraDate(String dataPrimaAttivazione){
		// data nel formato gg/mm/aaaa
		Calendar primaAtt=Calendar.getInstance();
		// The input must be zero-padded dd/mm/yyyy; the month is shifted to Calendar's 0-based
		// index.
		primaAtt.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dataPrimaAttivazione.substring(0, 2)));
		primaAtt.set(Calendar.MONTH,Integer.parseInt(dataPrimaAttivazione.substring(3, 5))-1);
		primaAtt.set(Calendar.YEAR,Integer.parseInt(dataPrimaAttivazione.substring(6, 10)));
		Calendar today=Calendar.getInstance();
		// Both calendars carry the current time of day, so the difference is whole days, and
		// integer division truncates the milliseconds between the two getInstance calls.
		long days=(today.getTimeInMillis()-primaAtt.getTimeInMillis())/(1000*60*60*24);
		// Adds 30 to the elapsed days. With verifyActivation's limit of 90, a date 59 days back
		// gives 89 and EVALUATION, while 60 days back gives 90 and SCADUTO.
		days+=30;
		return (int)days;
	}
}
