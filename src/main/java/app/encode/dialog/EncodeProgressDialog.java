/*
 * Shows a portrait-locked dialog that reports encoding progress and lets the user stop the encode.
 * The constructor builds the dialog, moves the banner into it and resets the shared finished flag.
 * After that, callers drive the dialog by sending messages to updateHandler. The int stored under
 * "progress_bar_message" picks the action: 0 closes the dialog, 1 resizes the bar and 2 refreshes
 * the text rows. Progress numbers and display texts live in public static fields, so every
 * instance shares them, and they must be set before flag 1 or 2 is sent. Cancelling the dialog
 * asks for confirmation; on yes, the encoder process is torn down and the partial output file is
 * deleted.
 */
package app.encode.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.File;

import app.convert.ui.AppConstants;
import app.convert.ui.AppUtils;
import app.convert.ui.Codecs;
import app.convert.ui.DebugLog;
import app.convert.ui.ShellRunner;
import app.encode.VideoEncodeTask;

public class EncodeProgressDialog {
	
    /**
     * Pixel width of the whole bar track: the screen width minus 150, set in the constructor and
     * used as the 100% width by computeProgressWidth.
     */
    public static Integer barWidth;
    /**
     * Pixel width of the filled part; it starts at 0 and is recomputed for each flag-1 message.
     */
    public static Integer progressWidth;
    public final MainActivity activity;
    public static String fileName;
    public static String fileNameDefault;
    public static String codecDefault;
    public static String codecOutputDefault;
    public static String durationDefault;
    public static String timeRemainDefault;
    public static String timeElapsedDefault;
    /**
     * The two counters may use any unit, since only their ratio is used; totalProgress must be
     * non-zero for the bar to move.
     */
    public static Integer currentProgress;
    public static Integer totalProgress;
    public static Integer remainingSeconds = 0;
    /**
     * Set true when the dialog closes through flag 0 or a confirmed stop, and set back to false at
     * the end of the constructor.
     */
    public static Boolean finished = false;

    LinearLayout progressBar;
    LinearLayout totalBar;
    LinearLayout textDataLayout;
    LinearLayout adLayout;

    TextView fileNameView;
    TextView codecView;
    TextView codecOutputView;
    TextView durationView;
    TextView timeRemainView;
    TextView timeElapsedView;
    TextView progressText;
    
    Dialog progressDialog;
    AlertDialog confirmDialog;
    View contentView;

    DebugLog helper;


    /**
     * The Handler is built without a Looper argument, so it binds to the Looper of the thread that
     * constructs this object and runs handleMessage there. That has to be the UI thread, because
     * every case touches views.
     */
    public final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                Bundle bundle = msg.getData();
                // Bundle.getInt returns 0 when the key is absent, so a message carrying no flag is
                // handled as the close case.
                int msgFlag = bundle.getInt("progress_bar_message");

