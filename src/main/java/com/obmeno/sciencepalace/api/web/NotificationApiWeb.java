/*
 * Static wrappers for notices: the list, a detail and a delete. Each builds an access URL from the
 * action prefix, its endpoint name and param, then sends it with requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class NotificationApiWeb extends BaseWeb {
	 public static void getNoticeList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getNoticeList.action",param);
		 requestGet(url, listener);
	 }
	 
	 /**
	  * Deletion also goes through requestGet, so the notice to delete has to be named in param.
	  */
	 public static void deleteMyNotice(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"deleteMyNotice.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getNoticeInfo(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getNoticeInfo.action",param);
		 requestGet(url, listener);
	 }
	 
	}
