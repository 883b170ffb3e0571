/*
 * Builds the file browser rows on MainActivity and finds mounted storage. The two mount scanners
 * run the mount command and append each mount point found on a vfat or fuse line to
 * Globals.SDCARDS. addFolderToLayout and addFileToLayout each append one row plus a separator to
 * activity.linearFiles. Tapping a folder row extends activity.SDCARD_PATH and has the activity
 * rebuild the list, while tapping a file row opens the resolution dialog for that path. Rows take
 * their icon size and separator height from Globals, so those must be set before any row is added.
 */
package com.ralvatro.avideoconverter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileSystem {
	
	MainActivity activity;
	
	public FileSystem(MainActivity activity) {
		this.activity=activity;
	}

	/**
	 * For "/dev/x /mnt/sdcard vfat rw" the text between the first space and "vfat" trims to
	 * "/mnt/sdcard". For "/dev/x on /mnt/sdcard type vfat" the leading word "on" and the trailing
	 * word "type" are removed first. Results are appended to Globals.SDCARDS without checking for
	 * duplicates.
	 */
	public void getMountedSdcardsFat() {
	    
        Process process = null;
        String out;
        String exec = Globals.MOUNT_BINARY;
        try {
            // The mount command lists one mount per line on standard output, and the loop reads it
            // until end of stream.
            process = Runtime.getRuntime().exec(exec);
            InputStream is = process.getInputStream();
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader stdout = new BufferedReader(reader);

            out = stdout.readLine();
            Log.d("Amp3Converter", "Begin parse stdout: " + out);

            while (out != null) {
              if(out.contains("vfat")){
                  // Everything from the first space onward is kept, which drops the device field.
                  // A vfat line with no space makes substring throw, and the catch ends the scan.
                  String SDCARD = out.substring(out.indexOf(" "));
                  SDCARD = SDCARD.substring(0,SDCARD.indexOf("vfat"));
                  // The leading on and the trailing type are stripped only when both words appear
                  // somewhere in the slice, and the regexes remove them only at the ends. A line
                  // in the form /dev/x /mnt/sdcard vfat has no type, so it skips this step.
                  if(SDCARD.contains("on") && SDCARD.contains("type")){
                      SDCARD = SDCARD.replaceFirst("^\\s*on\\s", "");
                      SDCARD = SDCARD.replaceFirst("\\stype\\s*$", "");
                  }
                  SDCARD = SDCARD.trim();
                  // Empty results are skipped. For /dev/x vfat rw, the slice is a single space
                  // before vfat and trims to an empty string.
                  if(SDCARD!=null && !SDCARD.equals("")){
                      Globals.SDCARDS.add(new String(SDCARD));
                      Log.d("Amp3Converter", "detected sdcard: " + SDCARD);
                  }
              }
              out = stdout.readLine();
            }
        } catch (Exception e) {
            // Any exception, from starting the binary or from parsing one line, ends the whole
            // scan. Mount points already added stay in SDCARDS.
            Log.d("Amp3Converter", "mount scan stopped: " + e);
        } finally {
            // Also closes the process's streams.
            if (process != null) process.destroy();
        }
    }
	
	/**
	 * Same parsing as getMountedSdcardsFat, except the filesystem word is matched
	 * case-insensitively, so fuseblk or FUSE lines also count. The cut is made at the first fuse
	 * anywhere after the first space, so /dev/fuse /mnt/fuse/x type fuse yields /mnt/. Running
	 * both scanners can add the same path twice, because neither one checks SDCARDS.
	 */
	public void getMountedSdcardsFuse() {
	    
        Process process = null;
        String out;
        String exec;
        
        exec = Globals.MOUNT_BINARY;
        
        try {
            process = Runtime.getRuntime().exec(exec);
            InputStream is = process.getInputStream();
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader stdout = new BufferedReader(reader);

            out = stdout.readLine();
            Log.d("Amp3Converter", "Begin parse stdout: " + out);

            while (out != null) {
              if(out.toLowerCase().contains("fuse")){
                  String SDCARD = out.substring(out.indexOf(" "));
                  SDCARD = SDCARD.substring(0,SDCARD.toLowerCase().indexOf("fuse"));
                  if(SDCARD.contains("on") && SDCARD.contains("type")){
                      SDCARD = SDCARD.replaceFirst("^\\s*on\\s", "");
                      SDCARD = SDCARD.replaceFirst("\\stype\\s*$", "");
                  }
                  SDCARD = SDCARD.trim();
                  if(SDCARD!=null && !SDCARD.equals("")){
                  Globals.SDCARDS.add(new String(SDCARD));
                  Log.d("Amp3Converter", "detected sdcard: " + SDCARD);
                  }
              }
              out = stdout.readLine();
            }
        } catch (Exception e) {
            Log.d("Amp3Converter", "mount scan stopped: " + e);
        } finally {
            if (process != null) process.destroy();
        }
    }
    /**
     * Appends one clickable folder row and then a separator to activity.linearFiles, so rows and
     * separators alternate in the order of the calls.
     */
    public void addFolderToLayout(final String folderName) {
        // Make the lines between the entries
        LinearLayout layoutProcessSeparator = new LinearLayout(activity);
        layoutProcessSeparator.setMinimumHeight(Globals.SEPARATOR_SIZE);
        layoutProcessSeparator.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.border6_dark_blue));

        /***********************
         * Add a new folder (LinearLayout -> Image, Text)
         ********************************/
        final LinearLayout inodeLinear = new LinearLayout(activity);
        // 0 is LinearLayout.HORIZONTAL, so the icon and the name sit side by side.
        inodeLinear.setOrientation(0);
        TextView textViewFolder = new TextView(activity);

        // Logo layout
        final ImageButton folderImage = new ImageButton(activity);
        LinearLayout layoutImage = new LinearLayout(activity);
        // The params are copied from linearFiles and only height and width are overridden, which
        // makes the icon box SIZE_ICON square.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(activity.linearFiles.getLayoutParams());

        // Set the size of the logo
        params.height = Globals.SIZE_ICON;
        params.width = Globals.SIZE_ICON;
        folderImage.setMaxHeight(Globals.SIZE_ICON);
        folderImage.setMinimumHeight(Globals.SIZE_ICON);
        folderImage.setMaxWidth(Globals.SIZE_ICON);
        folderImage.setMinimumWidth(Globals.SIZE_ICON);
        layoutImage.setLayoutParams(params);
        layoutImage.addView(folderImage);

        // Logo of the folder
        folderImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.folder2));
        final String nameDir = folderName;
        textViewFolder.setTextColor(Color.parseColor("#BCFCFF"));
        textViewFolder.setText(nameDir);
        textViewFolder.setPadding(20, 0, 0, 0);

        // Add the views
        inodeLinear.addView(layoutImage);
        inodeLinear.addView(textViewFolder);
        inodeLinear.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.selectorfile));

        // Add the listener to enter the folder
        inodeLinear.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
            {
                // Here the user has chosen a folder.
                // The directory of the folder is in activity.SDCARD_PATH
                // The name of the folder is in the variable "nameDir"

                // We enter in this folder
                activity.SDCARD_PATH = activity.SDCARD_PATH + "/" + nameDir;
                // The path grows by one segment per tap, so /sdcard plus DCIM gives /sdcard/DCIM.
                // initFileSystem then rebuilds the list for that path, and nothing here ever
                // removes a segment.
                activity.initFileSystem(activity.SDCARD_PATH);
            }
        });
        // Add all views to the main layout
        activity.linearFiles.addView(inodeLinear);
        activity.linearFiles.addView(layoutProcessSeparator);
    }
    /**
     * Uses the same row layout as a folder, but the icon depends on the name, and a tap opens the
     * resolution dialog instead of entering a directory.
     */
    public void addFileToLayout(final String fileName) {
        // Make the lines between the entries
        LinearLayout layoutProcessSeparator = new LinearLayout(activity);
        layoutProcessSeparator.setMinimumHeight(Globals.SEPARATOR_SIZE);
        layoutProcessSeparator.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.border6_dark_blue));

        /***********************
         * Add a new file (LinearLayout -> Image, Text)
         ********************************/
        final LinearLayout inodeLinear = new LinearLayout(activity);
        inodeLinear.setOrientation(0);
        TextView textViewFile = new TextView(activity);
        textViewFile.setPadding(20, 0, 0, 0);

        // Logo layout
        final ImageButton fileImage = new ImageButton(activity);
        LinearLayout layoutImage = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(activity.linearFiles.getLayoutParams());

        // Set the size of the logo
        params.height = Globals.SIZE_ICON;
        params.width = Globals.SIZE_ICON;
        fileImage.setMaxHeight(Globals.SIZE_ICON);
        fileImage.setMinimumHeight(Globals.SIZE_ICON);
        fileImage.setMaxWidth(Globals.SIZE_ICON);
        fileImage.setMinimumWidth(Globals.SIZE_ICON);
        layoutImage.setLayoutParams(params);
        layoutImage.addView(fileImage);

        // Logo of the file
        fileImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.datapic2));
        final String nameFile = fileName;
        // Lowercased only for the icon match, so A.MP4 gets the video icon while the label and the
        // path keep the original case.
        String nametolowuer = fileName.toLowerCase();

        getFileImage(nametolowuer, fileImage);

        fileImage.setMinimumWidth(Globals.SIZE_ICON);
        fileImage.setMinimumHeight(Globals.SIZE_ICON);
        textViewFile.setTextColor(Color.parseColor("#BCFCFF"));
        textViewFile.setText(fileName);

        // Add the listener to ask for the output resolution
        inodeLinear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The full path is built from SDCARD_PATH when the row is tapped, not when it is
                // made, so it uses whatever directory the activity holds at that moment.
                AlertResolutionsConfirm alertConfirm = new AlertResolutionsConfirm(activity, nameFile,
                            (activity.SDCARD_PATH + "/" + nameFile));
                        alertConfirm.showConfirmDialog();
            }
        });
        inodeLinear.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.backgroundblue));

        inodeLinear.addView(layoutImage);
        inodeLinear.addView(textViewFile);

        // Add all views to the main layout
        activity.linearFiles.addView(inodeLinear);
        activity.linearFiles.addView(layoutProcessSeparator);

    }

	
	/**
	 * Matches the extensions as substrings anywhere in the lowercased name, so clip.mp4.txt still
	 * gets the video icon. Audio is tested second, so a.mp3.avi ends with the audio icon. A name
	 * matching neither list keeps the generic icon the caller set.
	 */
	private void getFileImage(String fileName, ImageButton fileImage) {

        // Image video
        if (fileName.contains(".avi") || fileName.contains(".mp4") || fileName.contains(".mpg")
                || fileName.contains(".mov") || fileName.contains(".3gp") || fileName.contains(".3gpp")
                || fileName.contains(".m4v") || fileName.contains(".wmv") || fileName.contains(".flv")) {
            fileImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.videopic2));
        }

        // Image audio
        if (fileName.contains(".wav") || fileName.contains(".aif") || fileName.contains(".mp3")
                || fileName.contains(".pcm") || fileName.contains(".raw") || fileName.contains(".mp2")
                || fileName.contains(".raw") || fileName.contains(".aac") || fileName.contains(".m4a")
                || fileName.contains(".ogg") || fileName.contains(".wma")) {
            fileImage.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.audiopic2));
        }
    }
}
