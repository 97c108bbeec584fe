/*
 * Requests the news list by building an access URL from the action prefix, the getNewsInfoList
 * endpoint and param, then passing it to requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class HotNewsApiWeb extends BaseWeb {
	 public static void getNewsInfoList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getNewsInfoList.action",param);
		 requestGet(url, listener);
	 }
	}
