/*
 * A mutable holder shared by reference. The four source values are fixed at construction by
 * EncodeDialog.probe, and the target fields start at mp4, libx264 and aac until the options
 * dialog's setters change them. The task that receives the object therefore sees those edits. No
 * value is validated; every string is taken as given.
 */
package app.settings;

/**
 * One encode job: the source's codecs and bitrates (kb/s) as probed, the target that the options
 * dialog chose, the ffmpeg options of a custom command and the output path.
 */
public class EncodeSettings {
    private final String videoCodec;
    private final String audioCodec;
    /**
     * This may be the overall bitrate from the Duration line when the video stream states none.
     */
    private final String videoBitrate;
    private final String audioBitrate;

    private String extension = "mp4";
    private String targetVideoCodec = "libx264";
    private String targetAudioCodec = "aac";
    /**
     * Has no default and stays null until setTargetVideoBitrate is called; the two format fields
     * below are the same.
     */
    private String targetVideoBitrate;
    private String formatPrefix;
    private String formatSuffix;
    private String command = "";
    /**
     * Boxed, so setCustomCommand(null) makes hasCustomCommand throw when it unboxes the value.
     */
    private Boolean customCommand = false;

    /**
     * Null until assigned; it has no setter and is written directly.
     */
    public String outputPath;

    public EncodeSettings(String videoCodec, String audioCodec, String videoBitrate, String audioBitrate) {
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public String getVideoBitrate() {
        return videoBitrate;
    }

    public String getAudioBitrate() {
        return audioBitrate;
    }

    /** The target container, which is also the output file's extension. */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getTargetVideoCodec() {
        return targetVideoCodec;
    }

    public void setTargetVideoCodec(String targetVideoCodec) {
        this.targetVideoCodec = targetVideoCodec;
    }

    public String getTargetAudioCodec() {
        return targetAudioCodec;
    }

    public void setTargetAudioCodec(String targetAudioCodec) {
        this.targetAudioCodec = targetAudioCodec;
    }

    public void setTargetVideoBitrate(String targetVideoBitrate) {
        this.targetVideoBitrate = targetVideoBitrate;
    }

    public void setFormatPrefix(String formatPrefix) {
        this.formatPrefix = formatPrefix;
    }

    public void setFormatSuffix(String formatSuffix) {
        this.formatSuffix = formatSuffix;
    }

    /** The ffmpeg options of a custom command. */
    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean hasCustomCommand() {
        return customCommand;
    }

    public void setCustomCommand(Boolean customCommand) {
        this.customCommand = customCommand;
    }
}
