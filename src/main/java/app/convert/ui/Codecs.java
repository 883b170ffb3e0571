/*
 * Holds public static lookup tables of strings: platform names, container formats, groups of video
 * codec names, thread choices, frame sizes and audio codec names. The class has no methods, and
 * being abstract it can't be instantiated directly. Every field is non-final, so any code can
 * reassign or edit these arrays.
 */
package app.convert.ui;

public abstract class Codecs {

    public static Boolean enabled = true;
    public static String[] platformNames = new String[]{"Android", "Custom"};
    public static String[] containerFormats = new String[]{"mp4",
            "asf", "avi", "flv", "mkv", "mpg", "ts", "m2ts", "wmv"};
    public static String[] videoCodecsAll = new String[]{"libx264", "mpeg4", "libx265"};
    public static String[] videoCodecsBasic = new String[]{"libx264", "mpeg4"};
    public static String[] h263Codecs = new String[]{"h263"};
    public static String[] msmpeg4Codecs = new String[]{"msmpeg4"};
    public static String[] msmpeg4v2Codecs = new String[]{"msmpeg4v2"};
    /**
     * Holds the same three names as videoCodecsAll, in a different order.
     */
    public static String[] x264x265Codecs = new String[]{"libx264", "libx265", "mpeg4"};
    public static String[] flv1Codecs = new String[]{"flv1"};


    public static String[] mpeg1Codecs = new String[]{"mpeg1video"};
    public static String[] mpeg2Codecs = new String[]{"mpeg2video"};
    public static String[] msmpeg4v3Codecs = new String[]{"msmpeg4v3"};
    public static String[] theoraCodecs = new String[]{"libtheora"};

    /**
     * "Same" comes first, then the counts 1 to 10; threadOptionsFast differs only in its first
     * label.
     */
    public static String[] threadOptions = new String[]{
            "Same", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "10"};
    public static String[] threadOptionsFast = new String[]{
            "Same (fast)", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "10"};
    /**
     * "Same" heads the list and sizes fall from largest to smallest; legacyResolutions has no
     * "Same" entry.
     */
    public static String[] resolutions = new String[]{"Same", "1920x1080", "1280x720",
            "640x360", "480x360", "320x180", "176x144"};
    public static String[] legacyResolutions = new String[]{"1408x1152",
            "704x576", "352x288", "176x144", "128x96"};
    public static String[] videoCodecNames = new String[]{"h263", "h264", "h265", "mpeg4",
            "vp8", "vp9"};
    public static String[] audioCodecNames = new String[]{"aac",
            "amr", "flac", "gsm", "mp3", "opus", "pcm", "vorbis"};

}
