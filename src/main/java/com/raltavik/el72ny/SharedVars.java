package com.raltavik.el72ny;

import android.webkit.WebView;

import org.apache.cordova.DroidGap;

public class SharedVars {
	
	
	   private WebView mAppView;
	   private DroidGap mGap;
	   
	   /** Instantiate the interface and set the context */
	   public SharedVars(DroidGap gap, WebView view) {
	      mAppView = view;
	      mGap = gap;
	   }
	   
	   /** Number of unread notifications from the last server check */
	   public int getNotificationCount() {
	      
		   return AlarmReciever.notificationCount  ;
	   } 
	   public int getMsgCount() {
		      
			   return AlarmReciever.msgCount   ;
		   } 
	   public String geFullLoc() {
		      
			   return (( AlarmReciever.full_loc == null) ? "" :  AlarmReciever.full_loc);
		   } 
		  
	   
	   public void readNotifications(){
		   AlarmReciever.notificationCount = 0  ;
	   }
	   public void readMsgs(){
		   AlarmReciever.msgCount = 0  ;
	   }
	   
	}
