/*
 * Process-wide mutable state shared through static fields: binary and asset names, the detected
 * storage list, mode and resolution choices, and layout sizes. Resolutions are colon-separated
 * pairs such as 640:360, and PHONE_RES and MOVIE_RES are filled at runtime by the resolution
 * dialog.
 */
package com.ralvatro.avideoconverter;

import java.util.ArrayList;
import java.util.List;

public class Globals {


    static String FOLDER_VERSION = "";
    static String FOLDER_NAME = "";

    static String FFMPEG_BINARY = "";


    static String ASSET_FFMPEG_ARM_V5 = "armv5ffmpeg";
    static String ASSET_FFMPEG_ARM_V7 = "armv7ffmpeg";
    static String ASSET_LAME_LIB_ARM_V5 = "armv5libmp3lame.so";
    static String ASSET_LAME_LIB_ARM_V7 = "armv7libmp3lame.so";

    static String EXEC_FFMPEG = "ffmpeg";
    static String EXEC_BUSYBOX = "busybox";
    static String LAME_LIB = "libmp3lame.so";
    static String MOUNT_BINARY = "mount";
    static String ASSET_MOUNT = "ffmpeg";
    /**
     * Both FileSystem mount scans append to this raw list without checking for duplicates.
     */
    static List SDCARDS = new ArrayList();
    static Boolean HI_MODE = true;
    static Boolean LOW_MODE = false;
    static Boolean CUSTOM_FOLDER_MODE = false;
    static String SDCARD_CUSTOM_PATH = "/sdcard";

    static String LD_LIBARY_PATH;
    static Boolean TEST_MODE = false;
    static Boolean ENCODE_CANCELED = false;
    static Boolean HDPI_RES = false;
    static Boolean HI_NORMAL_RES = false;
    static Boolean LOW_NORMAL_RES = false;
    static String ARCH_PROCESSOR = "";
    static Integer progressBarInt = 0;


    static String HI_RES = "640:360";
    static String LOW_RES = "320:180";
    static String PHONE_RES = "";
    static String MOVIE_RES = "";

    /**
     * The OK button of the resolution dialog sets this to one of the four resolution strings
     * above.
     */
    static String CHOICE_RES;
    static Boolean CHOICE_PRESERVE_RES = false;


    // List of files
    static int SIZE_ICON;
    /**
     * Both sizes default to 0 and feed every FileSystem row's icon box (SIZE_ICON) and separator
     * height (SEPARATOR_SIZE).
     */
    static int SEPARATOR_SIZE;

}
