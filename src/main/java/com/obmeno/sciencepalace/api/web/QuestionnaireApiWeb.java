/*
 * Static wrappers for the questionnaire endpoints: listing questionnaires, their questions and
 * answered questionnaires, viewing one, and submitting answers. Each builds an access URL from the
 * action prefix, its endpoint name and param. The four lookups go through requestGet, and only
 * addUserAnswer sends a body through requestPost.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class QuestionnaireApiWeb extends BaseWeb {
	 public static void getQuestionNaireList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getQuestionNaireList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getQuestionList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getQuestionList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getAnswerQuestionNaireList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getAnswerQuestionNaireList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void viewQuestionNaire(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"viewQuestionNaire.action",param);
		 requestGet(url, listener);
	 }
	 
	 /**
	  * The answers go in body for requestPost, while param still feeds buildAccessUrl.
	  */
	 public static void addUserAnswer(String action,Map<String, String> param,Map<String, String> body,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"addUserAnswer.action",param);
		requestPost(url, body, listener);
	 }
	 
	}
