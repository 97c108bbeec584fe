/*
 * Static wrappers for exhibit data: the list, a detail and a list by code. Each builds an access
 * URL from the caller's action prefix, its endpoint name and param, then calls requestGet with the
 * listener.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class ExhibitsApiWeb extends BaseWeb {
	 public static void getExhibitsList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getExhibitsList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getExhibitsDetail(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getExhibitsDetail.action",param);
		 requestGet(url, listener);
	 }
	 
	 /**
	  * The code that selects the exhibits must be supplied in param, because param is the only
	  * input.
	  */
	 public static void getExhibitsListByCode(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getExhibitsListByCode.action",param);
		 requestGet(url, listener);
	 }
	}
