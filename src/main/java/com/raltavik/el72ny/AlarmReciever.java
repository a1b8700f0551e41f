package com.raltavik.el72ny;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AlarmReciever extends BroadcastReceiver {

		public static String domain = "https://www.fieldnote.example" ;
	public static Location location;
	public static LocationManager locMng;
	public static String provider;
	
	static Context mcontext;
	 public static String res="none";
	 public static String outy="none";
	 
	 public static int notificationCount=0 ;
	 public static int msgCount=0;
	 public static String full_loc = null ;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext = context ;
		if (provider != null) {
			Log.d("location", location+"l");
			
			
		if(location != null)	new CheckNotificationTask().execute();
			
		}

}
public static void notify(String texty) {
	Log.d("notify", texty );
	
	if (mcontext != null){
		Log.d("notify22", texty );
		
		MainAct.start_url = "file:///android_asset/www/problems_index.html";
	NotificationManager nm = (NotificationManager) mcontext.getSystemService( Context.NOTIFICATION_SERVICE);
	Notification myNotification  = new Notification(R.drawable.ic_launcher, "Notification!", System.currentTimeMillis());
	String notificationTitle = "New from Fieldnote";
	res = texty ;
	
	Intent myIntent = new Intent(mcontext, MainAct.class);
	
	PendingIntent pendingIntent = PendingIntent.getActivity(mcontext, 0, myIntent, 0);
	
	
	myNotification.defaults |= Notification.DEFAULT_SOUND;
	myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	
	myNotification.setLatestEventInfo(mcontext, notificationTitle, texty, pendingIntent);
	nm.notify((int)System.currentTimeMillis(),myNotification);
	
	// the context is only used for one notification per alarm
	mcontext = null ;
	}
}

/** Returns "lat,lng,adminArea,country" for the current location, or null. */
public String getLoc(){
	 Geocoder geo =  new Geocoder(mcontext,Locale.ENGLISH);
	String myloc = null ;
	 try {
		List<Address> address = geo.getFromLocation(location.getLatitude(), location.getLongitude(),4);
		if (address.size() > 0)  {
			myloc = (location.getLatitude() + "," + location.getLongitude() + "," + address.get(0).getAdminArea() + "," + address.get(0).getCountryName() );
		
		} else myloc = null ;
		 
	}catch (Exception e){
		
	};
	 
	return myloc ;
	
	
}



class  CheckNotificationTask extends AsyncTask<String, Void, String> {
	

	protected String doInBackground(String... params) {
		
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(domain + "/users/update_location.json");

		 String loc = getLoc();

			 if (loc == null) return null  ;  
        
	try {
			 
			 full_loc = loc ;
			  
			 
	     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	     
	     
	     nameValuePairs.add(new BasicNameValuePair("location", loc));
			     
			     httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			     
			    // send the session cookie of the web view along
			    String cookie=CookieManager.getInstance().getCookie(domain);
			   
		          httppost.addHeader("Cookie", cookie);
			
		
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        String body = EntityUtils.toString(entity);
        Log.d("response server",body);
        
        
        JSONObject obj = new JSONObject(body);
        int notif = obj.getInt("notifications");
        int conv = obj.getInt("conversations");
        notificationCount = notif ;
        msgCount = conv ;
        String ret = "";
        if (notif > 0) ret = ret + " " + notif + " Notifications";
        if (conv > 0) ret = ret + " " + conv + " New Messages";
        
        
        if (ret.length() >= 1) return ret;
        else return null;
        
}
catch (Exception e) {
        return null;
}
	
}
	
	
	
	protected void onPostExecute(String response) {
		if (response !=null) AlarmReciever.notify(response);
		
		
	}
	
}
}