                switch (msgFlag) {
                    // Both dialogs are checked because either may be on screen: the confirm dialog
                    // while the user is deciding, the progress dialog otherwise. Each dismissal
                    // also makes the main banner hidden by loadAd visible again and reloads it.
                    case 0:
                    	finished = true;
                        if (confirmDialog != null) {
                        	
                        	activity.findViewById(R.id.adViewMain)
                            	.setVisibility(View.VISIBLE);
                            activity.adManager.loadMainBanner();

                        	confirmDialog.dismiss();
                        }
                        if (progressDialog != null) {
                        	
                        	activity.findViewById(R.id.adViewMain)
                            	.setVisibility(View.VISIBLE);
                            activity.adManager.loadMainBanner();
                        	progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        updateProgressBar();
                        break;
                    case 2:
                        updateTextFields();
                        break;

                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Order matters here: barWidth is set before buildDialog sizes the track with it, and loadAd
     * runs after buildDialog because it fills adLayout, which buildDialog finds. For example, a
     * screen 1080 pixels wide gives barWidth 930. Any exception ends construction silently and
     * leaves the later steps undone.
     */
    public EncodeProgressDialog(MainActivity activity, String fileName) {
        this.activity = activity;
        try {
            helper = new DebugLog();
            this.fileName = fileName;
            barWidth = AppUtils.getScreenWidth(activity) - 150;
            progressWidth = 0;
            // Locking to portrait keeps barWidth, which is measured only once here, matching the
            // screen for the life of the dialog.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            buildDialog();
            loadAd();
            finished = false;
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the progress layout, caches its views for the update methods, wires the cancel
     * handling and shows the dialog; any failure is only logged.
     */
    private void buildDialog() {
        try {
            contentView = (LayoutInflater.from(activity)).inflate(R.layout.progress_bar_custom, null);
            textDataLayout = contentView.findViewById(R.id.linearLayoutProgressBarTextData);
            progressText = contentView.findViewById(R.id.textViewProgressBar);

            totalBar = contentView.findViewById(R.id.linearLayoutProgressBarTotal);
            progressBar = contentView.findViewById(R.id.linearLayoutProgressBar);
            adLayout = contentView.findViewById(R.id.linearAdViewProgress);
            
            ViewGroup.LayoutParams params = totalBar.getLayoutParams();
            // The track width goes onto the layout params before the dialog is shown, so the first
            // layout already uses barWidth.
            params.width = this.barWidth;

            fileNameView = contentView.findViewById(R.id.textViewFileNameValue);
            fileNameView.setSelected(true);
            codecView = contentView.findViewById(R.id.textViewCodecValue);
            codecOutputView = contentView.findViewById(R.id.textViewCodecOutputValue);
            durationView = contentView.findViewById(R.id.textViewDurationValue);
            timeRemainView = contentView.findViewById(R.id.textViewTimeRemainValue);
            timeElapsedView = contentView.findViewById(R.id.textViewTimeEllapsedValue);
            progressDialog = new Dialog(activity);
            
            // Back or a touch outside cancels the progress dialog, which also dismisses it; this
            // listener then asks whether to stop the encode.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // When Codecs.enabled is set, the activity's own builder replaces the plain
                    // one.
                    if (Codecs.enabled) {
                    	builder = activity.createAlertBuilder();
                    }
                    builder.setTitle(activity.getResources().getString(R.string.stop));
                    builder.setMessage(activity.getResources().getString(R.string.stop_encode));
                    builder.setPositiveButton(
                    		activity.getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int js) {
                                	// The steps run in this order so the encoder is flagged, its
                                	// streams closed and its process destroyed before the output
                                	// file is deleted; the one-second sleep gives the process time
                                	// to exit. An exception at any step skips all the steps after
                                	// it, for example the deletion and the kill commands.
                                	try {
                                		finished = true;
                                		AppConstants.encodeCanceled = true;
                                		confirmDialog.dismiss();
                                        progressDialog.dismiss();	
                                        
                                    	VideoEncodeTask.stopRequested = true;

                                        VideoEncodeTask.ffmpegErrorReader.close();
                                        VideoEncodeTask.ffmpegProcess.getOutputStream().close();
                                        VideoEncodeTask.ffmpegProcess.destroy();
                                        
                                        Thread.sleep(1000);
                                        new File(activity.encodeOptions.outputPath).delete();
                                        // The kill commands run in the background as a further
                                        // stop for any encoder process still alive after
                                        // destroy().
                                        killEncoderProcesses();
                                        activity.adManager.loadMainBanner();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            );
                    builder.setNegativeButton(
                    		activity.getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int js) {
                                	// Cancelling already dismissed the progress dialog, so
                                	// answering no shows it again with its views as they were.
                                	progressDialog.show();
                                }
                            }
                            );

                    confirmDialog = builder.create();
                    confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Window window = ((AlertDialog) dialog).getWindow();
                            if (AppConstants.darkStyle) {
                                window.setBackgroundDrawableResource(R.drawable.dialogstyledark);
                            } else {
                                window.setBackgroundDrawableResource(R.drawable.gradient_emerald);
                            }
                        }
                    });
                    // The confirm dialog is not cancelable, so the user must answer yes or no;
                    // back cannot close both dialogs while the encode keeps running.
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                }
            });
            
            // The no-title feature must be requested before setContentView.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(contentView);
            // applyTheme runs after the views are found, because it recolours them.
            applyTheme();
            
            // The window background is chosen on each show, so it follows darkStyle as it stands
            // when the dialog appears, including when the dialog is shown again after no.
            progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Window window = ((Dialog) dialog).getWindow();
                    if (AppConstants.darkStyle) {
                        window.setBackgroundDrawableResource(R.drawable.dialogstyledark);
                    } else {
                        window.setBackgroundDrawableResource(R.drawable.gradient_emerald);
                    }
                }
            });
            
            progressDialog.show();

        } catch (Exception ex) {
            Log.d("", "Exception in createCustomBarProgress:" + ex.getMessage());
        }
    }

    /**
     * Puts the encoding banner inside the dialog and hides the main banner; the flag-0 message
     * makes the main banner visible again.
     */
    private void loadAd() {
    	activity.adManager.loadEncodingBanner(adLayout);
    	activity.findViewById(R.id.adViewMain)
    		.setVisibility(View.GONE);
    }

    // Sends kill signals to any encoder process still running, on a background thread
    private void killEncoderProcesses() {
        final String pidofPath = AppConstants.pidofPath;

        // Each command sits in its own try, so a failing one does not skip the rest. The first two
        // use the configured killall, kill and pidof paths; the last two repeat the same commands
        // with plain names.
        Thread th = new Thread() {
            public void run() {
                try {
                    String cmd = AppConstants.killallPath + " -9 " + AppConstants.ffmpegPath;
                    try {
                        String response = ShellRunner.execute(cmd);
                        Log.d("Avideoconverter", "ProgressBarCustom killall :" + response);
                    } catch (Exception ex) {
                    }
                    Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + cmd);

                    // The shell replaces the backquoted pidof call with its output, so kill
                    // receives the process ids of the running encoder.
                    String cmd2 = AppConstants.killPath + " -9 `" + pidofPath + " " + AppConstants.ffmpegPath + "`";
                    try {
                        ShellRunner.execute(cmd2);
                    } catch (Exception ex) {
                    }
                    Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + cmd2);

                    String cmd3 = "killall -9 " + AppConstants.ffmpegPath;
                    try {
                        // This command's response is read from stderr, and the output mode is put
                        // back to STDOUT whether or not the command throws.
                        ShellRunner.setOutputMode(ShellRunner.OutputMode.STDERR);
                        String response = ShellRunner.execute(cmd3);
                        Log.d("Avideoconverter", "ProgressBarCustom killall exists:" + response);
                        ShellRunner.setOutputMode(ShellRunner.OutputMode.STDOUT);
                    } catch (Exception ex) {
                        ShellRunner.setOutputMode(ShellRunner.OutputMode.STDOUT);
                    }
                    Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + cmd3);
                    
                    cmd2 = "kill -9 `pidof " + AppConstants.ffmpegPath + "`";
                    try {
                        ShellRunner.execute(cmd2);
                    } catch (Exception ex) {
                    }
                    Log.d("Avideoconverter", "ProgressBarCustom Killing ffmpeg process:" + cmd2);

                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        };
        th.setPriority(Thread.MAX_PRIORITY);
        th.start();
    }

    /**
     * Colours the backgrounds and texts for the dark or light style; both branches set the same
     * nine views, so a new text view has to be added to each branch.
     */
    private void applyTheme() {
    	
		if (AppConstants.darkStyle) {
            textDataLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialogstyledark));
            totalBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialogstyledark));
            progressText.setTextColor(Color.parseColor("#BCFCFF"));
            fileNameView.setTextColor(Color.parseColor("#BCFCFF"));
            codecView.setTextColor(Color.parseColor("#BCFCFF"));
            codecOutputView.setTextColor(Color.parseColor("#BCFCFF"));
            durationView.setTextColor(Color.parseColor("#BCFCFF"));
            timeRemainView.setTextColor(Color.parseColor("#BCFCFF"));
            timeElapsedView.setTextColor(Color.parseColor("#BCFCFF"));
        } else {
            textDataLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_white));
        	totalBar.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_white));
        	progressText.setTextColor(Color.parseColor("#646d77"));
            fileNameView.setTextColor(Color.parseColor("#646d77"));
            codecView.setTextColor(Color.parseColor("#646d77"));
            codecOutputView.setTextColor(Color.parseColor("#646d77"));
            durationView.setTextColor(Color.parseColor("#646d77"));
            timeRemainView.setTextColor(Color.parseColor("#646d77"));
            timeElapsedView.setTextColor(Color.parseColor("#646d77"));
        }
    }

    /**
     * The maths is integer: first the percentage, then pixels. For example, 30 of 120 gives 25
     * percent, and with barWidth 930 that is 232 pixels (232.5 truncated). A zero totalProgress or
     * a null counter throws, the exception is caught, and progressWidth keeps its old value.
     */
    public void computeProgressWidth() {
        try {
            this.progressWidth = (this.currentProgress *100 / this.totalProgress) * this.barWidth / 100;

        } catch (Exception ex) {
        }
    }

    public void updateProgressBar() {
        try {
            computeProgressWidth();
            // The changed params are passed back through setLayoutParams so the new width triggers
            // a fresh layout.
            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            params.width = this.progressWidth;
            progressBar.setLayoutParams(params);
            progressBar.invalidate();

        } catch (Exception ex) {
        }
    }


    /**
     * The file, codec, output codec and duration rows are filled from their defaults only while
     * empty, so they keep their first values; the two time rows and the progress label are
     * rewritten on every call.
     */
    public void updateTextFields() {
        try {
            if (fileNameView.getText().equals("")) fileNameView.setText(fileNameDefault);
            if (codecView.getText().equals("")) codecView.setText(codecDefault);
            if (codecOutputView.getText().equals("")) codecOutputView.setText(codecOutputDefault);
            if (durationView.getText().equals("")) durationView.setText(durationDefault);
            timeRemainView.setText(timeRemainDefault);
            timeElapsedView.setText(timeElapsedDefault);
            // The progress label shows the static fileName, which the latest constructor set.
            progressText.setText(fileName);
        } catch (Exception ex) {
        }
    }

}
