/*
 * Slide-in dialog that shows one tutorial tip at a time, with a next button, a cancel button and a
 * show-on-start checkbox. show() first reads the SHOW_TUTORIAL preference (default true) and
 * builds and displays the view only when it is true. Next asks the controller for the following
 * tip, which the controller writes into tipImage and tipText. Cancel stores the checkbox state,
 * dismisses the dialog and notifies the activity's tutorialListener.
 */
package app.tutorial;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatro.avideoconverter.R;

import java.util.List;

public class TutorialDialog extends Dialog {
    /**
     * Package-visible so TutorialController can fill in each tip.
     */
    ImageView tipImage;
    TextView tipText;
    private Button nextButton, cancelButton;
    private TextView titleView;
    private CheckBox showOnStartCheckBox;
    private LinearLayout tutorialLayout;
    private TutorialController controller;
    private List<TutorialTip> tips;

    /**
     * The controller's tipsProvider must already exist, since its tip list is read here.
     */
    TutorialDialog(final TutorialController controller) {
        super(controller.activity, R.style.CustomDialogAnimateSliceFromLeft);
        this.controller = controller;
        tips = controller.tipsProvider.getTips();
        // The no-title feature must be requested before setContentView, which show() calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    public void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showNextTip();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save preferences
                SharedPreferences settings = controller.activity.getSharedPreferences("AVideoConverter", Context.MODE_PRIVATE);
                // Same file name and key as read in show(). Net effect:
                // SHOW_TUTORIAL ends up equal to the checkbox state.
                settings.edit().putBoolean("SHOW_TUTORIAL", true).apply();
                if (!showOnStartCheckBox.isChecked()) {
                    settings.edit().putBoolean("SHOW_TUTORIAL", false).apply();
                }
                TutorialDialog.this.dismiss();
                controller.activity.tutorialListener.onTutorialClosed();
            }
        });
    }

    public void applyButtonEffects() {
        TouchFeedback.addTouchFeedback(nextButton);
        TouchFeedback.addTouchFeedback(cancelButton);
    }

    public void bindViews() {
        titleView = findViewById(R.id.textViewTitleTutorial);
        tipImage = findViewById(R.id.imageViewTutorial);
        tipText = findViewById(R.id.textViewTipTutorial);
        tutorialLayout = findViewById(R.id.linearLayoutTutorial);
        nextButton = findViewById(R.id.buttonNextTutorial);
        cancelButton = findViewById(R.id.buttonCancelTutorial);
        showOnStartCheckBox = findViewById(R.id.checkBoxShowOnStartTutorial);
    }

    public void setTitle() {
        titleView.setText("Tutorial");
    }

    @Override
    public void show() {

        final SharedPreferences settings = controller.activity.getSharedPreferences("AVideoConverter", Context.MODE_PRIVATE);
        Boolean showTutorialOnStart = settings.getBoolean("SHOW_TUTORIAL", true);
        // When the tutorial is turned off, this returns before any view is inflated or bound, so
        // the dialog is never displayed and tipImage and tipText stay null.
        if (!showTutorialOnStart) {
            return;
        }

        // Content must be set before bindViews, because findViewById searches this layout.
        setContentView(R.layout.tutorial);

        // Set after setContentView: full width, height fitted to content, and a transparent window
        // behind the layout's own background.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        bindViews();
        setListeners();
        setTitle();

        applyButtonEffects();

        super.show();

    }


}
