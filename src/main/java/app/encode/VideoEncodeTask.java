/*
 * Runs one ffmpeg conversion on a background thread and reports it through two Handlers and static
 * fields of EncodeProgressDialog. encodeFile first stops any running ffmpeg, picks the output
 * names, and probes the input with ffmpeg -i for duration and codecs, retrying up to five times.
 * It then chooses copy or re-encode flags from those codecs, or uses the settings' custom command,
 * starts ffmpeg and reads its stderr line by line, turning time= values into progress seconds and
 * a status text. Cancellation goes through the static stopRequested flag, and the process and its
 * reader are kept in static fields. At the end the output may be copied into a document tree;
 * status 1 ends a finished or canceled run and 7 a failed one.
 */
package app.encode;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import app.convert.ui.AppConstants;
import app.convert.ui.AppUtils;
import app.convert.ui.DebugLog;
import app.convert.ui.FileChooser;
import app.convert.ui.ShellRunner;
import app.encode.dialog.EncodeProgressDialog;
import app.settings.EncodeSettings;
import storage.PathProvider;

public class VideoEncodeTask extends Thread
{
    /**
     * Bare file name, set in encodeFile from the chosen file and possibly given a (n) prefix by
     * pickUniqueOutputName; it names the copy in the document tree, while ffmpeg writes to
     * activity.encodeOptions.outputPath, which the prefix does not change.
     */
    private String outputFileName = "";
    Handler progressHandler;
    EncodeSettings options;
    public String inputPath;
    public String outputPath;
    public String outputDirectory;
    public AppUtils fileHelper;
    /**
     * Static and shared by all tasks: each constructor resets it to false, and encodeFile checks
     * it once per stderr line, so a stop takes effect only when ffmpeg prints another line.
     */
    public static Boolean stopRequested;
    public static Process ffmpegProcess;
    public static BufferedReader ffmpegErrorReader;
    /**
     * Raw probe text such as Duration: 00:01:30.5, or null when no Duration line was seen; probes
     * do not reset this or the codec fields, so values from an earlier try survive a later one.
     */
    public String duration;
    public String videoCodec;
    public String audioCodec;
    public Handler encodeHandler;
    public MainActivity activity;
    public long startTime;
    public long currentTime;
    public Integer lastProgress;
    public Long lastUpdateTime;
    public long elapsedSeconds;
    /**
     * Whole seconds of input duration; it stays 0 when the duration is missing or unparsable,
     * which turns off the remaining-time text and makes totalProgress 0.
     */
    public int durationSeconds;

    /**
     * Zero-padded clock parts, written only by appendRemainingTime and appendElapsedTime and then
     * joined into the dialog's default time strings.
     */
    private String remainHoursText;
    private String remainMinutesText;
    private String remainSecondsText;
    private String elapsedHoursText;
    private String elapsedMinutesText;
    private String elapsedSecondsText;

    public VideoEncodeTask(MainActivity activity,Handler encodeHandler,Handler progressHandler,
                           String inputPath, String outputPath, String outputDirectory,
                           EncodeSettings options)
    {
        super();
        this.activity = activity;
        this.encodeHandler = encodeHandler;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.outputDirectory = outputDirectory;
        this.progressHandler = progressHandler;
        this.options = options;

        fileHelper = new AppUtils(activity);
        // Resetting the static flag here clears a stop request left by any earlier task.
        stopRequested = false;
    }
    /**
     * Builds the argument array [binary, -i, input, options..., -y, output]. For example, options
     * "-c:v copy" gives 2 tokens and a 7-slot array. The output comes from
     * activity.encodeOptions.outputPath, so pickUniqueOutputName must run before this. Returns null
     * if anything throws, including a null option string.
     */
    private String [] buildFfmpegArgs(String options, String input)
    {
        String[] outputCmd = null;
        try
        {
            String[] simpleCmd = splitOptions(options);

            // The five fixed entries are the binary, -i, input, -y and output, so the last index
            // written is simpleCmd.length + 4, the final slot.
            int addedCount = 5;

            outputCmd = new String[simpleCmd.length + addedCount];

            int cmdIndex = 0;
            int optionIndex = 0;

            outputCmd[cmdIndex] = AppConstants.ffmpegPath;
            cmdIndex = cmdIndex + 1;

            outputCmd[cmdIndex] = "-i";
            cmdIndex = cmdIndex + 1;

            outputCmd[cmdIndex] = input;
            cmdIndex = cmdIndex + 1;

            while(optionIndex < simpleCmd.length)
            {
                outputCmd[cmdIndex] = simpleCmd[optionIndex];

                cmdIndex = cmdIndex + 1;
                optionIndex = optionIndex + 1;
            }

            outputCmd[cmdIndex] = "-y";
            cmdIndex = cmdIndex + 1;

            outputCmd[cmdIndex] = activity.encodeOptions.outputPath;
        }
        catch(Exception ex)
        {
            Log.d("Amp3converter--->: ",
                    "[Exception] buildFfmpegArrayCmd->" + ex.toString());
        }

        return outputCmd;
    }

