/*
 * Runs ffmpeg on a background thread to convert one video file and reports status to a UI Handler.
 * encodeFile first probes the input with getAttributes, which fills the shared duration and codec
 * fields from ffmpeg's stderr. It then picks audio and video flags from those codecs and from the
 * Globals resolution choices. Each ffmpeg command is written into a shell script under the app's
 * files directory and run with envp, and its stderr is read line by line to drive the activity's
 * progress dialog and to post a status text. If ffmpeg reports an MPEG-4 timebase error, the
 * conversion is rerun once with a fixed frame rate, and code 1 is posted at the end on success and
 * on exception alike.
 */
package com.ralvatro.avideoconverter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class ThreadFfmpeg extends Thread {
    /**
     * Passed to every Runtime.exec call here as the child's whole environment, so the scripts get
     * only this variable, with Globals.LD_LIBARY_PATH first in the library search path.
     */
    String[] envp = new String[]{"LD_LIBRARY_PATH=" + Globals.LD_LIBARY_PATH + ":$LD_LIBRARY_PATH"};
    public String inputFileName;
    public String OutputFileName;
    public Handler mHandler;
    public MainActivity activity;
    /**
     * Duration text as cut from the probe output, such as "Duration: 00:01:30.5"; it stays null
     * until a Duration line is parsed.
     */
    public String duration;
    /**
     * Whole seconds of the input derived from duration by getTotalSeconds; it is used as the
     * progress dialog's maximum and stays 0 if no duration was found.
     */
    public int TOTAL_SECONDS_DURATION;
    public Utils utils;
    /**
     * Codec names taken from the first token after "Audio:" or "Video:" in the probe output, such
     * as "aac" or "h264"; the audio field stays null when no audio stream line was seen.
     */
    public String audio_codec_original, video_codec_original;

    public ThreadFfmpeg(MainActivity activity, Handler handler, String inputFileName, String outputFile) {
        this.activity = activity;
        this.mHandler = handler;
        this.inputFileName = inputFileName;
        this.OutputFileName = outputFile;
        this.utils = new Utils(activity);
    }//end constructor

    public void run() {
        encodeFile();
    }//end run

    /**
     * Returns true at the first stderr line that contains "Audio" and, lower-cased, "aac"; Audio
     * lines without aac leave the result false, and any exception also gives false.
     */
    public boolean isAudioAac(){
        boolean isAudioAac = false;
        try {
            String exec = Globals.FFMPEG_BINARY + " -i "
                    + shellQuote(inputFileName);

            Log.d("Amp3converter---->", "Get duration exec: " + exec);

            // creating ffmpeg file
            String script = utils.writeShellScript(exec);
            String scriptDuration = activity.getFilesDir() + "/" + "ffmpegAudio.sh";
            Log.d("Amp3converter----->", "scriptDuration: " + scriptDuration);
            utils.createFile(script, scriptDuration);

            // ffmpeg given only -i prints the stream info to stderr and exits, which is why only
            // the error stream is read.
            Process process = Runtime.getRuntime().exec(scriptDuration, envp);
            InputStream err = process.getErrorStream();
            InputStreamReader isrerr = new InputStreamReader(err);
            BufferedReader berr = new BufferedReader(isrerr);
            String lineerr = null;

            // Read this errors to parse all these outputs
            lineerr = berr.readLine();
            // The line read just above is never inspected: each pass reads the next line before
            // checking it, so checking starts at the second stderr line.
            while (lineerr != null) {
                lineerr = berr.readLine();
                if (lineerr != null) {
                    if(lineerr.contains("Audio")){
                        try {
                            if(lineerr.toLowerCase().contains("aac")){
                                isAudioAac = true;
                                break;
                            }else{
                                isAudioAac = false;
                            }
                        } catch (Exception e) {
                            duration = lineerr.substring(0, lineerr.indexOf(", ") - 1)
                                    .trim();
                        }
                    }
                } else {
                    break;
                }


            }

        } catch (Exception e) {
            Log.e("amp3converter", "Exception: " + e.toString());
        }
        return isAudioAac;
    }

    /**
     * Builds and runs the conversion command. It posts 7 and stops if no video codec was probed;
     * otherwise it posts a status string for each stderr line and then 1.
     */
    public void encodeFile() {
        try {
            boolean BUG_MPEG4_NO_COMPLAIN = false;
            // getting file's attributes
            getAttributes(inputFileName);
            // The second probe runs only when the first found no duration, and its results
            // overwrite the codec fields again.
            if (duration == null || duration.equals("")) {
                // try it again
                getAttributes(inputFileName);
            }
            if (duration != null) {
                // For "Duration: 00:01:30.5" this gives 0*3600 + 1*60 + 30 = 90; a malformed
                // string throws, and the outer catch posts 1.
                TOTAL_SECONDS_DURATION = getTotalSeconds(duration);
            }

            // Without a video stream there is nothing to convert, so code 7 is posted and neither
            // an ffmpeg run nor code 1 follows.
            if (video_codec_original == null || video_codec_original.equals("")) {
                sendMessageInt(7);
                return;
            }

            // Audio encoder by default (in case audioCodecOriginal is not defined)
            String audioEncoder = " -acodec aac -strict -2 -b:a 240k ";
            String videoEncoder = " -vcodec mpeg4 -b:v 5000k ";

            if (audio_codec_original == null) {
                // This means original file haven't audio
                audioEncoder = " ";
            }

            // Audio encoder according to defined encoder
            if (audio_codec_original != null && audio_codec_original.contains("aac")) {
                // Stream copy keeps AAC audio as it is, without re-encoding.
                audioEncoder = " -acodec copy ";
            }

            // Video encoder according to defined encoder
            if (video_codec_original != null && video_codec_original.contains("mpeg4")) {
                // Leaving out -vcodec for MPEG-4 and H.264 sources lets ffmpeg choose the output
                // format's default encoder; copying is not possible on this path because the scale
                // filter needs decoded frames.
                videoEncoder = "  ";
            }

            if (video_codec_original != null && video_codec_original.contains("h264")) {
                videoEncoder = "  ";
            }

            // Command to encode the video scaled to the chosen resolution
            String exec = Globals.FFMPEG_BINARY + " -i "
                    + shellQuote(inputFileName) + " -vf \"scale="+Globals.CHOICE_RES+"\" " + audioEncoder
                    + " " + videoEncoder + " -y " + shellQuote(OutputFileName);

            // With the resolution preserved, the command drops the -vf filter, so MPEG-4 and H.264
            // video can be copied, while other codecs keep the default mpeg4 at 5000k.
            if(Globals.CHOICE_PRESERVE_RES) {
            	// Standard command for encode the video deleting any scalation set
                if (video_codec_original != null && video_codec_original.contains("mpeg4")) {
                    videoEncoder = " -vcodec copy ";
                }
                
                if (video_codec_original != null && video_codec_original.contains("h264")) {
                    videoEncoder = " -vcodec copy ";
                }
                exec = Globals.FFMPEG_BINARY + " -i " + shellQuote(inputFileName) + " " + audioEncoder + videoEncoder + "-y " + shellQuote(OutputFileName);
            }
            Log.d("AvideoEncoder-->", "ffmpeg exec: " + exec);
            // Progress dialog range in seconds
            activity.progDialog.setMax(TOTAL_SECONDS_DURATION);
            // command to encode file
            Log.d("Amp3converter", "exec: " + exec);
            // Runtime.exec(String) splits on whitespace and ignores quotes, so the quoted command
            // is put in a script file, overwritten on each run, and that file is executed.
            String script = utils.writeShellScript(exec);
            String command = activity.getFilesDir() + "/" + "ffmpeg.sh";
            Log.d("Amp3converter----->", "script: " + command);

            utils.createFile(script, command);
            Process process = Runtime.getRuntime().exec(command, envp);
            // Only stderr is read, because ffmpeg writes its banner, stream info and progress
            // there; BufferedReader.readLine also ends a line at a carriage return, so each
            // in-place progress update arrives as its own line.
            InputStream err = process.getErrorStream();
            InputStreamReader isrerr = new InputStreamReader(err);
            BufferedReader berr = new BufferedReader(isrerr);
            String lineerr = null;
            // Read this errors to parse all these outputs
            lineerr = berr.readLine();
            // Each pass tests the current line for the timebase error, then reads the next line
            // and parses that one for progress; the loop ends at end of stream.
            while (lineerr != null) {
            	
                if(lineerr.contains("timebase 1/90000 not supported by MPEG 4 standard")) {
                    // MPEG-4 rejects this timebase: stop and retry with a fixed frame rate
                    BUG_MPEG4_NO_COMPLAIN = true;
                    process.destroy();
                    break;
                }
                
                lineerr = berr.readLine();
                if (lineerr != null) {
                    String output = null;
                    // For "frame=100 fps=25 size=1024kB time=00:00:04.00 bitrate=2097.2kbits/s"
                    // the cut gives "time=00:00:04.00", then "00:00:04.00", and getTotalSeconds
                    // returns 4; parse errors are ignored, and the dialog keeps its last value.
                    if (lineerr.contains("time=")
                            && lineerr.contains("bitrate=")) {
                        String progress = lineerr;
                        try {
                            progress = lineerr.substring(
                                    progress.indexOf("time"),
                                    lineerr.indexOf("bitrate") - 1).trim();
                            progress = progress.replaceAll("time=", "");
                            // The label added here is removed again on the next line, leaving "\n
                            // 00:00:04.00", whose whitespace getTotalSeconds trims away.
                            String prg = "\n" + "Progress: " + progress;
                            activity.progDialog.setProgress(getTotalSeconds(prg
                                    .replaceAll("Progress:", "")));
                        } catch (Exception e) {
                        }
                    }
                    // processing output.....
                    output = activity.getResources().getString(R.string.file) + ": " + inputFileName.substring(inputFileName.lastIndexOf("/") + 1);
                    // The status text is rebuilt and posted for every stderr line, not only
                    // progress lines: the file name after the last '/', both codecs (a null codec
                    // prints as "null") and the duration text.
                    output += "\n\n" + "Video codec: " + this.video_codec_original;
                    output += "\n" + "Audio codec: " + this.audio_codec_original;
                    output += "\n\n" + this.duration;
                    sendMessageString(output);
                } else{
                    break;
                }
            }

            	// The retry happens only once. A second timebase error stops it and ends the
            	// reading, and code 1 is still sent.
            	if(BUG_MPEG4_NO_COMPLAIN){
                    // Add -r 23.967 (fps) to the video encoder and run ffmpeg again
                    videoEncoder += " -r 23.967 ";
                    // Built the same way as the first command; ffmpeg.sh is overwritten with it
                    // and run as a fresh process that reuses the same locals.
                    exec = Globals.FFMPEG_BINARY + " -i "
                            + shellQuote(inputFileName) + " -vf \"scale="+Globals.CHOICE_RES+"\" " + audioEncoder
                            + " " + videoEncoder + " -y " + shellQuote(OutputFileName);
                    
                    if(Globals.CHOICE_PRESERVE_RES) {
                    	// Standard command for encode the video deleting any scalation set
                        if (video_codec_original != null && video_codec_original.contains("mpeg4")) {
                            videoEncoder = " -vcodec copy ";
                        }
                        
                        if (video_codec_original != null && video_codec_original.contains("h264")) {
                            videoEncoder = " -vcodec copy ";
                        }
                        exec = Globals.FFMPEG_BINARY + " -i " + shellQuote(inputFileName) + " " + audioEncoder + videoEncoder + "-y " + shellQuote(OutputFileName);
                    }
                    Log.d("AvideoEncoder-->", "ffmpeg exec: " + exec);
                    // Progress dialog range in seconds
                    activity.progDialog.setMax(TOTAL_SECONDS_DURATION);
                    // command to encode file
                    Log.d("Amp3converter", "exec: " + exec);
                    script = utils.writeShellScript(exec);
                    command = activity.getFilesDir() + "/" + "ffmpeg.sh";
                    Log.d("Amp3converter----->", "script: " + command);
                    utils.createFile(script, command);
                    process = Runtime.getRuntime().exec(command, envp);
                    err = process.getErrorStream();
                    isrerr = new InputStreamReader(err);
                    berr = new BufferedReader(isrerr);
                    lineerr = null;
                    // Read this errors to parse all these outputs
                    lineerr = berr.readLine();
                    // Reads like the first loop and posts the same progress and status messages.
                    while (lineerr != null) {
                        if (lineerr.contains("timebase 1/90000 not supported by MPEG 4 standard")) {
                            // the retry failed as well: stop it and the reading of its output
                            process.destroy();
                            break;
                        }

                        lineerr = berr.readLine();
                        if (lineerr != null) {
                            String output = null;
                            if (lineerr.contains("time=")
                                    && lineerr.contains("bitrate=")) {
                                String progress = lineerr;
                                try {
                                    progress = lineerr.substring(
                                            progress.indexOf("time"),
                                            lineerr.indexOf("bitrate") - 1).trim();
                                    progress = progress.replaceAll("time=", "");
                                    String prg = "\n" + "Progress: " + progress;
                                    activity.progDialog.setProgress(getTotalSeconds(prg
                                            .replaceAll("Progress:", "")));
                                } catch (Exception e) {
                                }
                            }
                            // processing output.....
                            output = activity.getResources().getString(R.string.file) + ": " + inputFileName.substring(inputFileName.lastIndexOf("/") + 1);
                            output += "\n\n" + "Video codec: " + this.video_codec_original;
                            output += "\n" + "Audio codec: " + this.audio_codec_original;
                            output += "\n\n" + this.duration;
                            sendMessageString(output);
                        } else {
                            break;
                        }
                    }

            }
            // Releases the last process's pipes.
            process.destroy();
            // Sent after a normal end of stream and after a destroyed run alike; the exception
            // path below sends the same code.
            sendMessageInt(1);
        } catch (Exception e) {
            Log.d("Amp3converter--->EXCEPTION: ", "" + e.toString());
            sendMessageInt(1);
        }
    }
    
    /**
     * Probes the input with ffmpeg -i through ffmpegDuration.sh and sets duration and both codec
     * fields from matching stderr lines. A field with no matching line keeps its earlier value,
     * and when several streams match, the last one wins.
     */
    public void getAttributes(String inputFileName) {
        try {
            String exec = Globals.FFMPEG_BINARY + " -i "
                    + shellQuote(inputFileName);

            Log.d("Amp3converter---->", "Get duration exec: " + exec);

            // creating ffmpeg file
            String script = utils.writeShellScript(exec);
            String scriptDuration = activity.getFilesDir() + "/" + "ffmpegDuration.sh";
            Log.d("Amp3converter----->", "scriptDuration: " + scriptDuration);

            utils.createFile(script, scriptDuration);

            Process process = Runtime.getRuntime().exec(scriptDuration, envp);
            InputStream err = process.getErrorStream();
            InputStreamReader isrerr = new InputStreamReader(err);
            BufferedReader berr = new BufferedReader(isrerr);
            String lineerr = null;

            // Read this errors to parse all these outputs
            lineerr = berr.readLine();
            // As in isAudioAac, the first stderr line is read above and skipped.
            while (lineerr != null) {
                lineerr = berr.readLine();
                if (lineerr == null) {
                    break;
                }
                if (lineerr.contains("Duration")) {
                    try {
                        // From "  Duration: 00:01:30.50, start: 0.000000, bitrate: 1234 kb/s" this
                        // keeps the text before ", " minus its last character, giving "Duration:
                        // 00:01:30.5"; a line without ", " throws here and is ignored.
                        duration = lineerr.substring(0, lineerr.indexOf(", ") - 1).trim();
                    } catch (Exception e) {

                    }
                }

                // Read audio codec
                if (lineerr.contains("Stream") && lineerr.contains("Audio:")) {
                    // Skips the six characters of "Audio:"; from "Stream #0:1: Audio: aac (LC),
                    // 44100 Hz, stereo" the first comma token trims to "aac (LC)", and the cut
                    // before '(' below leaves "aac".
                    String tmpCodec = lineerr.substring(lineerr.indexOf("Audio") + 6);
                    StringTokenizer st = new StringTokenizer(tmpCodec, ",");
                    audio_codec_original = st.nextToken().trim();

                    if (audio_codec_original.contains("(")) {
                        audio_codec_original = audio_codec_original.substring(0,
                                audio_codec_original.indexOf("(") - 1).trim();
                    }
                }
                // Read video codec

                if (lineerr.contains("Stream") && lineerr.contains("Video:")) {
                    // Parsed the same way, so "Video: h264 (High), yuv420p, 1920x1080" yields
                    // "h264".
                    String tmpCodec = lineerr.substring(lineerr.indexOf("Video") + 6);
                    StringTokenizer st = new StringTokenizer(tmpCodec, ",");
                    video_codec_original = st.nextToken().trim();

                    if (video_codec_original.contains("(")) {
                        video_codec_original = video_codec_original.substring(0,
                                video_codec_original.indexOf("(") - 1).trim();
                    }
                }
            }
            // Also closes the process's streams.
            process.destroy();

        } catch (Exception e) {
            Log.e("amp3converter", "Exception: " + e.toString());
        }
    }// getAttributes


    /**
     * Wraps the value in single quotes for a POSIX shell and turns each embedded quote into '\''
     * (close, escaped quote, reopen), so it's becomes 'it'\''s'; a null value throws.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Converts h:m:s text to whole seconds after removing any "Duration:" label and trimming each
     * part; the fraction is dropped, so "01:02:03.9" gives 3600 + 120 + 3 = 3723, and text without
     * two colons or with non-numeric parts throws.
     */
    private int getTotalSeconds(String duration) {
        String tmpDuration = duration.replaceAll("Duration:", "");
        String hours = tmpDuration.substring(0, tmpDuration.indexOf(":"))
                .trim();
        tmpDuration = tmpDuration.substring(tmpDuration.indexOf(":") + 1)
                .trim();
        String minutes = tmpDuration
                .substring(0, tmpDuration.indexOf(":")).trim();
        String seconds = tmpDuration.substring(tmpDuration.indexOf(":") + 1)
                .trim();
        if (seconds.contains(".")) {
            seconds = seconds.substring(0, seconds.indexOf("."));
        }
        Integer durationSeconds = new Integer(hours) * 60 * 60
                + new Integer(minutes) * 60 + new Integer(seconds);
        return durationSeconds;
    }

    /**
     * Posts an int code under "encode_mp3_int": this class sends 7 when no video codec was found
     * and 1 at the end. Any exception, such as a null handler, is swallowed and the message is
     * lost.
     */
    public void sendMessageInt(int msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("encode_mp3_int", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {

        }
    }

    /**
     * Posts status text under "encode_mp3_str", a separate key from the int codes, and swallows
     * failures the same way.
     */
    public void sendMessageString(String msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("encode_mp3_str", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {

        }
    }

}//end class
