/*
 * Plays a local video file in a dialog with play, pause and stop buttons, a seek bar and three
 * time labels. show() first calls initViews, which inflates the layout, wires the listeners and
 * clicks play so playback starts at once. It then calls showDialog to display the dialog, and only
 * after that stores whether the file is deleted on close. While a video plays, a Runnable on a
 * Handler polls the VideoView to move the seek bar and refresh the labels, and stopPlayback ends
 * both playback and polling. videoView is null whenever playback has been stopped, and the pause,
 * seek and polling code checks for that before using it.
 */
package app.encode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.presenter.MainActivity;

import java.io.File;

import app.convert.ui.AppConstants;

public class VideoPlayerDialog {

    Activity activity;
    private String filePath;
    private Context context;

    VideoView videoView;
    private LinearLayout rootLayout;
    private Button playButton, stopButton, pauseButton;
    private TextView passedText, dueText, durationText;
    private SeekBar seekBar;
    private Handler handler;
    Dialog dialog;
    private Runnable progressUpdater;
    /**
     * The same value also converts between seek bar units and milliseconds: one seek bar step is
     * 10 ms.
     */
    private int seekScale = 10; // update every 10 ms
    View view;

    /**
     * paused becomes true only through the pause button, and loaded stays true only until the
     * first playback starts. The play button resumes when paused is true and loaded is false;
     * otherwise it restarts playback from the beginning.
     */
    Boolean paused;
    Boolean loaded;
    /**
     * Read only by the stop button and the dismiss listener; show() sets it last.
     */
    Boolean deleteOnClose;

    public VideoPlayerDialog(Activity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
        this.paused = false;
        this.loaded = true;
    }

