/*
 * Handles a push broadcast whose com.parse.Data extra is a JSON object with a version field, and
 * posts a notification that opens the app's store page. The first version received is saved in
 * shared preferences and later ones are compared with it; the result changes only the notification
 * text. Both branches post with id 1, so each new notification replaces the one before.
 */
package com.zenlevel.kuiizi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateReceiver extends BroadcastReceiver{

	private static final int NOTIFY_ME_ID = 13;

	private static final String TAG = null;

	private NotificationManager notiNotificacion = null;
	/**
	 * Version kept in preferences; on the first broadcast it is taken from the payload.
	 */
	private String version_grabada;
	private String version_servidor;
	public boolean baseDatosVacia=true;
	private String version;
	private static final String PREF_VERSION = "version";
	public static final String PREFS_NAME="MyPrefsFile";
    List versiones = new ArrayList();
    
	@Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "RECIBIENDO ");
        try {
            String action = intent.getAction();
            // If the JSON lacks "version", the JSONException is logged and no notification is
            // posted.
            String channel = intent.getExtras().getString("com.parse.Channel");
            JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));

            Log.d(TAG, "got action " + action + " on channel " + channel + " with:");
            json.keys();
            json.getString("version");
            
            	// The stored version is written once, with commit, and never updated here, so it
            	// keeps the first value seen.
            	version_grabada = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_VERSION, null);
    		   if(version_grabada!=null){
    			    Log.d(TAG, "se grabo version: " + version_grabada);
    			   
    		   }else{
    			   version_grabada = json.getString("version");
    			   context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_VERSION, json.getString("version")).commit();
    		   }
    		   Log.d(TAG, "version: " + json.getString("version"));
    		   version_servidor=json.getString("version");
    		  
            
            
            
            // Example: stored "1.2" and payload "1.3" take the else branch with the text "Otra
            // app"; on the very first broadcast both values are equal and the text is "Kuiizi
            // app".
            if(version_grabada.equalsIgnoreCase(version_servidor)){
            	 Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenlevel.kuiizi"));
 				// NEW_TASK is required because the activity is started from a receiver context
 				// rather than an activity.
 				intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 				// ONE_SHOT lets the pending intent fire once, and UPDATE_CURRENT keeps an existing
 				// one with request code 0 but replaces its extras.
 				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentMarket, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
 				
 				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
 				        .setSmallIcon(android.R.drawable.stat_notify_chat)
 				        .setContentTitle("Actualizacion disponible")
 				        .setContentText("Kuiizi app");
 		    	mBuilder.setContentIntent(pIntent);
 		    	mBuilder.setDefaults(Notification.DEFAULT_SOUND);
 		        // Tapping the notification removes it.
 		        mBuilder.setAutoCancel(true);
 				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 				// El identificador 1 sirve para no repetir notificaciones
 				mNotificationManager.notify(1,mBuilder.build());
            }else{
            	Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenlevel.kuiizi"));
 				intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 				PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentMarket, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
 				
 				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
 				        .setSmallIcon(android.R.drawable.stat_notify_chat)
 				        .setContentTitle("Actualizacion disponible")
 				        .setContentText("Otra app");
 		    	mBuilder.setContentIntent(pIntent);
 		    	mBuilder.setDefaults(Notification.DEFAULT_SOUND);
 		        mBuilder.setAutoCancel(true);
 				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 				// El identificador 1 sirve para no repetir notificaciones
 				mNotificationManager.notify(1,mBuilder.build());
            	
            	
            }

        } catch (JSONException e) {
            Log.d(TAG, "JSONException: " + e.getMessage());
        }
	}
	
	
	
}
