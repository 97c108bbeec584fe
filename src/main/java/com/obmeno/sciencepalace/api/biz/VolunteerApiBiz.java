/*
 * Builds string maps of volunteer data and sends them through VolunteerApiWeb, wrapping the
 * caller's ResultUIListener in an anonymous ResultWebListener. Transport errors and business
 * errors are forwarded unchanged. A successful JSON reply is converted by Gson into the type the
 * caller's listener reports through getType.
 */
package com.obmeno.sciencepalace.api.biz;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obmeno.sciencepalace.api.ResultUIListener;
import com.obmeno.sciencepalace.api.ResultWebListener;
import com.obmeno.sciencepalace.api.web.VolunteerApiWeb;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class VolunteerApiBiz {

	private static final String VOLUNTEER_ACTION = "volunteerInfoApiAction!";

	/**
	 * 新增志愿者信息
	 */
	public static void insertVolunteerInfo(String token, String identityType,
			String volunteerName, String fileGuid, String sex,
			String birthDate, String politicalStatus, String college,
			String major, String education, String workUnit, String joinIn,
			String speciality, int age,  final ResultUIListener listener) {
		// Every value must be a String, so the form fields go in under the server's field names,
		// e.g. sex is stored unchanged under numSex.
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		param.put("strIdentityType", identityType);
		param.put("strVolunteerName", volunteerName);
		param.put("strFileGuid", fileGuid);
		param.put("numSex", sex);
		param.put("dateBirthDate", birthDate);
		param.put("strPoliticalStatus", politicalStatus);
		param.put("strCollege", college);
		param.put("strMajor", major);
		param.put("strEducation", education);
		param.put("strWorkUnit", workUnit);
		param.put("strJoinIn", joinIn);
		param.put("strSpeciality", speciality);
		// age is the only int argument, so it is turned into text here, e.g. 25 becomes "25".
		param.put("age", String.valueOf(age));
		// null fills the URL-parameter slot of VolunteerApiWeb.insertVolunteerInfo and param fills
		// its body slot. The form map therefore reaches requestPost as the body, not
		// buildAccessUrl.
		VolunteerApiWeb.insertVolunteerInfo(VOLUNTEER_ACTION, null, param, new ResultWebListener() {
			public void onError(Request request, Exception e) {
				listener.onError(request, e);
			};

			public void onResponse(JsonElement json) {
				// The target type comes from the caller's listener, so this wrapper serves
				// whatever result class the caller expects; doSaveInfos runs only after the
				// listener has received the parsed value.
				Type type = listener.getType();
				listener.onResponse(new Gson().fromJson(json, type));
				doSaveInfos(json);
			};

			public void onBizError(int code, String describe, Request request) {
				listener.onBizError(code, describe, request);
			};

			@Override
			protected void doSaveInfos(JsonElement json) {
			}
		});
	}

	/**
	 * 获取志愿者信息
	 */
	public static void getVolunteerInfo(String token,
			final ResultUIListener listener) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("token", token);
		// Unlike the insert call, the token map goes to buildAccessUrl as URL parameters, since
		// this lookup sends no body.
		VolunteerApiWeb.getVolunteerInfo(VOLUNTEER_ACTION, param, new ResultWebListener() {
					public void onError(Request request, Exception e) {
						listener.onError(request, e);
					};

					public void onResponse(JsonElement json) {
						Type type = listener.getType();
						listener.onResponse(new Gson().fromJson(json, type));
						doSaveInfos(json);
					};

					public void onBizError(int code, String describe,
							Request request) {
						listener.onBizError(code, describe, request);
					};

					@Override
					protected void doSaveInfos(JsonElement json) {
					}
				});
	}
}
