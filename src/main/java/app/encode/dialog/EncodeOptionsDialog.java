/*
 * Shows a non-cancelable dialog where the user picks an output container, a video codec and video
 * and audio quality levels, then turns those choices into an ffmpeg argument string stored in
 * EncodeSettings. showCustomEncodeDialog binds the views and builds the adapters before it wires
 * the spinners and themes them. The spinner listeners share state through the index fields and
 * audioCodecName: the container choice swaps the codec list and the audio quality list, and the
 * codec choice swaps the video quality list. OK runs setOptions, which combines that state with
 * the source values held in settings.
 */
package app.encode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvatro.avideoconverter.R;

import app.convert.ui.AppConstants;
import app.convert.ui.Codecs;

import app.settings.EncodeSettings;

public class EncodeOptionsDialog {
    /**
     * Labels recolored by applyTheme; bound from the layout in showCustomEncodeDialog.
     */
    TextView containerText;
    TextView videoQualityText;
    TextView audioQualityText;

    Button okButton;
    Button cancelButton;

     LinearLayout optionsLayout;
   RelativeLayout buttonsLayout;

    Spinner containerSpinner;
     Spinner codecSpinner;
     Spinner videoQualitySpinner;
     Spinner audioQualitySpinner;

    /**
     * Built in setupContainerSpinner rather than createAdapters; every adapter field below is
     * built in createAdapters.
     */
    ArrayAdapter containerAdapter;
     ArrayAdapter videoCodecAdapter;
       ArrayAdapter containerFormatAdapter;
       ArrayAdapter videoQualityAdapter;
        ArrayAdapter h263Adapter;
        ArrayAdapter msmpeg4Adapter;
        ArrayAdapter msmpeg4v2Adapter;
        ArrayAdapter x264x265Adapter;
        ArrayAdapter flv1Adapter;
        ArrayAdapter mpeg1Adapter;
        ArrayAdapter theoraAdapter;
        ArrayAdapter mpeg2Adapter;
        ArrayAdapter msmpeg4v3Adapter;
         ArrayAdapter audioQualityAdapter;
         ArrayAdapter audioQualityAdapterAlt;

    /**
     * Last selected positions, written by the spinner listeners and read by setOptions and the
     * bitrate builders; the quality indices start at 5, which divides a bitrate by 6 if no
     * selection updates them.
     */
    int containerIndex=0;
    int codecIndex=0;
    int videoQualityIndex=5;
    int audioQualityIndex=5;

    /**
     * Assembled by setOptions and stored in settings as the command.
     */
    String ffmpegOptions="";
    /**
     * Audio codec implied by the chosen container; compared with the source audio codec to choose
     * between copying and re-encoding audio.
     */
    String audioCodecName="";
    Dialog dialog;
    Activity activity;
    EncodeSettings settings;

    /**
     * Only stores the references; no views are bound until showCustomEncodeDialog runs.
     */
    public EncodeOptionsDialog(Activity activity, EncodeSettings settings) {
        this.activity=activity;
        this.settings=settings;
    }

