/*
 * Requests the hot-knowledge list by building an access URL from the caller's action prefix, the
 * getHotKnowledgeList endpoint and param, then passing it to requestGet.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class PolularScienceApiWeb extends BaseWeb {
	 public static void getHotKnowledgeList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getHotKnowledgeList.action",param);
		 requestGet(url, listener);
	 }
	 
	}
