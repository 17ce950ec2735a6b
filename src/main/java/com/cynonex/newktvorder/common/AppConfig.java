/*
 * Persists the app's settings (first-launch flag, gesture guide flag and timeout, prompt and log
 * switches, a unique ID, the server address and port, and two push identifiers) as key-value pairs
 * in the preference store named by AppConstants.AppConfigPath. getAppConfig lazily creates one
 * shared instance, which keeps the Context from its first call. Each getter or setter then builds
 * a new SharePreferenceUtil on that store and reads or writes one fixed key, so values outlive the
 * instance. Getters return a built-in default when their key is absent.
 */
package com.cynonex.newktvorder.common;

import android.content.Context;

import com.cynonex.EvFramework.util.io.SharePreferenceUtil;

public class AppConfig {
	/**
	 * The single shared instance; it stays null until the first getAppConfig call.
	 */
	private static AppConfig appConfig;
	/**
	 * Only the first caller's Context is stored. Contexts passed on later calls are ignored, so
	 * every read and write goes through that first one.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();	
			appConfig.mContext = context;
		}
		return appConfig;
	}
	
	/**
	 * Set once, in getAppConfig. Every instance method uses it to open the named preference store.
	 */
	private Context mContext;
	
	/**
	 * Uses the library's one-argument constructor. None of the instance methods here use this
	 * overload; they all pass AppConfigPath.
	 */
	public static SharePreferenceUtil getSharedPreferences(Context context){
		return new SharePreferenceUtil(context);
		
	}
	public static SharePreferenceUtil getSharedPreferences(Context context,String name){
		return new SharePreferenceUtil(context,name);
		
	}

	/**
	 * Defaults to true when the key has never been written, so a fresh install reports a first
	 * start until setFirstStart(false) is stored.
	 */
	public boolean isFirstStart(){
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("IS_FIRST_LAUNCHED", true);
		
	}
	public void setFirstStart(boolean isFrist){
		 getSharedPreferences(mContext,AppConstants.AppConfigPath).
		 setValue("IS_FIRST_LAUNCHED", isFrist);
		
	}
	public boolean isShowedGestureGuide() {
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("IS_SHOWED_GESTURE_PASSWORD", false);
	}
	
	public void setShowedGestureGuide(boolean isShowed) {
		getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("IS_SHOWED_GESTURE_PASSWORD", isShowed);
	}
	public int getGestureTimeOut() {
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("GESTURE_TIMEOUT", 0);
	}
	
	public void setGestureTimeOut(int time) {
		getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("GESTURE_TIMEOUT", time);
	}
	public boolean isShowPrompt(){
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("IS_SHOWPROMPT", true);
	}
	public void setShowPrompt(boolean isShowPrompt){
		getSharedPreferences(mContext,AppConstants.AppConfigPath).
		setValue("IS_SHOWPROMPT", isShowPrompt);
	}
	/**
	 * Defaults to an empty string when unset, as do the IP, port and push IDs, so callers must
	 * check for empty before use.
	 */
	public String getUniqueID(){
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("UNIQUEID", "");	
	}
	public void setUniqueID(String aID){
		 getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("UNIQUEID", aID);
	}
	public String getIP(){
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("SERVER_IP", "");	
	}
	public void setIP(String aIPAddr){
		 getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("SERVER_IP", aIPAddr);
	}
	/**
	 * The port is stored as a String, so a caller must parse it before using it as a number.
	 */
	public String getPort(){
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("SERVER_PORT", "");	
	}
	public void setPort(String aPort){
		getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("SERVER_PORT", aPort);
	}

	/**
	 * Logging counts as on when the key has never been written.
	 */
	public boolean isSaveLog(){
		return getSharedPreferences(mContext,AppConstants.AppConfigPath).getValue("IS_SAVELOG", true);
	}
	public void setSaveLog(boolean isLog){
		 getSharedPreferences(mContext,AppConstants.AppConfigPath).
		 setValue("IS_SAVELOG", isLog);
	}
	public String getBaiPushUserID(){
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("BP_USERID", "");
	}
	public void setBaiPushUserID(String userID){
		getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("BP_USERID", userID);
	}
	public String getBaiPushChannelID(){
		return getSharedPreferences(mContext, AppConstants.AppConfigPath).getValue("BP_CHANNELID", "");
	}
	public void setBaiPushChannelID(String channelID){
		getSharedPreferences(mContext,AppConstants.AppConfigPath).setValue("BP_CHANNELID", channelID);
	}
}