    /**
     * Builds one adapter per item list, all with the platform spinner item layouts; applyTheme
     * later replaces most of these dropdown layouts with themed ones.
     */
    private void createAdapters() {
        videoCodecAdapter  = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.videoCodecsAll);
        videoQualityAdapter  = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.videoCodecsAll);
        h263Adapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.h263Codecs);
        msmpeg4Adapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.msmpeg4Codecs);
        msmpeg4v2Adapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.msmpeg4v2Codecs);
        x264x265Adapter =  new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.x264x265Codecs);
        flv1Adapter =  new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.flv1Codecs);
        mpeg1Adapter =  new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.mpeg1Codecs);
         mpeg2Adapter =  new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.mpeg2Codecs);
         msmpeg4v3Adapter =  new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.msmpeg4v3Codecs);
        audioQualityAdapterAlt= new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.threadOptionsFast);
        audioQualityAdapter= new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.threadOptions);
        containerFormatAdapter= new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.theoraCodecs);
        theoraAdapter= new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.theoraCodecs);


        videoCodecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        h263Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        msmpeg4Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        msmpeg4v2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        x264x265Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        flv1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mpeg1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mpeg2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        msmpeg4v3Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioQualityAdapterAlt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        containerFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        theoraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    private void setupContainerSpinner() {
// containerAdapter gets no dropdown layout here; applyTheme supplies one.
containerAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.containerFormats);
        containerSpinner.setAdapter(containerAdapter);
        containerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                try {
                    // Recolors the first two child views of the spinner to match darkStyle; a
                    // failed cast or any other exception is swallowed so the selection handling
                    // below still runs.
                    TextView t = (TextView)parent.getChildAt(0);
                    if (t != null) {
                        if (AppConstants.darkStyle) {
                            t.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                    TextView t1 = (TextView)parent.getChildAt(1);
                    if (t1 != null) {
                        if (AppConstants.darkStyle) {
                            t1.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t1.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                } catch (Exception e) {
                }
                containerIndex=position;
                // Positions 0 to 9 each pick a codec list and the audio codec the container uses;
                // for example position 2 shows x264x265Adapter and sets "mp3". Any other position
                // keeps the previous list and name.
                if(position == 0) {
                    codecSpinner.setAdapter(videoCodecAdapter);
                    audioCodecName="aac";
                }
                if(position == 1) {
                    codecSpinner.setAdapter(msmpeg4Adapter);
                    audioCodecName="wmav2";
                }
                if(position == 2) {
                    codecSpinner.setAdapter(x264x265Adapter);
                    audioCodecName="mp3";
                }
                if(position == 3) {
                    codecSpinner.setAdapter(flv1Adapter);
                    audioCodecName="aac";
                }
                if(position == 4) {
                    codecSpinner.setAdapter(x264x265Adapter);
                    audioCodecName="aac";
                }
                if(position == 5) {
                    codecSpinner.setAdapter(mpeg1Adapter);
                    audioCodecName="mp3";
                }
                if(position == 6) {
                    codecSpinner.setAdapter(mpeg2Adapter);
                    audioCodecName="mp2";
                }
                if(position == 7) {
                    codecSpinner.setAdapter(mpeg2Adapter);
                    audioCodecName="pcm_s16le";
                    audioCodecName="ac3";
                }
                if(position == 8) {
                    codecSpinner.setAdapter(msmpeg4v3Adapter);
                    audioCodecName="wmav2";
                }
                if(position == 9) {
                    codecSpinner.setAdapter(theoraAdapter);
                    audioCodecName="vorbis";

                }
            // A source audio codec equal to audioCodecName gets audioQualityAdapter, otherwise
            // containerFormatAdapter, so the list shown follows whether audio can be copied; for
            // example source "aac" with container 0 matches.
            if(settings.getAudioCodec().equals(audioCodecName)) {
                audioQualitySpinner.setAdapter(audioQualityAdapter);
            }else{
                audioQualitySpinner.setAdapter(containerFormatAdapter);
            }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });
    }

    private void setupCodecSpinner() {
        ArrayAdapter codecAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.videoCodecsAll);
        codecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codecSpinner.setAdapter(codecAdapter);

        codecSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                try {
                    // Same recoloring as in the container listener.
                    TextView t = (TextView)parent.getChildAt(0);
                    if (t != null) {
                        if (AppConstants.darkStyle) {
                            t.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                    TextView t1 = (TextView)parent.getChildAt(1);
                    if (t1 != null) {
                        if (AppConstants.darkStyle) {
                            t1.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t1.setTextColor(Color.parseColor("#646d77"));
                        }
                    }

                } catch (Exception e) {
                }
                // Later read by buildAudioBitrateArg, where positions 11 and 12 drop the audio
                // bitrate.
                codecIndex=position;
                if(codecSpinner.getSelectedItem().equals("h265")) {
                    videoQualitySpinner.setAdapter(audioQualityAdapter);
                }
             // The source codec, with "h264" rewritten as "libx264", is compared with the selected
             // name; for example source "h264" and selection "libx264" match and select
             // audioQualityAdapter, while any mismatch selects containerFormatAdapter.
             if(settings.getVideoCodec().replace("h264","libx264").equals(codecSpinner.getSelectedItem())) {
                 videoQualitySpinner.setAdapter(audioQualityAdapter);
             }else{
                 videoQualitySpinner.setAdapter(containerFormatAdapter);
             }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });
    }
    private void setupVideoQualitySpinner() {
        // This local adapter, not the field of the same name, is the list shown until a codec
        // selection swaps in another; applyTheme does not theme it.
        ArrayAdapter videoQualityAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.theoraCodecs);
        videoQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        videoQualitySpinner.setAdapter(videoQualityAdapter);

        videoQualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                try {
                    // Same recoloring as in the container listener.
                    TextView t = (TextView)parent.getChildAt(0);
                    if (t != null) {
                        if (AppConstants.darkStyle) {
                            t.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                    TextView t1 = (TextView)parent.getChildAt(1);
                    if (t1 != null) {
                        if (AppConstants.darkStyle) {
                            t1.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t1.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                } catch (Exception e) {
                }
                // Read by buildVideoBitrateArg and getVideoBitrate, which map positions 1 to 9 to
                // divisors 10 down to 2.
                videoQualityIndex=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    private void setupAudioQualitySpinner() {
        // Initial list only, until a container selection replaces it; this local hides the
        // audioQualityAdapter field, so applyTheme themes the field's adapter, not this one.
        ArrayAdapter audioQualityAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, Codecs.theoraCodecs);
        audioQualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        audioQualitySpinner.setAdapter(audioQualityAdapter);

        audioQualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                try {
                    TextView t = (TextView)parent.getChildAt(0);
                    if (t != null) {
                        if (AppConstants.darkStyle) {
                            t.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                    TextView t1 = (TextView)parent.getChildAt(1);
                    if (t1 != null) {
                        if (AppConstants.darkStyle) {
                            t1.setTextColor(Color.parseColor("#999999"));
                        } else {
                            t1.setTextColor(Color.parseColor("#646d77"));
                        }
                    }
                } catch (Exception e) {
                }
                // Read by buildAudioBitrateArg.
                audioQualityIndex=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }


        });
    }

    /**
     * darkStyle selects the dark styling, otherwise the light one. Every adapter here is
     * dereferenced, so createAdapters and setupContainerSpinner must have run. New dropdown
     * layouts apply to dropdowns opened afterwards.
     */
    private void applyTheme() {
        if (AppConstants.darkStyle) {
            // Dark branch: backgrounds use dialogstyledark, and labels and buttons share one text
            // color.
            optionsLayout.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.dialogstyledark));
            containerText.setTextColor(Color.parseColor("#BCFCFF"));
            videoQualityText.setTextColor(Color.parseColor("#BCFCFF"));
            audioQualityText.setTextColor(Color.parseColor("#BCFCFF"));
            videoCodecAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            containerFormatAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            h263Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            msmpeg4Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            msmpeg4v2Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            x264x265Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            flv1Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            mpeg1Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            theoraAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            mpeg2Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            msmpeg4v3Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            audioQualityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            audioQualityAdapterAlt.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            containerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
            okButton.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.dialogstyledark));
            cancelButton.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.dialogstyledark));
            okButton.setTextColor(Color.parseColor("#BCFCFF"));
            cancelButton.setTextColor(Color.parseColor("#BCFCFF"));

        } else {
            // Light branch mirrors the dark one with gradient_white and its own text colors.
            optionsLayout.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.gradient_white));
            containerText.setTextColor(Color.parseColor("#4d5558"));
            videoQualityText.setTextColor(Color.parseColor("#4d5558"));
            audioQualityText.setTextColor(Color.parseColor("#4d5558"));
            videoCodecAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            containerFormatAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            h263Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            msmpeg4Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            msmpeg4v2Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            x264x265Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            flv1Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            mpeg1Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            theoraAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            mpeg2Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            msmpeg4v3Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            audioQualityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            audioQualityAdapterAlt.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            containerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
            okButton.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.gradient_white));
            cancelButton.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.gradient_white));
            okButton.setTextColor(Color.parseColor("#646d77"));
            cancelButton.setTextColor(Color.parseColor("#646d77"));

        }

    }
    /**
     * Creates and shows a fresh dialog on each call, rebinding every view field; parentDialog is
     * shown again when the user presses OK or Cancel. Any exception during setup is logged and the
     * dialog may not appear.
     */
    public void showCustomEncodeDialog(final Dialog parentDialog) {
        try {
            dialog = new Dialog(activity);
            dialog.setTitle("Encode options");
            dialog.setContentView(R.layout.customencode);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            okButton = dialog.findViewById(R.id.buttonOkCodec);
            cancelButton = dialog.findViewById(R.id.buttonCancelCodec);
            containerText = dialog.findViewById(R.id.textViewContainer);
            videoQualityText = dialog.findViewById(R.id.textViewVideoQuality);
            audioQualityText = dialog.findViewById(R.id.textViewAudioQuality);

            optionsLayout = dialog.findViewById(R.id.linearLayoutOptions);
            buttonsLayout = dialog.findViewById(R.id.linearLayoutButtons);

            containerSpinner = dialog.findViewById(R.id.spinnercontainer);
            codecSpinner = dialog.findViewById(R.id.spinnercodec);
            videoQualitySpinner = dialog.findViewById(R.id.spinnervideoquality);
            audioQualitySpinner = dialog.findViewById(R.id.spinneraudioquality);

            // Adapters must exist before the listeners can swap them into the codec and quality
            // spinners.
            createAdapters();
            setupContainerSpinner();
            setupCodecSpinner();
            setupVideoQualitySpinner();
            setupAudioQualitySpinner();

            // Back presses and outside taps do not close it, so OK and Cancel are the only ways
            // out, and both reshow parentDialog.
            dialog.setCancelable(false);

            applyTheme();

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // setOptions catches its own exceptions, so the parent is shown and this
                    // dialog dismissed even when nothing was written.
                    setOptions();
                    parentDialog.show();

                    dialog.dismiss();
                }

            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel leaves settings untouched.
                    parentDialog.show();
                    dialog.dismiss();
                }
            });

            // The window background is chosen at show time: dialogstyledark in dark style,
            // gradient_emerald otherwise, which differs from the gradient_white that applyTheme
            // uses inside.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Window view = ((Dialog)dialogInterface).getWindow();
                    if (AppConstants.darkStyle) {
                        view.setBackgroundDrawableResource(R.drawable.dialogstyledark);
                    } else {
                        view.setBackgroundDrawableResource(R.drawable.gradient_emerald);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.d("","Exception in createCustomEncodeDialog:"+e.getMessage());
        }
    }
    /**
     * Returns " -b:v Nk" from the source video bitrate and videoQualityIndex; a non-numeric source
     * bitrate throws NumberFormatException, which setOptions catches. For example 1200 at index 5
     * gives 1200 / 6 = 200, so " -b:v 200k"; integer division truncates, so 1000 at index 8 gives
     * 333.
     */
    private String buildVideoBitrateArg() {
        int videoBitrate= Integer.valueOf(settings.getVideoBitrate());

        // A higher quality index keeps a larger share of the source bitrate
        switch (videoQualityIndex) {
            // Index 0 yields no argument when the selected codec equals the source codec;
            // otherwise it keeps the full source bitrate, as does any index outside 0 to 9.
            case 0:if(settings.getVideoCodec().equals(codecSpinner.getSelectedItem())) {
                return "";
            }
                break;
            case 1: videoBitrate = videoBitrate / 10;
                break;
            case 2: videoBitrate = videoBitrate / 9;
                break;
            case 3: videoBitrate = videoBitrate / 8;
                break;
            case 4: videoBitrate = videoBitrate / 7;
                break;
            case 5: videoBitrate = videoBitrate / 6;
                break;
            case 6: videoBitrate = videoBitrate / 5;
                break;
            case 7: videoBitrate = videoBitrate / 4;
                break;
            case 8: videoBitrate = videoBitrate / 3;
                break;
            case 9: videoBitrate = videoBitrate / 2;
                break;
        }
        return " -b:v "+videoBitrate+"k";
    }

    /**
     * Audio counterpart of buildVideoBitrateArg, using audioQualityIndex and audioCodecName. The
     * bitrate is parsed before any check, so a non-numeric value throws even when the result would
     * be empty. For example 128 at index 3 gives 128 / 8 = 16, so " -b:a 16k".
     */
    private String buildAudioBitrateArg() {
        int audioBitrate= Integer.valueOf(settings.getAudioBitrate());

        // Codec positions 11 and 12 get no audio bitrate argument.
        if(codecIndex == 11 || codecIndex == 12) {
            return "";
        }
        switch (audioQualityIndex) {
            case 0:if(settings.getAudioCodec().equals(audioCodecName)) {
                return "";
            }
                break;
            case 1: audioBitrate= audioBitrate / 10;
                break;
            case 2: audioBitrate= audioBitrate / 9;
                break;
            case 3: audioBitrate= audioBitrate / 8;
                break;
            case 4: audioBitrate= audioBitrate / 7;
                break;
            case 5: audioBitrate= audioBitrate / 6;
                break;
            case 6: audioBitrate= audioBitrate / 5;
                break;
            case 7: audioBitrate= audioBitrate / 4;
                break;
            case 8: audioBitrate= audioBitrate / 3;
                break;
            case 9: audioBitrate= audioBitrate / 2;
                break;
        }
        return " -b:a "+audioBitrate+"k";
    }

    /**
     * Builds ffmpegOptions from the current selections, then copies the chosen container, codecs,
     * size prefix and suffix, target bitrate and command into settings. The video part is either
     * "-c:v <codec>" plus a bitrate or a copy flag; the audio part may add a copy flag, a bitrate
     * and, for container 1, an aac encoder.
     */
    private void setOptions() {
        try {

            ffmpegOptions="-c:v "+ codecSpinner.getSelectedItem();
            // Same codec at quality position 0 replaces, not extends, the string with a copy flag,
            // except for container 3, which keeps the "-c:v" form.
            if(settings.getVideoCodec().equals(codecSpinner.getSelectedItem())) {
                if(videoQualitySpinner.getSelectedItemPosition() == 0) {
                    if(containerIndex!=3) {
                        ffmpegOptions =" -vcodec copy ";
                    }
                }
            }

            // Containers 0 and 5 with the first codec entry copy only when the source is "h264" at
            // quality 0; every other case appends the bitrate argument, which is empty after the
            // copy above when videoQualityIndex is also 0, since the codecs match.
            if ((containerIndex == 0 && codecSpinner.getSelectedItemPosition()==0) ||
                    (containerIndex == 5 && codecSpinner.getSelectedItemPosition()==0)) {
                if (settings.getVideoCodec().equals("h264") &&
                        videoQualitySpinner.getSelectedItemPosition() == 0) {
                    ffmpegOptions = " -vcodec copy ";
                } else {
                    ffmpegOptions+=buildVideoBitrateArg();
                }
            }else{
                ffmpegOptions+=buildVideoBitrateArg();
            }
            // A matching audio codec at quality position 0 copies audio. With indices equal to
            // positions, source "h264" and "aac", container 0, codec 0 and both qualities 0 give "
            // -vcodec copy  -acodec copy ", as buildAudioBitrateArg then returns an empty string.
            if(settings.getAudioCodec().equals(audioCodecName)) {
                if(audioQualitySpinner.getSelectedItemPosition() == 0) {
                    ffmpegOptions += " -acodec copy ";
                }
            }
            ffmpegOptions+=buildAudioBitrateArg();
            // Container 1 forces aac audio exactly when audio is not being copied.
            if(containerIndex == 1) {
                if(!settings.getAudioCodec().equals(audioCodecName) || audioQualitySpinner.getSelectedItemPosition() != 0) {
                    ffmpegOptions+= " -c:a aac ";
                }
            }

            System.out.println(ffmpegOptions);

            // outputSize must contain ':'; for example, "a:b" splits into prefix "a" and
            // suffix "b". Without a ':', substring(0, -1) throws. The remaining fields, including
            // the option string, are then not written.
            AppConstants.outputSize=AppConstants.inputSize;
           settings.setExtension(""+containerSpinner.getSelectedItem());
            settings.setTargetVideoCodec(""+codecSpinner.getSelectedItem());
            settings.setTargetAudioCodec(audioCodecName);
            settings.setFormatPrefix(AppConstants.outputSize.substring(0, AppConstants.outputSize.indexOf(":")));
            settings.setFormatSuffix(AppConstants.outputSize.substring(AppConstants.outputSize.indexOf(":") + 1));
            // getVideoBitrate yields a number even when video is copied; at index 0 it is the full
            // source bitrate.
            settings.setTargetVideoBitrate(""+getVideoBitrate());
            settings.setCommand(ffmpegOptions);
            settings.setCustomCommand(Boolean.TRUE);
        } catch (Exception e) {
            // Settings written before the failing step stay written.
            Log.d("","Exception in setOptions:"+e.getMessage());
        }
    }

    /**
     * Same divisors as buildVideoBitrateArg but returns the number alone and has no copy case; for
     * example 3000 at index 9 gives 1500, and index 0 or any value outside 1 to 9 returns the
     * source bitrate unchanged.
     */
    private int getVideoBitrate() {
        int videoBitrate= Integer.valueOf(settings.getVideoBitrate());
        switch (videoQualityIndex) {
            case 1: videoBitrate = videoBitrate / 10;
                break;
            case 2: videoBitrate = videoBitrate / 9;
                break;
            case 3: videoBitrate = videoBitrate / 8;
                break;
            case 4: videoBitrate = videoBitrate / 7;
                break;
            case 5: videoBitrate = videoBitrate / 6;
                break;
            case 6: videoBitrate = videoBitrate / 5;
                break;
            case 7: videoBitrate = videoBitrate / 4;
                break;
            case 8: videoBitrate = videoBitrate / 3;
                break;
            case 9: videoBitrate = videoBitrate / 2;
                break;
        }
        return videoBitrate;
    }
}
