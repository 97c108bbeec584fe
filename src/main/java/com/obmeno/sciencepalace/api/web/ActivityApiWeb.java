/*
 * Static wrappers for the activity endpoints. Each builds an access URL from the caller's action
 * prefix, a fixed endpoint name and param, then sends it with requestGet or requestPost and
 * reports to the given listener.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class ActivityApiWeb extends BaseWeb {
	 /**
	  * The list, detail and personal-list calls carry all their input in param, since they take no
	  * body.
	  */
	 public static void getHomeActivities(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getActivityInfoList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getActivityInfo(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getActivityInfo.action",param);
		 requestGet(url, listener);
	 }
	 
	 /**
	  * The sign-up and cancel calls take two maps: param goes into the access URL, and body is
	  * handed to requestPost.
	  */
	 public static void addActivityUser(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"addActivityUser.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 public static void cancelActivity(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"cancelActivity.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 
	 public static void getMyActivityInfoList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getMyActivityInfoList.action",param);
		 requestGet(url, listener);
	 }
	}
