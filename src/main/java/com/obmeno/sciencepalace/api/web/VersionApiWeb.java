/*
 * Requests the latest version information by building an access URL from the action prefix, the
 * getLastVersion endpoint and param, then calling requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class VersionApiWeb extends BaseWeb {
	 public static void getLastVersion(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getLastVersion.action",param);
		 requestGet(url, listener);
	 }
	}
