package com.raltavik.el72ny;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.webkit.CookieManager;

import java.util.Calendar;

import org.apache.cordova.DroidGap;

@SuppressWarnings("deprecation")
public class MainAct extends DroidGap implements LocationListener {
    
	
	public static String start_url = null ;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        super.init();
        
        SharedVars mc = new SharedVars(this,appView);
        appView.addJavascriptInterface(mc,"MyCls");
        
       
        String cookie=CookieManager.getInstance().getCookie(AlarmReciever.domain);
   	  
    	
        // a stored session cookie means the user is already logged in
        if (start_url == null) {
        	if  (cookie!= null && cookie.length() > 0)
        	super.loadUrl("file:///android_asset/www/problems_index.html");
        	else
        	super.loadUrl("file:///android_asset/www/login.html");
        	
        } else super.loadUrl(start_url);
        
        
        scheduleNotification();
     
    }
    
    
    
    
    public void scheduleNotification() {
    	
			  	 AlarmReciever.locMng = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			  	 Criteria criteria= new Criteria();
			  	 AlarmReciever. provider = AlarmReciever.locMng.getBestProvider(criteria,true);
			  	  
			  	
			  	 if (null != AlarmReciever.provider ) {
			  	 
			  	 AlarmReciever.locMng.requestLocationUpdates(AlarmReciever.provider, 35000,10, this);
			  	 }

        Intent intent = new Intent(this, AlarmReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        Calendar current = Calendar.getInstance();
       
        
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);                   
        alarmManager.cancel(pendingIntent);
        // first check after 6 seconds, then every 15 minutes
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, current.getTimeInMillis() +6000 , AlarmManager.INTERVAL_FIFTEEN_MINUTES , pendingIntent); 
        
    }
 
    
	  @Override
	  public void onDestroy() {
		  AlarmReciever.locMng.removeUpdates(this);
		  super.onDestroy();
			}
	   
	  public void onLocationChanged(Location location) {
		  AlarmReciever.location = location;
			} 
	   
	  public void onProviderDisabled(String provider) {
		 
			} 
	   
	  public void onProviderEnabled(String provider) {
			} 
	   
	  public void onStatusChanged(String provider, int status, Bundle extras) {
		 
			}
}
