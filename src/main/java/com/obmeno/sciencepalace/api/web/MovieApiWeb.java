/*
 * Static wrappers for movie data: the movie list, a movie's detail, the cinema list and a movie
 * picture URL. Each builds an access URL from the caller's action prefix, its endpoint name and
 * param, then passes it to requestGet, so every input travels in param.
 */
package com.obmeno.sciencepalace.api.web;

import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWeb;
import com.obmeno.sciencepalace.utils.base.okhttp3.BaseWebResultListener;

import java.util.Map;

public class MovieApiWeb extends BaseWeb {
	 public static void getMovieList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getMovieList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getMovieDetail(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getMovieDetail.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getCinemaList(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getCinemaList.action",param);
		 requestGet(url, listener);
	 }
	 
	 public static void getMoviePictureUrl(String action,Map<String, String> param,
				BaseWebResultListener listener){
		 String url=buildAccessUrl(action,"getMoviePictureUrl.action",param);
		 requestGet(url, listener);
	 }
	
	}
