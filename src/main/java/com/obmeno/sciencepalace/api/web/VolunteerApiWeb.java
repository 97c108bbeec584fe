/*
 * Endpoints behind VolunteerApiBiz. The insert call builds its URL from action and param and posts
 * body. The info lookup sends only URL parameters through requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class VolunteerApiWeb extends BaseWeb {
	/**
	 * 新增志愿者信息
	 */
	public static void insertVolunteerInfo(String action,Map<String, String> param, Map<String, String> body,
			BaseWebResultListener listener) {
		// VolunteerApiBiz passes null for param here and puts the form fields in body.
		String url = buildAccessUrl(action, "insertVolunteerInfo.action", param);
		requestPost(url, body, listener);
	}

	/**
	 * 获取志愿者信息
	 */
	public static void getVolunteerInfo(String action,Map<String, String> param,
			BaseWebResultListener listener) {
		String url = buildAccessUrl(action, "getVolunteerInfo.action", param);
		requestGet(url, listener);
	}

}
