/*
 * Public static fields with defaults that other classes read and assign directly, with no
 * accessors or locking; for instance EncodeDialog.probe writes inputSize and SignatureVerifier
 * builds shell commands from outputPath.
 */
package app.convert.ui;

/**
 * Static state shared by the activity, the file list, the dialogs and the encoder, for the life of
 * the process.
 */
public class AppConstants {

    /** Native binaries, from the app's native library directory (set by MainActivity.initApp). */
    public static String ffmpegPath = "";
    /**
     * Prefixed to shell command lines, as in SignatureVerifier, where it is followed by " ls
     * <path>"; empty until assigned.
     */
    public static String outputPath = "";     // busybox
    public static String pidofPath = "";
    public static String killallPath = "";
    public static String killPath = "";
    /** files/lib, where the native libraries are linked. */
    public static String libraryPath = "";

    /** The palette: "dark" or "white". darkStyle is true for the dark one, whiteStyle for the white one. */
    public static String themeName = "dark";
    public static Boolean darkStyle = true;
    public static Boolean whiteStyle = false;

    /** The custom output folder text of the settings tab. */
    public static String sdcardOutput = "";

    /** File list sizes in pixels: the icon (iconSize) and the row separator (separatorSize). */
    public static int iconSize = 48;
    /**
     * Both sizes are recomputed from the screen density by AppUtils.setDensityConfig; these
     * defaults hold only until then.
     */
    public static int separatorSize = 2;
    /** Index of the entry that FileListTask is sending. */
    public static int selectedIndex = 0;

    /** Size of the last probed input, "width:height", and the size chosen for the output. */
    public static String inputSize = "";
    public static String outputSize = "";
    public static Boolean copyVideoStream = false;
    /** Set when an encode is stopped by the user. */
    public static Boolean encodeCanceled = false;
}
