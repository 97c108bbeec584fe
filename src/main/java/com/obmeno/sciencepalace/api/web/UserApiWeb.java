/*
 * Static wrappers for the account endpoints: registration, login, profile lookup, logout, password
 * change, file upload and profile update. Each builds an access URL from the action prefix, its
 * endpoint name and param. The profile lookup and logout go through requestGet, while the calls
 * that submit data also pass a body map to requestPost.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class UserApiWeb extends BaseWeb {
	 /**
	  * The method name and the endpoint differ here: register calls registerUser.action.
	  */
	 public static void register(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"registerUser.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 public static void login(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"login.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 /**
	  * getUserInfo maps to the getMyInfo.action endpoint.
	  */
	 public static void getUserInfo(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getMyInfo.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void logout(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"logout.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void updatePassWord(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"updatePassWord.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 /**
	  * uploadFile has the same signature as the other posts: its data is a map of strings handed
	  * to requestPost.
	  */
	 public static void uploadFile(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"uploadFile.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 public static void updateUser(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"updateUser.action",param);
		 requestPost(url, body, listener);
	 }
	}
