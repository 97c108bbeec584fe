/*
 * Static wrappers for the booking endpoints, each pairing the caller's action prefix with a fixed
 * endpoint name in buildAccessUrl. Lookups go through requestGet with only URL parameters. The
 * personal booking, group booking and cancel calls also send a body map through requestPost.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class BookingApiWeb extends BaseWeb {
	 /**
	  * Any filters for the limit lookup must be placed in param, because no body is sent.
	  */
	 public static void searchBookingLimitNumber(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"searchBookingLimitNumber.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void insertBookingInfoPersenal(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"insertBookingInfoPersenal.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 public static void insertBookingInfoGroup(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"insertBookingInfoGroup.action",param);
		 requestPost(url, body, listener);
	 }
	 
	 
	 public static void getMyBookingList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getMyBookingList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getBookingInfo(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getBookingInfo.action",param);
		 requestGet(url, listener);
	 }

	/**
	 * cancelBooking has the same param-plus-body shape as the two insert calls.
	 */
	public static void cancelBooking(String action, Map<String, String> param, Map<String, String> body,
			BaseWebResultListener listener) {
		 String url=buildAccessUrl(action,"cancelBooking.action",param);
		 requestPost(url, body, listener);
	}
	}