    private void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Being cancelable lets back or a touch outside close the dialog, which still goes through
        // the dismiss listener below.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // However the dialog closes (stop, back, a touch outside, a playback error), playback and
        // its polling end, and a file meant to go on close is deleted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The stop button deletes and stops before dismissing, so this runs a second time
                // then; deleting a missing file does nothing, and stopPlayback with a null
                // videoView does nothing.
                if (deleteOnClose) new File(filePath).delete();
                stopPlayback();
            }
        });

        // A transparent window leaves the root layout's drawable, set by applyBackground, as the
        // only visible background.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applyBackground();
        dialog.show();
        
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void initViews() {

    	view = activity.getLayoutInflater().inflate(R.layout.player, null);

        context = activity.getApplicationContext();

        rootLayout = view.findViewById(R.id.linearLayoutRoot);
        videoView = view.findViewById(R.id.simpleVideoView);
        playButton = view.findViewById(R.id.btn_play);
        stopButton = view.findViewById(R.id.btn_stop);
        pauseButton = view.findViewById(R.id.btn_pause);
        seekBar = view.findViewById(R.id.seek_bar);
        passedText = view.findViewById(R.id.tv_pass);
        durationText = view.findViewById(R.id.tv_duration);
        dueText = view.findViewById(R.id.tv_due);
        handler = new Handler();

        playButton.setEnabled(true);
        pauseButton.setEnabled(true);
        stopButton.setEnabled(true);

        videoView.setVideoURI(Uri.fromFile(new File(this.filePath)));

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click, made by performClick at the end of initViews, takes the else
                // branch because loaded is still true.
                if (paused && !loaded) {
                    if (videoView != null) {
                    	paused = false;
                        videoView.start();
                        playButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_media_playing));
                    }
                } else {

                    // A restart tears down any current playback and its polling, then points the
                    // view at the file again, so play after completion starts from zero.
                    stopPlayback();
                    videoView = view.findViewById(R.id.simpleVideoView);
                    videoView.setVideoURI(Uri.fromFile(new File(filePath)));

                    try {
                        videoView.start();

                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_media_play));
                            }
                        });
                        
                        // An error reported while the player runs shows a message and closes the
                        // dialog, and the dismiss listener then stops playback.
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                Log.d("video", "setOnErrorListener ");
                                new ResultDialogs((MainActivity)activity).showInfoDialog("This file can't be played.");
                                if (dialog != null) {
                                	dialog.dismiss();
                                }
                                return false;
                            }
                        });
                        
                           
                    } catch (Exception e) {
                        // If start fails at once, videoView is cleared so pause, seek and polling
                        // skip it, and the dialog closes after the user is told.
                        try {
                        	videoView.stopPlayback();
                        } catch (Exception e2) {
                        // do nothing
                        }
                        videoView = null;
                        
                        new ResultDialogs((MainActivity)activity).showInfoDialog("This file can't be played.");
                        if (dialog != null) {
                        	dialog.dismiss();
                        }
                        
                        return;
                    }

                    // The labels are refreshed right away instead of waiting for the first poll.
                    updateTimeLabels();
                    startProgressUpdates();
                    // From here on paused and loaded are both false, so the next play click
                    // restarts playback unless pause sets paused first.
                    paused = loaded = false;
                    playButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_media_playing));
                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteOnClose) new File(filePath).delete();
                stopPlayback();
                dialog.dismiss();
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoView != null) {
                    // Pause acts only while the video plays, so paused stays false for an idle or
                    // finished video, and play then restarts it.
                    if (videoView.isPlaying()) {
                        
                    	paused = true;
                        videoView.pause();
                        playButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_media_play));
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the updater's own setProgress calls arrive with fromUser
                // false and are ignored. For example, progress 4200 seeks to 42000 ms.
                if (videoView != null && fromUser) {
                    videoView.seekTo(progress * seekScale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        
        // Playback starts as soon as the views are ready, before the dialog is shown.
        playButton.performClick();

    }

    private void applyBackground() {
        if (AppConstants.darkStyle) {
            rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialogstyledark));
        } else {
            rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gradient_white));
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 01:02:05. Hours of
     * 100 or more print with more digits.
     */
    protected String formatTime(int seconds) {
        int hours = seconds / 3600;
        int remainder = seconds % 3600;
        int mins = remainder / 60;
        int secs = remainder % 60;
        return String.format("%02d", hours)+ ":"+String.format("%02d", mins)+":"+String.format("%02d", secs);
    }

    /**
     * passed is derived from total and due, so the two always add up to total. For example, a
     * duration of 95500 ms at position 10200 ms gives total 95, due 85 and passed 10.
     */
    protected void updateTimeLabels() {
        int total = videoView.getDuration()/1000;
        int due = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
        int passed = total - due;

        passedText.setText(formatTime(passed));
        durationText.setText(formatTime(total));
        dueText.setText(formatTime(due));
    }

    protected void startProgressUpdates() {
        // The maximum is the duration divided by seekScale, so 95000 ms gives 9500 steps.
        // VideoView may not report the real duration just after start, so the updater recomputes
        // the maximum on every tick.
        seekBar.setMax(videoView.getDuration() / seekScale);

        int duration = videoView.getDuration();
        seekBar.setMax(duration/seekScale);

        // Reposts itself every seekScale ms, even once videoView is null, until stopPlayback()
        // removes it; closing the dialog calls stopPlayback().
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {

                    seekBar.setMax(videoView.getDuration() / seekScale);
                    int pos = videoView.getCurrentPosition() / seekScale;
                    seekBar.setProgress(pos);
                    updateTimeLabels();
                }
                // Schedule the next update
                handler.postDelayed(progressUpdater, seekScale);
            }
        };
        handler.postDelayed(progressUpdater, seekScale);
    }

    public void show(Boolean deleteOnClose) {
        initViews();
        showDialog();
        this.deleteOnClose = deleteOnClose;
    }

    /**
     * Does nothing once videoView is null, so the repeated calls from the stop button, the play
     * button and the dismiss listener are harmless.
     */
    protected void stopPlayback() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
            if (handler!=null) handler.removeCallbacks(progressUpdater);
        }
    }
}
