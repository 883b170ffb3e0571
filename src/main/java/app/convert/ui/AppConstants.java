package app.convert.ui;

/**
 * Static state shared by the activity, the file list, the dialogs and the encoder, for the life of
 * the process.
 */
public class AppConstants {

    /** Native binaries, from the app's native library directory (set by MainActivity.initApp). */
    public static String inputPath = "";      // ffmpeg
    public static String outputPath = "";     // busybox
    public static String codecName = "";      // pidof
    public static String lastLog = "";        // killall
    public static String lastMessage = "";    // kill
    /** files/lib, where the native libraries are linked. */
    public static String currentPath = "";

    /** The palette: "dark" or "white". useCache is true for the dark one, flagE for the white one. */
    public static String themeName = "dark";
    public static Boolean useCache = true;
    public static Boolean flagE = false;

    /** The custom output folder text of the settings tab. */
    public static String sdcardOutput = "";

    /** File list sizes in pixels: the icon (qualityLevel) and the row separator (threadCount). */
    public static int qualityLevel = 48;
    public static int threadCount = 2;
    /** Index of the entry that FileListTask is sending. */
    public static int selectedIndex = 0;

    /** Size of the last probed input, "width:height", and the size chosen for the output. */
    public static String lastInput = "";
    public static String selectedFormat = "";
    public static Boolean copyVideoStream = false;
    /** Set when an encode is stopped by the user. */
    public static Boolean keepSource = false;
}