    /**
     * If the output name exists in the working folder, this tries "(1)name.ext" through
     * "(999)name.ext" there until one is free. For example, clip.mp4 taken gives (1)clip.mp4. If
     * all 999 exist, outputFileName is left at the (999) name.
     */
    private void pickUniqueOutputName()
    {
        // Existence is tested in the folder resolved from the tree URI the file chooser holds.
        Uri scanPath= PathProvider.create(activity,
                activity.fileChooser.treeUri).getUri();

        String encodePath = FileChooser.
                getFilePath(activity,scanPath);

        File outputFileTest = new File(encodePath + "/" + outputFileName);
        if(outputFileTest.exists())
        {
            for(int fileNameIdx = 1 ; fileNameIdx < 1000 ; fileNameIdx ++)
            {
                // Each candidate is rebuilt from the chosen file's stripped name, so the prefix is
                // replaced rather than stacked: the second try is (2)clip.mp4, not (2)(1)clip.mp4.
                outputFileName = "("+fileNameIdx + ")" +
                        AppUtils.stripExtension(
                        activity.fileChooser.filePath) + "." + options.getExtension();

                File outputFileTemp = new File(encodePath + "/" + outputFileName);
                if(!outputFileTemp.exists())
                {
                    break;
                }
            }
        }
    }

    /**
     * StringTokenizer splits on runs of whitespace, so '  -c:v  copy ' gives [-c:v, copy] and a
     * blank string gives an empty array; a null string throws, is logged and yields null, which
     * then makes buildFfmpegArgs return null too.
     */
    private String [] splitOptions(String options)
    {
        String[] outputCmd = null;
        try
        {
            StringTokenizer st = new StringTokenizer(options);

            outputCmd = new String[st.countTokens()];

            int cmdIndex = 0;
            while(st.hasMoreTokens())
            {
                outputCmd[cmdIndex] = st.nextToken();
                cmdIndex = cmdIndex + 1;
            }
        }
        catch(Exception ex)
        {
            Log.d("Amp3converter--->: ",
                    "[Exception] convertOptionsCmdToArray->" + ex.toString());
        }
        return outputCmd;
    }

    /**
     * Takes H:M:S text with an optional Duration: prefix and drops the fraction: Duration:
     * 01:02:03.45 splits into 01, 02 and 03, giving 3600 + 120 + 3 = 3723. Text without two colons
     * or with non-digits, such as N/A, throws, and the callers catch that.
     */
    private int parseDurationSeconds(String duration)
    {
        duration = duration.replaceAll("Duration:","");

        String strHours = duration.substring(0,duration.indexOf(":"));
        duration = duration.substring(duration.indexOf(":")+1).trim();
        strHours = strHours.trim();

        String strMinutes = duration.substring(0,duration.indexOf(":"));
        duration = duration.substring(duration.indexOf(":")+1).trim();
        strMinutes = strMinutes.trim();

        String strSeconds = duration;

        if(strSeconds.contains("."))
        {
            strSeconds = strSeconds.substring(0,strSeconds.indexOf("."));
        }

        int totalSeconds = new Integer(strHours) * 60 * 60;
        totalSeconds += new Integer(strMinutes) * 60;
        totalSeconds += new Integer(strSeconds);

        return  totalSeconds;
    }

