/*
 * execute starts sh -c with the command, keeps only the stream picked by the static output mode,
 * reads that stream to the end, waits for the process to exit and returns the text trimmed. The
 * mode is process-wide and applies to every later call until it is changed.
 */
package app.convert.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command line through sh, so back-quoted commands work, and returns what it wrote to the
 * stream of the current output mode.
 */
public class ShellRunner {

    public enum OutputMode { STDOUT, STDERR }

    private static OutputMode outputMode = OutputMode.STDOUT;

    public static void setOutputMode(OutputMode mode) {
        outputMode = mode;
    }

    public static String execute(String command) throws IOException, InterruptedException {
        boolean stdout = outputMode == OutputMode.STDOUT;
        ProcessBuilder builder = new ProcessBuilder("sh", "-c", command);
        if (stdout) {
            // The unread stream is discarded rather than piped, so a child that writes a lot to it
            // cannot fill a pipe nobody drains and hang.
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        InputStream output = stdout ? process.getInputStream() : process.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        output.transferTo(text);
        process.waitFor();
        // After trimming, a command that writes only whitespace returns ""; the exit status is
        // never looked at.
        return text.toString().trim();
    }
}
