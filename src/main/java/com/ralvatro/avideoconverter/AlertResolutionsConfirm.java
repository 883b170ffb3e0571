/*
 * Shows the dialog where the user picks an output resolution for one chosen file, then starts the
 * encode. showConfirmDialog inflates the layout and fills the radio labels from the screen size
 * and from the size that the ffmpeg binary reports for the file, then shows the dialog. Pressing
 * OK writes the choice into static fields of Globals and sets the file path and name on
 * MainActivity. It then works out the output path and starts a ThreadFfmpeg that reports through
 * the activity's encodeHandler.
 */
package com.ralvatro.avideoconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class AlertResolutionsConfirm {

    /**
     * Looked up in the inflated view by showConfirmDialog and read by the OK listener only at
     * click time.
     */
    RadioButton radioButtonHiQuality, radioButtonLowQuality,
            radioButtonMobileResolution, radioButtonPreserveQuality;
    TextView textViewFileName;
    View viewAlert;
    MainActivity activity;
    String fileNamePath;
    String fileName;
    /**
     * Screen size in pixels, filled by getPhoneResolution before the phone option's label is
     * built.
     */
    Integer widthPhone, heightPhone;
    String originalResolution;
    /**
     * The two halves of the last token containing x on a video stream line, kept as strings. They
     * stay null when no such line is parsed, which leaves the preserve option's label and
     * Globals.MOVIE_RES unchanged.
     */
    String widthOriginalMovie, heightOriginalMovie;
    
    /**
     * filePath is the full path given to ffmpeg. fileName is the bare name used for the label and
     * for the custom-folder output name.
     */
    public AlertResolutionsConfirm(MainActivity activity, String fileName, String filePath) {
        this.activity = activity;
        this.fileName = fileName;
        this.fileNamePath = filePath;
    }

    public void showConfirmDialog() {

        LayoutInflater li = LayoutInflater.from(activity);
        View promptsView = li.inflate(R.layout.choiceresolutions, null);


        // Kept in a field so the radio buttons and text view can be looked up from it once the
        // builder is set up.
        viewAlert=promptsView;
        android.app.AlertDialog.Builder alertDialogBuilderConfirm = new android.app.AlertDialog.Builder(
                activity);

        alertDialogBuilderConfirm.setView(promptsView);

        // set dialog message
        alertDialogBuilderConfirm
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // The checks run in order, and each checked button overwrites
                                    // CHOICE_RES. If none is checked, CHOICE_RES keeps whatever
                                    // value it had before.
                                    if (radioButtonHiQuality.isChecked()) {
                                        Globals.CHOICE_RES = Globals.HI_RES;

                                    }
                                    if (radioButtonLowQuality.isChecked()) {
                                        Globals.CHOICE_RES = Globals.LOW_RES;

                                    }
                                    if (radioButtonMobileResolution.isChecked()) {
                                        Globals.CHOICE_RES = Globals.PHONE_RES;

                                    }
                                    // CHOICE_PRESERVE_RES is written on every OK, so a preserve
                                    // choice from an earlier file does not carry over to this one.
                                    if (radioButtonPreserveQuality.isChecked()) {
                                        Globals.CHOICE_RES = Globals.MOVIE_RES;
                                        Globals.CHOICE_PRESERVE_RES = true;


                                    } else {
                                        Globals.CHOICE_PRESERVE_RES = false;
                                    }

                                    //proceed to encode
                                    activity.FILE_PATH = fileNamePath;

                                    activity.FILE_NAME = fileName;

                                    // By default the output sits next to the source, with .mp4
                                    // appended to the whole name: /sdcard/a.avi becomes
                                    // /sdcard/a.avi.mp4.
                                    String outputFile = activity.FILE_PATH + ".mp4";
                                    //checking if a custom output folder has been set
                                    if (Globals.CUSTOM_FOLDER_MODE) {
                                        // In custom folder mode only the bare name is reused: with
                                        // SDCARD_CUSTOM_PATH /sdcard and file a.avi, the output is
                                        // /sdcard/a.avi.mp4.
                                        outputFile = Globals.SDCARD_CUSTOM_PATH + "/" + fileName + ".mp4";

                                    }


                                    // Cleared before the thread is started, so the flag starts
                                    // false for this encode.
                                    Globals.ENCODE_CANCELED = false;

                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                                    // The thread gets both the input path and the output path
                                    // worked out above, and it reports through the activity's
                                    // encodeHandler.
                                    ThreadFfmpeg ffmpeg = new ThreadFfmpeg(activity, activity.encodeHandler, activity.FILE_PATH, outputFile);
                                    ffmpeg.start();

                                    // Asks the activity for its managed dialog with id 1 while the
                                    // thread runs.
                                    activity.showDialog(1);


                                } catch (Exception e) {

                                }
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog. No global or activity field is
                            // changed.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }
                );
        // These lookups come after the OK listener is built. That works because the listener reads
        // the fields only when tapped, which happens after the dialog is shown.
        radioButtonHiQuality = (RadioButton) viewAlert
                .findViewById(R.id.radioButtonAndroidHd);

        radioButtonLowQuality = (RadioButton) viewAlert
                .findViewById(R.id.radioButtonAndroidLow);

        radioButtonMobileResolution = (RadioButton) viewAlert
                .findViewById(R.id.radioButtonAdaptPhone);

        radioButtonPreserveQuality = (RadioButton) viewAlert
                .findViewById(R.id.radioButtonPreserve);

        textViewFileName = (TextView) viewAlert
                .findViewById(R.id.textViewFile);
        textViewFileName.setText("File: " + fileName);

        //getting phone resolution
        getPhoneResolution();
        // Must follow getPhoneResolution, which fills heightPhone and widthPhone. The label puts
        // height first, for example 800x480.
        radioButtonMobileResolution.setText("" + heightPhone + "x" + widthPhone + " (Phone resolution)");

        //getting original file resolution
        getOriginalResolution();


        // create alert dialog

        // show it
        Button b;
        // getButton returns the buttons only after show(), so the styling below has to come after
        // this call.
        android.app.AlertDialog dialog = alertDialogBuilderConfirm.create();
        dialog.show();
        b = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE); //For
        // ok
        if (b != null) {
            b.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.selectorbutton));
            b.setTextColor(Color.parseColor("#c1ff95"));

            // The positive button's parent is the row holding the dialog buttons, and that row is
            // painted black behind them.
            LinearLayout viewParent = (LinearLayout) b.getParent();
            viewParent.setBackgroundColor(android.graphics.Color.BLACK);

        }
        b = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE); //For
        // cancel
        if (b != null) {

            b.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.selectorbutton));
            b.setTextColor(Color.parseColor("#c1ff95"));


        }


    }

    /**
     * Reads the default display's size in pixels for the current orientation and stores it in
     * Globals.PHONE_RES as height:width. A screen 480 wide and 800 high gives 800:480.
     */
    private void getPhoneResolution() {

        Display display = activity.getWindowManager().getDefaultDisplay();

        widthPhone = display.getWidth();  // deprecated
        heightPhone = display.getHeight();  // deprecated

        Globals.PHONE_RES = heightPhone + ":" + widthPhone;

    }

    /**
     * Runs the ffmpeg binary with only an input file and reads its standard error, where ffmpeg
     * prints stream details. The caller blocks until that stream ends.
     */
    private void getOriginalResolution() {
        Process process;
        String[] exec = {Globals.EXEC_FFMPEG, "-i", fileNamePath};

        try {
            process = Runtime.getRuntime().exec(exec);
            InputStream error = process.getErrorStream();
            InputStreamReader readerError = new InputStreamReader(error);
            BufferedReader stderr = new BufferedReader(readerError);
            String out = stderr.readLine();

            // get the original movie resolution
            while (out != null) {
                out = stderr.readLine();

                if (out == null)
                    break;

                // Every token on a Stream/Video line that contains x overwrites the fields, so the
                // last such token wins. The token 1280x720 gives heightOriginalMovie 1280 and
                // widthOriginalMovie 720.
                if (out.contains("Stream") && out.contains("Video")) {
                    try {

                        StringTokenizer st = new StringTokenizer(out);
                        int i = 0;

                        while (st.hasMoreTokens()) {
                            String resOriginal = st.nextToken();
                            if (resOriginal.contains("x")) {
                                originalResolution = resOriginal;
                                heightOriginalMovie = originalResolution.substring(0, originalResolution.indexOf("x"));
                                widthOriginalMovie = originalResolution.substring(originalResolution.indexOf("x") + 1);
                            }
                            i++;

                        }

                    }

                    catch (Exception e) {
                    }
                }

            }
            // Also closes the process's streams.
            process.destroy();
        } catch (Exception e) {
            // If the binary cannot be started, both sizes stay null and the dialog keeps its
            // default preserve label.
            Log.d("AvideoConverter Exception", "cause: " + e.getCause());
        }

        if (heightOriginalMovie!=null && widthOriginalMovie!=null){

            radioButtonPreserveQuality.setText(heightOriginalMovie+"x"+widthOriginalMovie + " (Keep the original resolution)." );
            // Uses the same split joined by a colon, so 1280x720 becomes 1280:720. The OK listener
            // copies this into CHOICE_RES when preserve is picked.
            Globals.MOVIE_RES = heightOriginalMovie+":"+widthOriginalMovie;

        }


    }


}