    /**
     * Returns at once and runs four kill commands on a new thread: killall and kill with the
     * binaries named in AppConstants, then the same with plain killall, kill and pidof. A failure
     * in any command is ignored, and callers that need ffmpeg gone must wait, as encodeFile does
     * with its 2 s sleep.
     */
    private void killFfmpegProcesses()
    {
        final String pidofPath = AppConstants.pidofPath;

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    String command = AppConstants.killallPath +
                            " -9 " + AppConstants.ffmpegPath;

                    try
                    {
                        String consoleOutput = ShellRunner.execute(command);
                        Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + consoleOutput);
                    }
                    catch(Exception ex)
                    {

                    }

                    // The backquoted pidof call supplies the process ids to kill when the command
                    // goes through a shell.
                    command = AppConstants.killPath +
                            " -9 " + "`" + pidofPath + " " + AppConstants.ffmpegPath + "`";

                    try
                    {
                        String consoleOutput = ShellRunner.execute(command);
                        Log.d("Avideoconverter", "ProgressBarCustom killall:" + consoleOutput);
                    }
                    catch(Exception ex)
                    {

                    }

                    Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + command);

                    command = "killall -9 " + AppConstants.ffmpegPath;

                    try
                    {
                        // The output mode is set on ShellRunner itself, not on this one command,
                        // so it is switched back to STDOUT on both the success and the failure
                        // path to keep later callers reading stdout.
                        ShellRunner.setOutputMode(ShellRunner.OutputMode.STDERR);
                        String consoleOutput = ShellRunner.execute(command);
                        Log.d("Avideoconverter", "ProgressBarCustom killall exists:" + consoleOutput);
                        ShellRunner.setOutputMode(ShellRunner.OutputMode.STDOUT);
                    }
                    catch(Exception ex)
                    {
                        // Don't forget to set the original mode back again!!!
                        ShellRunner.setOutputMode(ShellRunner.OutputMode.STDOUT);
                    }

                    Log.d("Avideoconverter","ProgressBarCustom Killing ffmpeg process:" + command);

                    command = "kill -9 `pidof " + AppConstants.ffmpegPath + "`";

                    try
                    {
                        ShellRunner.execute(command);
                    }
                    catch(Exception ex)
                    {

                    }
                    Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + command);
                    // This pause only delays the end of this helper thread, not the caller.
                    Thread.sleep(1000);
                }
                catch (Exception ex)
                {

                }
            }
        };
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

    }
    String[] environment =
            new String[] {"LD_LIBRARY_PATH=" + AppConstants.libraryPath + ":$LD_LIBRARY_PATH"};
    DebugLog logger = new DebugLog();

    /**
     * EncodeProgressDialog.remainingSeconds holds the estimated seconds left. Zero progress resets it
     * to 0. If progress has not moved and more than 3 s have passed, the estimate counts down by
     * the elapsed whole seconds. Otherwise it is recomputed from the average rate. Any exception
     * leaves the estimate unchanged.
     */
    public void updateRemainingEstimate()
    {
        try
        {
            if(EncodeProgressDialog.currentProgress == 0)
            {
                EncodeProgressDialog.remainingSeconds = 0;
                return;
            }

            // Unchanged progress only counts the estimate down: after a 4.7 s gap the estimate
            // drops by 4 and the timer restarts, while gaps of 3 s or less change nothing.
            if(EncodeProgressDialog.currentProgress == lastProgress)
            {
                long currentTime = System.currentTimeMillis();
                Double checkDifference = (currentTime-lastUpdateTime)/new Double(1000);
                if(checkDifference > 3)
                {
                    EncodeProgressDialog.remainingSeconds =
                            EncodeProgressDialog.remainingSeconds - checkDifference.intValue();
                    lastUpdateTime = System.currentTimeMillis();
                }
                return;
            }

            currentTime = System.currentTimeMillis();

            // Worked case: 30 of 120 progress seconds after 15 s gives a rate of 2 per second, and
            // 90 / 2 = 45 s left. Within the first second elapsedSeconds is 0, the rate becomes
            // infinite, and the estimate comes out 0.
            elapsedSeconds = (currentTime-startTime)/1000;

            Long remain = new Long(EncodeProgressDialog.totalProgress - EncodeProgressDialog.currentProgress);
            Double current = new Double(EncodeProgressDialog.currentProgress)/elapsedSeconds;

            Double remainSeconds = remain/current;
            EncodeProgressDialog.remainingSeconds = remainSeconds.intValue();

            lastProgress = EncodeProgressDialog.currentProgress;
            lastUpdateTime = System.currentTimeMillis();

        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Formats the seconds since startTime as HH:MM:SS after a Time elapsed: label: 3725 s gives
     * 01:02:05 and 75 s gives 00:01:15, while hours above 99 print in full. The parts are also
     * kept in the elapsed fields; on any exception the message comes back unchanged.
     */
    public String appendElapsedTime(String message)
    {
        try
        {
            Long endTime = System.currentTimeMillis();

            Long currentSeconds = (endTime-startTime)/1000;

            Integer iCurrentSeconds = currentSeconds.intValue();
            Integer iCurrentHours = iCurrentSeconds/3600;
            Integer iCurrentMinutes=0;

            if(iCurrentHours != 0)
            {
                iCurrentMinutes = (iCurrentSeconds%3600)/60;
                iCurrentSeconds = (iCurrentSeconds%3600)%60;
            }
            else
            {
                iCurrentMinutes = iCurrentSeconds/60;
                if(iCurrentMinutes !=0)
                    iCurrentSeconds = iCurrentSeconds%60;
            }

            elapsedHoursText = ""+iCurrentHours;
            elapsedMinutesText = ""+iCurrentMinutes;
            elapsedSecondsText = ""+iCurrentSeconds;

            if(iCurrentHours < 10)
                elapsedHoursText = "0"+iCurrentHours;

            if(iCurrentMinutes < 10)
                elapsedMinutesText = "0"+iCurrentMinutes;

            if(iCurrentSeconds < 10)
                elapsedSecondsText = "0"+iCurrentSeconds;

            message = message + "\nTime elapsed: " +
                    elapsedHoursText + ":"+elapsedMinutesText +
                    ":"+elapsedSecondsText;
        }
        catch(Exception ex)
        {

        }

        return message;
    }

    /**
     * Same formatting for remainingSeconds. The parts are kept for timeRemainDefault and are only set
     * when this method runs.
     */
    public String appendRemainingTime(String message)
    {
        try
        {
            Integer iRemainSeconds = EncodeProgressDialog.remainingSeconds;
            // For example, 90 s gives 0 hours, 1 minute and 30 seconds, appended as 00:01:30.
            Integer iCurrentHours = iRemainSeconds/3600;
            Integer iCurrentMinutes=0;

            if(iCurrentHours != 0)
            {
                iCurrentMinutes = (iRemainSeconds%3600)/60;
                iRemainSeconds = (iRemainSeconds%3600)%60;
            }
            else
            {
                iCurrentMinutes = iRemainSeconds/60;
                if(iCurrentMinutes !=0)
                    iRemainSeconds = iRemainSeconds%60;
            }

            remainHoursText = ""+iCurrentHours;
            remainMinutesText = ""+iCurrentMinutes;
            remainSecondsText = ""+iRemainSeconds;

            if(iCurrentHours < 10)
                remainHoursText = "0"+iCurrentHours;

            if(iCurrentMinutes < 10)
                remainMinutesText = "0"+iCurrentMinutes;

            if(iRemainSeconds < 10)
                remainSecondsText = "0"+iRemainSeconds;

            message = message + "\nTime remain: " +
                    remainHoursText + ":"+remainMinutesText +
                    ":"+remainSecondsText;
        }
        catch(Exception ex)
        {

        }
        return message;
    }


    /**
     * Runs the whole conversion and does not pass exceptions on: each Exception lands in the final
     * catch, which sends status 7 and deletes outputPath.
     */
    public void encodeFile()
    {
        try
        {
            Log.d("AVideoConverter", "Killing ffmpeg process.");
            killFfmpegProcesses();
            // The kill runs on another thread, so this pause gives it time before the probe and
            // the new ffmpeg start.
            Thread.sleep(2000);

            // With chosen file clip.avi and extension mp4 the bare name is clip.mp4; ffmpeg's
            // target is the stripped outputPath plus the same extension.
            outputFileName = AppUtils.stripExtension(activity.fileChooser.filePath) + "." + options.getExtension();
            activity.encodeOptions.outputPath =
                    AppUtils.stripExtension(outputPath)
                    + "." + options.getExtension();

            // This must follow the name assignment above, because it tests that name for
            // existence.
            pickUniqueOutputName();

            int maxRetry=5;
            int retryCount=0;
            // Probing repeats up to five times, 200 ms apart, and stops at the first non-empty
            // duration; if all tries fail, duration may stay null and durationSeconds stays 0.
            while(retryCount < maxRetry)
            {
                retryCount  = retryCount + 1;

                probeMedia(inputPath);

                if(duration != null)
                {
                    if(!duration.equals(""))
                    {
                        break;
                    }
                }
                Thread.sleep(200);
            }

            if(duration != null)
            {
                // "Duration: N/A", as a raw stream reports, leaves durationSeconds at 0 too.
                try
                {
                    durationSeconds = parseDurationSeconds(duration);
                }
                catch(Exception ex)
                {
                }
            }

            // No video stream, for example in an audio-only file, ends the run with status 7
            // before ffmpeg starts.
            if(videoCodec == null || videoCodec.equals(""))
            {
                sendStatusMessage(7);
                return;
            }

            // Default flags: audio is re-encoded to AAC at 128k, copied when the source codec
            // contains aac, and left unflagged when no audio was found; video is re-encoded with
            // libx264 ultrafast unless the source is mpeg4 or h264, which get no video flags, or
            // -vcodec copy when AppConstants.copyVideoStream is set. An h264 plus aac source with
            // copying on gives -acodec copy -vcodec copy -threads 4.
            String defaultCommand = " -acodec aac -strict -2 -b:a 128k ";
            String defaultOutputCmd = "";

            defaultOutputCmd = " -c:v libx264 -preset ultrafast ";
            if(audioCodec == null)
            {
                defaultCommand = " ";
            }
            else if(audioCodec.contains("aac"))
            {
                defaultCommand = " -acodec copy ";
            }

            if(videoCodec != null && videoCodec.equals("mpeg4"))
            {
                defaultOutputCmd = "  ";
            }

            if(videoCodec != null && videoCodec.contains("h264"))
            {
                defaultOutputCmd = "  ";
            }

            if(AppConstants.copyVideoStream)
            {
                if(videoCodec != null && videoCodec.equals("mpeg4"))
                {
                    defaultOutputCmd = " -vcodec copy ";
                }

                if(videoCodec != null && videoCodec.contains("h264"))
                {
                    defaultOutputCmd = " -vcodec copy ";
                }
            }

            String[] ffmpegArgs = buildFfmpegArgs(defaultCommand + defaultOutputCmd + " -threads 4 ", inputPath);

            // A custom command replaces the defaults entirely, and setCommand writes the added
            // preset into the settings object itself.
            if(options.hasCustomCommand())
            {
                String checkCommand = options.getTargetVideoCodec();
                if(checkCommand.contains("libx264"))
                {
                    if(!options.getCommand().contains("-vcodec copy"))
                        options.setCommand(options.getCommand() + " -preset ultrafast ");
                }

                ffmpegArgs = buildFfmpegArgs(options.getCommand()+ " -threads 4 ", inputPath);
            }

            ProcessBuilder pb = new ProcessBuilder(ffmpegArgs);

            // The bundled libraries under the app's files dir/lib go on LD_LIBRARY_PATH, replacing
            // any inherited value for the child process.
            pb.environment().put("LD_LIBRARY_PATH", activity.getFilesDir().getAbsolutePath() + "/lib");

            ffmpegProcess = pb.start();

            EncodeProgressDialog.totalProgress = durationSeconds;

            InputStream stderrHook = ffmpegProcess.getErrorStream();

            ffmpegErrorReader = new BufferedReader(
                    new InputStreamReader(stderrHook));

            // ffmpeg prints both its diagnostics and its progress on stderr, so only that stream
            // is read; this first line is not parsed for progress.
            String errorLine = ffmpegErrorReader.readLine();

            sendProgressMessage(2);
            // Timing starts after the first stderr line, so elapsed and remaining times leave out
            // ffmpeg's startup.
            startTime = System.currentTimeMillis();

            while (errorLine != null)
            {
                // Cancel sends the same status 1 as success, but it returns before the copy step
                // and outside the catch, so the partial output is neither copied nor deleted here.
                if(stopRequested)
                {
                    AppConstants.encodeCanceled = true;
                    EncodeProgressDialog.finished = true;
                    sendStatusMessage(1);
                    ffmpegErrorReader.close();
                    ffmpegProcess.getOutputStream().close();
                    ffmpegProcess.destroy();
                    killFfmpegProcesses();
                    return;
                }

                // This message only stops the read loop; the run then goes on to the copy and
                // success steps.
                if(errorLine.contains("timebase 1/90000 not supported by MPEG 4 standard"))
                {
                    ffmpegProcess.destroy();
                    break;
                }

                // Throwing routes this case to the catch below, which reports status 7 and deletes
                // the output.
                if(errorLine.contains("Error initializing output"))
                {
                    ffmpegErrorReader.close();
                    throw new Exception();
                }

                // The fatal-message checks above see the previous line, while the progress parse
                // below sees this new one.
                errorLine = ffmpegErrorReader.readLine();

                if(errorLine == null)
                    break;

                // progress lines carry the encoded position as "time=HH:MM:SS.xx bitrate=..."
                if(errorLine.contains("time=") &&
                        errorLine.contains("bitrate="))
                {
                    try
                    {
                        // From ... time=00:00:04.00 bitrate=1048.6kbits/s the cut keeps
                        // time=00:00:04.00, the replacements leave a newline, a space and
                        // 00:00:04.00, and parseDurationSeconds trims that to 4 seconds; a line
                        // that fails to parse just skips its update.
                        String currentTime = errorLine.substring(
                                errorLine.indexOf("time"),
                                        errorLine.indexOf("bitrate") - 1);
                        currentTime = "\nProgress: " + currentTime.trim();
                        currentTime = currentTime.replaceAll("time=","");

                        EncodeProgressDialog.currentProgress =
                                parseDurationSeconds(
                                currentTime.replaceAll("Progress:",""));

                        sendProgressMessage(1);
                    }
                    catch(Exception ex)
                    {

                    }
                }

                // The status text is rebuilt for every stderr line: file name after the last
                // slash, codec pair, the raw duration line, remaining time when the duration is
                // known, and elapsed time.
                String fileName =
                        activity.getResources().getString(R.string.file)+ ": " +
                        inputPath.substring(inputPath.lastIndexOf("/") + 1, inputPath.length());

                fileName = fileName + "\nCodec: " + videoCodec + "/" + audioCodec;

                fileName = fileName + "\n" + duration;

                updateRemainingEstimate();

                if(durationSeconds != 0)
                    fileName = appendRemainingTime(fileName);

                fileName = appendElapsedTime(fileName);

                sendStatusText(fileName);

                EncodeProgressDialog.fileName = fileName;

                // The same pieces are also stored separately, without labels, in the dialog's
                // static default fields.
                EncodeProgressDialog.fileNameDefault =
                        inputPath.substring(inputPath.lastIndexOf("/") + 1, inputPath.length());

                EncodeProgressDialog.codecDefault =
                        videoCodec + "/" + audioCodec;

                EncodeProgressDialog.codecOutputDefault =
                        options.getTargetVideoCodec()+ "/" + options.getTargetAudioCodec();

                EncodeProgressDialog.durationDefault =
                        duration == null ? "" : duration.replace("Duration:","").trim();

                EncodeProgressDialog.timeRemainDefault =
                        remainHoursText+":"+remainMinutesText+":"+remainSecondsText;

                EncodeProgressDialog.timeElapsedDefault =
                        elapsedHoursText+":"+elapsedMinutesText+":"+elapsedSecondsText;

                sendProgressMessage(2);
            }
            ffmpegErrorReader.close();

            // With a document-tree provider set, the output is copied into the tree under
            // outputFileName and the local file at outputPath is removed; the two status codes
            // mark the start and end of the copy.
            if(activity.pathProvider != null)
            {
                sendStatusMessage(3434);

                AppUtils.copyFileToDocument(activity,
                outputPath,outputFileName, activity.pathProvider);
                new File(outputPath).delete();
                sendStatusMessage(343345344);
            }

            EncodeProgressDialog.finished = true;
            sendStatusMessage(1);

        }
        catch(Exception ex)
        {
            logger.log("encodeFile--->", "EXCEPTION in encodeFile:" +
                    ex.toString());

            sendStatusMessage(7);
            new File(outputPath).delete();
        }
    }

    /**
     * Runs ffmpeg -i with no output, which makes ffmpeg print the input's stream info to stderr,
     * and scrapes that text. The first stderr line is read but never examined, and when several
     * streams match, the last one listed sets the codec. Errors are logged and leave the fields as
     * they were.
     */
    public void probeMedia(String path)
    {
        try
        {
            String[] commandTest = new String[]{
                    AppConstants.ffmpegPath, "-i", path};

            ProcessBuilder pb = new ProcessBuilder(commandTest);

            pb.environment().put("LD_LIBRARY_PATH", activity.getFilesDir().getAbsolutePath() + "/lib");

            Process p = pb.start();

            InputStream stderrHook = p.getErrorStream();

            BufferedReader errorTest = new BufferedReader(
                    new InputStreamReader(stderrHook));

            String line = errorTest.readLine();

            while (line != null)
            {
                line = errorTest.readLine();

                if(line == null)
                    break;

                if(line.contains("Duration"))
                {
                    try
                    {
                        // The cut ends one character before the first comma, so Duration:
                        // 00:01:30.50, start: ... gives Duration: 00:01:30.5; the lost digit is a
                        // fraction that parseDurationSeconds drops anyway.
                        String substring = line.substring(0, line.indexOf(", ") - 1);
                        duration = substring.trim();
                    }
                    catch(Exception ex)
                    {
                    }
                }

                if(line.contains("Stream") && line.contains("Audio:"))
                {
                    // Skipping Audio plus one character passes the colon: from Audio: aac (LC),
                    // 44100 Hz the token before the first comma is aac (LC), and cutting before
                    // the bracket gives aac.
                    String substring = line.substring(line.indexOf("Audio")+6);
                    StringTokenizer tokenizer = new StringTokenizer(substring,",");
                    audioCodec = tokenizer.nextToken();
                    audioCodec = audioCodec.trim();
                    if(audioCodec.contains("("))
                    {
                        audioCodec = audioCodec.substring(0, audioCodec.indexOf("(")-1).trim();
                    }
                }

                if(line.contains("Stream") && line.contains("Video:"))
                {
                    String substring = line.substring(line.indexOf("Video")+6);
                    StringTokenizer tokenizer = new StringTokenizer(substring,",");
                    videoCodec = tokenizer.nextToken();
                    videoCodec = videoCodec.trim();
                    if(videoCodec.contains("("))
                    {
                        videoCodec = videoCodec.substring(0, videoCodec.indexOf("(")-1).trim();
                    }
                }
            }
            // Also closes the probe's streams.
            p.destroy();
        }
        catch(Exception ex)
        {
            Log.e("avideoConverter", "Exception: " + ex.toString());
        }
    }

    /**
     * Integer status to encodeHandler under encode_mp3_int; this class sends 1, 7 and the two copy
     * codes.
     */
    public void sendStatusMessage(int status)
    {
        try
        {
            Message message = encodeHandler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putInt("encode_mp3_int",status);
            message.setData(statusBundle);

            encodeHandler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Integer code to progressHandler under progress_bar_message: 0 after the run, 1 after a
     * parsed progress value, and 2 before the read loop and after each status refresh.
     */
    public void sendProgressMessage(int status)
    {
        try
        {
            Message message = progressHandler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putInt("progress_bar_message",status);
            message.setData(statusBundle);

            progressHandler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Status text goes to the same handler as the integer statuses, but under a string key.
     */
    public void sendStatusText(String status)
    {
        try
        {
            Message message = encodeHandler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putString("encode_mp3_str",status);
            message.setData(statusBundle);

            encodeHandler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    @Override
    public void run()
    {
        this.setPriority(Thread.MAX_PRIORITY);
        encodeFile();
        // Progress code 0 follows whenever encodeFile returns, whether it finished, was canceled
        // or failed.
        sendProgressMessage(0);
    }
}
