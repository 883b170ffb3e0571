/*
 * Integer codes named for handler messages, string keys named for preferences, and id strings, all
 * package-visible.
 */
package com.ralvatro.avideoconverter;

public class Constants {
	
	static final int HANDLE_ENCODE_PROGRESS=0;
	static final int HANDLE_FINALIZE=1;
	static final int HANDLE_COPYING_FILES=5;
	static final int HANDLE_CREATING_FOLDER=6;
	static final int HANDLE_ENCODE_ERROR_FILE_NOT_SUPPORTED=7;
	
	/**
	 * These two reuse the values 0 and 1 from the codes above, so a single handler switch could
	 * not tell them apart.
	 */
	static final int HANDLE_ABRE=0;
	static final int HANDLE_CIERRA=1;

	static final String ID_APP_STARTAPP="YOUR_STARTAPP_APP_ID";
	static final String ID_DEV_STARTAPP="YOUR_STARTAPP_DEV_ID";
	static final String ID_ADMOB="";

	static final String PREF_LOW="PREF_LOW";
	static final String PREF_HI="PREF_HI";
	static final String PREF_SDCARD_OUTPUT="PREF_SDCARD_OUTPUT";
	static final String PREF_CUSTOM="PREF_CUSTOM";

}
