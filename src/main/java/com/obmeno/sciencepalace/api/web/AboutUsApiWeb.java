/*
 * Requests the about-us content by building an access URL from the action prefix, the getAboutUs
 * endpoint and param, then passing it to requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class AboutUsApiWeb extends BaseWeb {

	public static void getAboutUs(String action, Map<String, String> param,
			BaseWebResultListener listener) {
		String url = buildAccessUrl(action, "getAboutUs.action", param);
		requestGet(url, listener);
	}
	

}
