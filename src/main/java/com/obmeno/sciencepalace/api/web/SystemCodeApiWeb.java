/*
 * Fetches the code table by building an access URL from the caller's action prefix, the
 * getSystemCodeList endpoint and param, then passing it to requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class SystemCodeApiWeb extends BaseWeb {
	
	/**
	 * 获取码表
	 */
	 public static void getSystemCodeList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getSystemCodeList.action",param);
		 requestGet(url, listener);
	 }
}
