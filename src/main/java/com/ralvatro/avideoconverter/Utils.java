/*
 * Installs and supports the native tools the converter runs. It copies a busybox binary, a
 * CPU-matched ffmpeg and a lame library out of the APK assets into the app's files directory and
 * marks them executable, and it writes small shell scripts for commands. The constructor stores
 * the Activity in a static field that every instance and static method reads, so a Utils must be
 * built before savePreferences or the copy methods run. copyAllAssets copies busybox first because
 * getArchProcessor runs it to read /proc/cpuinfo and sets Globals.ARCH_PROCESSOR, which then picks
 * the ffmpeg build. Other methods move settings between shared preferences and Globals, and pick
 * the first listable storage path.
 */
package com.ralvatro.avideoconverter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class Utils {
	/**
	 * Shared by all instances and static methods; the most recently constructed Utils sets it.
	 */
	static Activity activity;
	
	public Utils(Activity context){
		this.activity = context;
	}
	
	public void copyAllAssets() { 
		
		////////////////////////////////////////////////////////////////////////////////
		// copy busybox to files folder, in app data directory
		////////////////////////////////////////////////////////////////////////////////
		copyAsset(Globals.EXEC_BUSYBOX, activity.getFilesDir().getAbsolutePath()+ "/" + Globals.EXEC_BUSYBOX);
     		
	    ////////////////////////////////////////////////////////////////////////////////
		// copy ffmpeg and Lame to files folder, in app data directory
		////////////////////////////////////////////////////////////////////////////////
		getArchProcessor();
		// getArchProcessor sets only ARMv6 or ARMv7. ARMv6 is also its default when cpuinfo cannot
		// be read or names neither, and that value selects the v5 builds.
		if ((Globals.ARCH_PROCESSOR.equals("ARMv6")) || (Globals.ARCH_PROCESSOR.equals("ARMv5"))){
			copyAsset (Globals.ASSET_FFMPEG_ARM_V5, activity.getFilesDir().getAbsolutePath()+ "/" + Globals.EXEC_FFMPEG);
			copyAsset (Globals.ASSET_LAME_LIB_ARM_V5, activity.getFilesDir().getAbsolutePath()+ "/" + Globals.LAME_LIB);
		
		}else{
			copyAsset (Globals.ASSET_FFMPEG_ARM_V7, activity.getFilesDir().getAbsolutePath()+ "/" + Globals.EXEC_FFMPEG);
		    copyAsset (Globals.ASSET_LAME_LIB_ARM_V7, activity.getFilesDir().getAbsolutePath()+ "/" + Globals.LAME_LIB);
		}
	} 
	
	/**
	 * Copies in 1 KB chunks until read returns -1, then flushes and closes out; in is left open
	 * for the caller to close.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException { 
	    byte[] buffer = new byte[1024];
	    int read;
	    while ((read = in.read(buffer)) != -1) { 
	      out.write(buffer, 0, read); 
	    } 
	    out.flush(); 
	    out.close();
	  } 
	
	/**
	 * Copies only when the target does not exist yet, so a file already in place, even an older
	 * one, is kept. Failures are logged, not thrown.
	 */
	public void copyAsset(String dataFileName, String fileNamePath){
				
		try{
			AssetManager assets = activity.getAssets();
			InputStream dataFile = assets.open(dataFileName);
			File soundFile = new File(fileNamePath);
			if (!soundFile.exists()){ 
		      OutputStream dataFileOS = new FileOutputStream(soundFile); 
		      try {
		        copyFile(dataFile, dataFileOS); 
		      } catch (IOException e) {
		        // A partial copy would count as installed on the next run, so it is removed.
		        dataFileOS.close();
		        soundFile.delete();
		        throw e;
		      }
		      // 0755 makes the copied binary executable so it can be run through Runtime.exec; the
		      // wait lets the caller run it at once.
		      Runtime.getRuntime().exec("chmod 0755 "+ soundFile.getAbsolutePath()).waitFor();    
			}
			dataFile.close();
		}catch(Exception e){
		  	// Some exceptions carry no message, so the exception itself is logged to show its
		  	// type.
		  	if (e.getMessage() == null)
		  		Log.e("Amp3Converter","Exception: " + e);
		  	Log.e("Amp3Converter","Exception: " + e.getMessage());}
	}
	
	public void getContextPaths(){	
		// Only builds the path from the files directory; it does not check that the file exists.
		Globals.FFMPEG_BINARY 			= activity.getFilesDir() + "/ffmpeg";
	}
	
	public void createSdExtFolder(){
		File soundFDir = new File(Globals.FOLDER_NAME);
		// mkdirs also creates missing parents and returns false without error when the folder
		// already exists, so repeated calls are harmless.
		soundFDir.mkdirs();
		soundFDir = new File(Globals.FOLDER_VERSION);
		soundFDir.mkdirs();    
	}
	
	public static int getWidhtResolution(Activity activity){
		Display display 	= activity.getWindowManager().getDefaultDisplay(); 
		// Width in pixels for the display's current orientation.
		int width 		 	= display.getWidth();
		Log.i("Amp3Converter", "Width: "+width);
		return (width);
	}
	
	public void listFiles(String folder){
		String fileName;
		String pathFileName = "";
		File soundFolderList = new File(folder);
		File[] files = soundFolderList.listFiles();
		// listFiles returns null when the folder is missing or is not a directory, and then
		// nothing is copied.
		if (files == null) return;
		for (int i=0;i<files.length;i++){
			fileName = files[i].getName();
			File soundFile = new File(pathFileName + "/"+fileName);
			try {
				InputStream in = new FileInputStream(files[i]);
				FileOutputStream out = new FileOutputStream(soundFile);
				copyFile(in, out);
				in.close();
			} catch (Exception e) {e.printStackTrace();}
	     }
	}
	
	public static void createNewVoiceFolders(String fileName){
	}
	 
	/**
	 * For example, "ffmpeg -i a.mp4 b.wav" gives "#!/system/bin/sh\nffmpeg -i a.mp4 b.wav\n"; the
	 * first line names Android's system shell.
	 */
	public String writeShellScript(String ffmpeg2wavCommand){
		String script = "#!/system/bin/sh\n";
		script = script + ffmpeg2wavCommand + "\n";
		return script;
	}
	
	public void createFile(String shellScript, String fileNameAbPath) {
		  try {  
			  Log.d("---->createFile","<Debug>Start: " + fileNameAbPath);
			  File sc = new File(fileNameAbPath);
			  sc.createNewFile();
			  // FileWriter truncates any existing content, so an earlier script at this path is
			  // replaced.
			  FileWriter fw = new FileWriter(fileNameAbPath);
		      BufferedWriter bw = new BufferedWriter(fw);
		      bw.write(shellScript);
		      bw.close();
		      fw.close();
		      // Owner only, and awaited, since the script is run right after this returns.
		      Runtime.getRuntime().exec(new String[]{"chmod", "700", fileNameAbPath}).waitFor();
		      Log.d("---->createFile","<Debug>End");
		  } catch (Exception e) {
		    // Errors are only logged, so the caller cannot tell whether the script was written.
		    Log.d("ThreadProcessFrames.createFile", e.toString());
		  }
    }
	
	 public void getArchProcessor(){
		 String s;
		 Globals.ARCH_PROCESSOR = "ARMv6";
		 Process p = null;
		 try {
			 // Runs busybox from the files directory, so its asset must be copied first; otherwise
			 // exec throws and the ARMv6 default stays.
			 String execCat = activity.getFilesDir().getAbsolutePath() + "/busybox cat /proc/cpuinfo";
			 p  = Runtime.getRuntime().exec(execCat);
			 BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			 s = br.readLine();
			 while (s != null){
			   // Lines are checked in order and the first one containing armv7 or armv6, in any
			   // case, decides. For example, "Processor : ARMv7 Processor rev 2 (v7l)" sets ARMv7.
			   if (s.toLowerCase().contains("armv7")){
		    	  Globals.ARCH_PROCESSOR = "ARMv7"; 
		    	  return;
			   }if (s.toLowerCase().contains("armv6")){
			      Globals.ARCH_PROCESSOR = "ARMv6"; 
		    	  return;
			   }
			   s = br.readLine();
			 }
			 return;
		    }catch (Exception e){
		    	Log.d("Amp3convert.Utils.getArchProcessor", e.toString());
		    	return;
		    } finally {
		    	// Also closes the process's streams.
		    	if (p != null) p.destroy();
		    }
	 }
	 
	 public void getPreferences(){
        try{	 
			SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);	
			// These defaults (hi mode on, low and custom folder off, output /sdcard) apply when a
			// key has never been saved.
			Globals.HI_MODE 					= mPrefs.getBoolean("PREF_HI", true);
			Globals.LOW_MODE 					= mPrefs.getBoolean("PREF_LOW", false);
			Globals.CUSTOM_FOLDER_MODE         = mPrefs.getBoolean("PREF_CUSTOM", false);
			Globals.SDCARD_CUSTOM_PATH = mPrefs.getString("PREF_SDCARD_OUTPUT", "/sdcard");
			
        }catch (Exception e){
		    	Log.d("Utils.getPreferences", e.toString());
        }
 }
	 
	 public static void savePreferences(){
	        try{	 
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(activity);	
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("PREF_HI", Globals.HI_MODE);
				editor.putBoolean("PREF_LOW", Globals.LOW_MODE);
				editor.putBoolean("PREF_CUSTOM", Globals.CUSTOM_FOLDER_MODE);
				editor.putString("PREF_SDCARD_OUTPUT", Globals.SDCARD_CUSTOM_PATH);
				// commit writes synchronously; its result is ignored. The keys match
				// getPreferences, so saving and then loading restores the same Globals values.
				editor.commit();
	        }catch (Exception e){
			    	Log.d("Utils.getPreferences", e.toString());
	        }
	 }
	 
	 public static String checkSdcardsPath(){
		 try{
				// Returns the first entry whose listFiles is non-null, that is, an existing
				// directory that can be listed. It returns null when none qualifies or on any
				// error.
				for (int i=0; i<Globals.SDCARDS.size(); i++){
					File sdcard = new File((String) Globals.SDCARDS.get(i));
					File [] folder = sdcard.listFiles();
						if (folder != null){
						return (String) Globals.SDCARDS.get(i);
						}
				}
				return null;			
			}catch (Exception e){
			    return null;
			}
		 }
	 
	 // Returns 0 if an odex file of this package exists under /data/app, 1 otherwise
	 public Integer removeLuckyPatcher(){
			
			int i;
			String luckyXml;
			try{
				String mBusybox = activity.getFilesDir().getAbsolutePath()+ "/busybox";
				for (i=1; i<6;i++){
					// For i=1 this lists /data/app/com.ralvatro.avideoconverter-1.odex; suffixes 1
					// to 5 are tried.
					luckyXml = mBusybox + " ls /data/app/com.ralvatro.avideoconverter-"+String.valueOf(i)+".odex ";
					// Any non-empty output counts as a match; a null or empty result moves on to
					// the next suffix.
					String mIsPackage = Shell.exec(luckyXml);
					if (mIsPackage != null && !mIsPackage.equals("")){
						return 0;
					}
				}
			} catch (Exception e) {
				Log.d("AScrecorder admob start"	, "exception e:" + e.getMessage());
			}
			
			// Reached when no suffix matched or an exception ended the loop.
			return 1;
	    }
}
