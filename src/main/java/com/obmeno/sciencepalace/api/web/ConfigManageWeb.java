/*
 * Fetches visit notes for individual or group visits. Each call builds an access URL from the
 * action prefix, its endpoint name and param, then passes it to requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class ConfigManageWeb extends BaseWeb {
	 public static void searchVisitNotes(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"searchVisitNotes.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void searchGroupVisitNotes(String action,Map<String, String> param, BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"searchGroupVisitNotes.action",param);
		 requestGet(url, listener);
	 }
	 
	}
