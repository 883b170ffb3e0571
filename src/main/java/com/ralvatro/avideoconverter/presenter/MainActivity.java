/*
 * Main screen of a video converter. initApp sets up the native tool paths, locale, ad managers,
 * the file browser and the file chooser. initViews then binds the widgets, and applyStyle paints
 * them from the static theme flags in AppConstants, which other classes also read. The working
 * folder is a document-tree URI kept in the "AWebServer" preferences; its files are listed by a
 * background FileListTask that reports back through fileListHandler. Encoding status arrives as
 * Messages on encodeHandler, which show progress and result dialogs and refresh the list. onCreate
 * must keep its order, because initViews reads fileBrowser from initApp and applyStyle needs the
 * views found by initViews.
 */
package com.ralvatro.avideoconverter.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvatro.avideoconverter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import storage.PathProvider;

import ads.AdDisplayController;
import ads.AdManager;
import ads.AdManager2;
import ads.AdsManager;
import ads.ConsentManager;
import ads.UnityAdsManager;

import app.convert.ui.AppConstants;
import app.convert.ui.AppUtils;
import app.convert.ui.DebugLog;
import app.convert.ui.FileChooser;
import app.convert.ui.FileListAdapter;
import app.convert.ui.PermissionHelper;

import app.encode.FileBrowser;
import app.encode.FileListTask;
import encode.LanguageChooser;
import app.encode.SignatureVerifier;

import app.encode.dialog.EncodeDialog;
import app.encode.dialog.EncodeProgressDialog;
import dialog.PolicyDialog;
import app.encode.dialog.ResultDialogs;
import app.encode.dialog.VideoPlayerDialog;

import app.settings.EncodeSettings;
import app.tutorial.TutorialController;
import app.tutorial.TutorialListener;

/**
 * Activity Main
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Edit box for a custom output folder. The two output radio handlers show or hide it, and a
     * touch on the first tab copies its text into AppConstants.sdcardOutput.
     */
    public EditText     folderOutput;
    TextView     policyTitle;
    /**
     * Set by the first back press and by exitApp; a back press while it is true ends the process.
     */
    public Boolean     exitRequested    = false;
    TabHost      tabHost;
    /**
     * Static. initApp and onResume set it true, and onResume sets it false again before returning;
     * onPause also clears it.
     */
    public static Boolean firstResume = true;
    /**
     * onStart sets it from the "isFirstRun" preference, onResume clears it, and a permission
     * result for request code 1 sets it again.
     */
    public static Boolean firstRun = true;
    /**
     * Shared progress dialog that encodeHandler shows for the copy steps and dismisses for the
     * other codes.
     */
    public ProgressDialog encodeProgress;
    private ResultDialogs resultDialogs;
    /**
     * Built from the working-folder tree URI, either restored in onCreate or picked in
     * onActivityResult.
     */
    public PathProvider pathProvider = null;
    RadioButton  customRadio;
    RadioButton  sameInputRadio;

    public ScrollView settingsScroll;
    RelativeLayout pathLayout;
    public SharedPreferences prefs;

    ArrayAdapter       spinnerAdapter;
    ProgressDialog     progressDialog;
    public Boolean adShown = false;
    /**
     * Set when a working folder is picked and cleared on every resume.
     */
    public boolean interstitialLaunched = false;
    /**
     * Static list of picked files, created in initApp. pickUpFileToEncode clears it, and
     * onClickConvertNew reads its first entry.
     */
    public static List<String> selectedFiles;
    
    LinearLayout     policyLayout;
    LinearLayout gdprPolicyLayout;

    TextView gdprPolicyTitle;
    Button gdprPolicyButton;
    Button       privacyPolicyButton;

    DebugLog debugLog;

    /**
     * Holds the current path, the storage roots and the current selection used by the dialogs and
     * the list handler.
     */
    public   FileBrowser fileBrowser;
    AppUtils appUtils;
    public TextView destinationText;
    public AdManager adManager;
    public AdDisplayController adDisplay;
    public AdManager2 adManager2;

    public UnityAdsManager unityAds;

    /**
     * Owns the working-folder tree URI and the picked file path, and is given encodeHandler in
     * initApp.
     */
    public FileChooser fileChooser;

    /** The current encode job. */
    public EncodeSettings encodeOptions;

    /** Closing the tutorial may show an interstitial. */
    public TutorialListener tutorialListener = () -> adDisplay.showAdIfDue();

    public AdsManager adsManager;

    //Files list information variables
    RecyclerView                                                     recyclerView;
    /**
     * Starts with an empty array and receives FileListTask.fileNames when a scan finishes.
     */
    FileListAdapter fileListAdapter;
    RecyclerView.LayoutManager                                       layoutManager;
    public TextView mediaFolderText;
    /**
     * Runs only on API 23 and above, where storage access needs a runtime grant. A grant reported
     * under request code 1 is handled in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        /**Android 6+ permissions*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            PermissionHelper permissionHelper=new PermissionHelper(MainActivity.this);

            if (!permissionHelper.hasStoragePermission()) {
                /**If storage permission denied, request storage permission*/
                permissionHelper.requestStoragePermission();
            }
        }
    }

    /**
     * AppConstants.themeName picks the palette: "white" sets darkStyle false and whiteStyle true,
     * anything else gives the dark palette with darkStyle true and whiteStyle false. The two flags are
     * always set opposite here. Any exception, such as a view missing from the layout, silently
     * skips the remaining styling.
     */
    private void applyStyle() {
        /**Apply the style chosen by the user*/

        try {

            // The theme radio is checked from themeName, so the settings tab shows the palette
            // that is actually applied.
            RadioButton darkStyleRadio = findViewById(R.id.radioButtonStyleDark);
            RadioButton whiteStyleRadio = findViewById(R.id.radioButtonStyleWhite);
            if (AppConstants.themeName.equals("white")) {
                AppConstants.darkStyle = false;
                AppConstants.whiteStyle = true;
                whiteStyleRadio.setChecked(true);
            } else {
                AppConstants.whiteStyle = false;
                AppConstants.darkStyle = true;
                darkStyleRadio.setChecked(true);
            }

            // These lookups return the same two radio views again, now used for text colors.
            TextView styleTitle = findViewById(R.id.textViewStyle);
            RadioButton darkStyle = findViewById(R.id.radioButtonStyleDark);
            RadioButton whiteStyle = findViewById(R.id.radioButtonStyleWhite);
            LinearLayout tab1 = findViewById(R.id.tab1);
            LinearLayout tab2 = findViewById(R.id.tab2);
            RelativeLayout linearLayoutPath = findViewById(R.id.linearlayoutPath);
            RelativeLayout menuEncode = findViewById(R.id.relativeLayoutMenu);
            RelativeLayout menuSettings = findViewById(R.id.relativeLayoutMenuSettings);
            Button workingFolder = findViewById(R.id.buttonChooseWorkingFolder);
            Button pickFile = findViewById(R.id.buttonPickFileToEncode);
            if (AppConstants.darkStyle) {
                // spinnerAdapter is created in initViews, so applyStyle must run after it; a null
                // adapter throws here and the catch skips all styling.
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
                styleTitle.setTextColor(Color.parseColor("#BCFCFF"));
                darkStyle.setTextColor(Color.parseColor("#BCFCFF"));
                whiteStyle.setTextColor(Color.parseColor("#BCFCFF"));
                tab1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                tab2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                // Dark palette: black tab backgrounds, the dialogstyledark drawable on panels and
                // buttons, and light cyan text; the encode and settings menus get no background.
                settingsScroll.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));
                menuEncode.setBackgroundDrawable(null);
                menuSettings.setBackgroundDrawable(null);
                policyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));

                gdprPolicyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));
                gdprPolicyTitle.setTextColor(Color.parseColor("#BCFCFF"));
                gdprPolicyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));
                
                policyTitle.setTextColor(Color.parseColor("#BCFCFF"));
                privacyPolicyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));

                workingFolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));
                pickFile.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogstyledark));
                workingFolder.setTextColor(Color.parseColor("#BCFCFF"));
                pickFile.setTextColor(Color.parseColor("#BCFCFF"));
                mediaFolderText.setTextColor(Color.parseColor("#BCFCFF"));
            } else {
                // White palette: white tabs, the gradient_white drawable on panels and buttons,
                // and gray text.
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_white);
                darkStyle.setTextColor(Color.parseColor("#646d77"));
                whiteStyle.setTextColor(Color.parseColor("#646d77"));
                styleTitle.setTextColor(Color.parseColor("#646d77"));
                tab1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                tab2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                settingsScroll.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                menuEncode.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                menuSettings.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                policyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                policyTitle.setTextColor(Color.parseColor("#646d77"));
                privacyPolicyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));

                gdprPolicyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                gdprPolicyTitle.setTextColor(Color.parseColor("#646d77"));
                gdprPolicyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                
                workingFolder.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                pickFile.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_white));
                workingFolder.setTextColor(Color.parseColor("#646d77"));
                pickFile.setTextColor(Color.parseColor("#646d77"));
                mediaFolderText.setTextColor(Color.parseColor("#646d77"));
            }

        }
        catch (Exception e)
        {}

    }

    /**
     * Dialog theme follows darkStyle, so builders made after a style change match the new palette.
     */
    public AlertDialog.Builder createAlertBuilder() {

        if (AppConstants.darkStyle) {
            return new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else {
            return new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
    }

    public void prepareSpinner() {
    }

    /**
     * onResume calls this after loadPreferences, so the box shows the freshly loaded output
     * folder.
     */
    public void refreshFolderText() {
        /**Refresh output folder text in configuration*/
        folderOutput.setText(AppConstants.sdcardOutput);
    }

    /**
     * Scans every installed application for this package. It returns null when the package is not
     * found, and each call repeats the scan.
     */
    private String getNativeLibDir() {
        /**Native library directory of this app, with a trailing slash*/
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packageInfos = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : packageInfos) {
            if (appInfo.packageName.equals(MainActivity.this.getPackageName())) {
                return appInfo.nativeLibraryDir + "/";
            }
        }
        return null;
    }

    /**
     * Must run before initViews, which reads fileBrowser.storageNames, and before onCreate uses
     * appUtils and fileChooser.
     */
    private void initApp() {
        /**Init application*/
        try {
            // The tool binaries below are loaded as .so files from the app's native library
            // directory, so the system unpacks them with the APK.
            AppConstants.libraryPath = getFilesDir().getAbsolutePath() + "/lib";
            AppConstants.ffmpegPath = getNativeLibDir() + "libffmpeg.so";
            AppConstants.outputPath = getNativeLibDir() + "libbusybox.so";
            AppConstants.pidofPath = getNativeLibDir() + "libpidof.so";
            AppConstants.killallPath = getNativeLibDir() + "libkillall.so";
            AppConstants.killPath = getNativeLibDir() + "libkill.so";
        } catch (Exception e) {}

        debugLog = new DebugLog();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Locale def = Locale.getDefault();
        // The default is built from the device locale as language_country, for example "en_US".
        LanguageChooser.language = prefs.getString("PREF_LANG",def.getLanguage() + "_" + def.getCountry());
        // The value is split at the first underscore, so "en_US" gives language "en" and country
        // "US". A stored value with no underscore makes substring throw, and this step has no
        // catch.
        String lang = LanguageChooser.language.substring(0, LanguageChooser.language.indexOf("_"));
        String country = LanguageChooser.language.substring(LanguageChooser.language.indexOf("_") + 1);
        Locale locale = new Locale(lang,country);
        // The process default and the resources configuration are both set, so strings loaded
        // afterwards use the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Keeps the display on while this activity is in the foreground, so long encodes are not
        // interrupted by screen sleep.
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        appUtils = new AppUtils(MainActivity.this);
        AppUtils.setDensityConfig(MainActivity.this);

        // Installs the app assets, using the helper created just above.
        appUtils.installAssets();
        firstResume = true;

        resultDialogs = new ResultDialogs(MainActivity.this);

        /**Init file browser*/

        fileBrowser = new FileBrowser(MainActivity.this);
        fileBrowser.internalStoragePath = fileBrowser.getInternalStoragePath();
        // Both roots are read before the fallback chain that follows. That chain takes the
        // internal path if it is non-empty, then the external path, and uses "/sdcard" only when
        // currentPath is still empty.
        fileBrowser.externalStoragePath = fileBrowser.getExternalStoragePath();

        /**
         * Init current working path with the first non-empty path
         * */
        if (fileBrowser.internalStoragePath != null && !fileBrowser.internalStoragePath.equals(""))
            fileBrowser.currentPath = fileBrowser.internalStoragePath;
        else if (fileBrowser.externalStoragePath != null && !fileBrowser.externalStoragePath.equals(""))
            fileBrowser.currentPath = fileBrowser.externalStoragePath;
        else if (fileBrowser.currentPath == null || fileBrowser.currentPath.equals(""))
            fileBrowser.currentPath = "/sdcard";


        adDisplay = new AdDisplayController(MainActivity.this);

        unityAds = new UnityAdsManager(MainActivity.this);
        // The SDK is initialized before the banners are requested.
        unityAds.initializeUnityAds();
        unityAds.loadBanners();

        adManager = new AdManager(MainActivity.this);

        adManager2 =  new AdManager2(MainActivity.this);
        adManager2.loadAllInterstitials();
        adManager2.loadAllRewarded();

        adsManager = new AdsManager(MainActivity.this);

        //intialize files list
        selectedFiles = new ArrayList<>();
        // The chooser is given encodeHandler, the same Handler that shows the encode dialogs.
        fileChooser = new FileChooser(MainActivity.this,encodeHandler);
    }

    /**
     * Resolves the stored tree URI to a filesystem path, shows it in the label and lists that
     * folder. Any exception, such as a null treeUri before a folder was chosen, leaves the label
     * and the list as they were.
     */
    public void updateMediaFolderText() {
        try {
            PathProvider childProvider = PathProvider.create(MainActivity.this, fileChooser.treeUri);
            String treePath = FileChooser.getFilePath(MainActivity.this, childProvider.getUri());
            mediaFolderText.setText("[MEDIA FILES] " + treePath);
            scanDirectory(treePath);

        }catch (Exception e){}
    }

    public void showVideoPlayer(String filePath){
        try {
            new VideoPlayerDialog(this, filePath).show(false);
        }catch (Exception e){}
    }

    /**
     * Button handler; it passes true so the chooser is asked to warn.
     */
    public void showWorkingFolderDialog(View view){

        showWorkingFolderSetup(true);

    }

    /**
     * The dialog cannot be cancelled, so the user can only go on through OK. That button starts
     * the document-tree request, and a picked tree is handled by case 2 in onActivityResult.
     */
    public void showWorkingFolderSetup(Boolean showWarning) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_setup_work_folder);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // A transparent window background lets the rounded drawable of the layout show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stretches the dialog to the screen width while its height follows the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button ok = dialog.findViewById(R.id.buttonOkSetupFolder);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileChooser.requestDocumentTree(showWarning);
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void initViews() {
        // storageNames comes from the fileBrowser that initApp creates. The default dropdown set
        // next is replaced by applyStyle with the themed one.
        spinnerAdapter = new ArrayAdapter(this, R.layout.spinner_item_white, fileBrowser.storageNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        prepareSpinner();
        folderOutput = findViewById(R.id.editTextFolderOutput);
        settingsScroll = findViewById(R.id.scrollViewSettings);
        customRadio = findViewById(R.id.radioButtonCustom);
        sameInputRadio = findViewById(R.id.radioButtonSameInputFile);
        pathLayout = findViewById(R.id.linearlayoutPath);
        //Set selected style on the Load File tab
        Button buttonSelectFile = findViewById(R.id.buttonSelectFile);
        // Gives the Load File tab button its selected look at startup.
        buttonSelectFile.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.border_tab_dark_selected));

        encodeProgress = new ProgressDialog(MainActivity.this);

        policyTitle = findViewById(R.id.textViewPolicyTitle);
        policyLayout = findViewById(R.id.linearLayoutPolicy);
        gdprPolicyLayout = findViewById(R.id.linearLayoutGDPRPolicy);
        gdprPolicyTitle = findViewById(R.id.textViewPGDPRolicyTitle);
        gdprPolicyButton = findViewById(R.id.buttonGDPRPolicy);
        privacyPolicyButton = findViewById(R.id.buttonPrivacyPolicy);

        /**Configure Recycler View*/
        layoutManager = new LinearLayoutManager(MainActivity.this);
        // The adapter starts with an empty array so the RecyclerView has data before the first
        // scan ends.
        fileListAdapter = new FileListAdapter(new String[0],MainActivity.this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fileListAdapter);

        mediaFolderText = findViewById(R.id.textViewMeduaFolder);
        destinationText = findViewById(R.id.textViewDestination);
    }

    /**Called with the current folder after style or encoding changes; lists the working folder again*/
    public void onFolderSelected(String currentFolder){
        // The listing comes from fileChooser.treeUri through updateMediaFolderText.
        updateMediaFolderText();
    }

    /**
     * listFiles returns null when the path is not a readable directory; then no task starts and
     * the list keeps its old rows. Rows arrive later, one Message at a time, on fileListHandler.
     */
    public void scanDirectory(String path) {
        try {
            File root = new File(path);
            fileBrowser.storageRoots = root.listFiles();
            if (fileBrowser.storageRoots != null) {
                new FileListTask(fileListHandler, fileBrowser.storageRoots).start();
            }
        } catch (Exception ex) {
            debugLog.log("avideoConverter", "Exception:" + ex.getMessage());
        }
    }
    
    public void openEncodeDialog(){

        // Confirms encoding of the file last selected in the file browser.
        new EncodeDialog(MainActivity.this,fileBrowser.selectedName,fileBrowser.selectedPath).showConfirmDialog();

    }

    /**Handler for encoding status messages*/
    public Handler encodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Each message carries one status code under "encode_mp3_int". An unknown code
                // does nothing, and any exception is swallowed.
                switch (msg.getData().getInt("encode_mp3_int")) {
                    // Code 1 is success and code 7 is failure. Both mark the progress dialog
                    // finished, list the folder again to show the new file, undo the portrait lock
                    // set in onResume and show the main ad view.
                    case 1:
                        EncodeProgressDialog.finished = true;
                        onFolderSelected(fileBrowser.currentPath);
                        resultDialogs.showSuccessDialog();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                        LinearLayout mainAdView = findViewById(R.id.adViewMain);
                        mainAdView.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        EncodeProgressDialog.finished = true;
                        onFolderSelected(fileBrowser.currentPath);
                        resultDialogs.showErrorDialog();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                        LinearLayout adView = findViewById(R.id.adViewMain);
                        adView.setVisibility(View.VISIBLE);
                        break;
                    // The picked file is not directly inside the working folder. The message names
                    // that folder, resolved from the tree URI again.
                    case 340543044:
                        encodeProgress.dismiss();
                        PathProvider childProvider=PathProvider.create(MainActivity.this,fileChooser.treeUri);
                        String treePath=FileChooser.getFilePath(MainActivity.this ,childProvider.getUri());
                        // A local ResultDialogs is built here; the field of the same name is not
                        // used in this case.
                        ResultDialogs resultDialogs=new ResultDialogs(MainActivity.this);
                        resultDialogs.showInfoDialog("File Not Found\nOnly the files under the folder:\n " + treePath + "\n" +
                                " are allowed to encode.\nSubFolders are not allowed.");
                        break;
                    case 343345344:
                        encodeProgress.dismiss();
                        break;
                    // Copying to the temporary folder cannot be cancelled by the user; the copy to
                    // external storage (3434) keeps the dialog's current cancelable setting.
                    case 345544:
                        encodeProgress.setMessage("Copying audio to temporal folder, please wait...");
                        encodeProgress.setCancelable(false);
                        encodeProgress.show();
                        break;
                    case 3434:
                        encodeProgress.setMessage("Copying audio to external sdcard, please wait...");
                        encodeProgress.show();
                        break;
                    // Code 235 closes the progress dialog and opens the encode confirmation for
                    // the first picked file.
                    case 235:
                        encodeProgress.dismiss();
                        onClickConvertNew(null);
                        break;
                }
            } catch (Exception ex) {
            }
        }
    };



    /**
     * One Message per event, read by key: the "max_files" total, one file row, one folder row, or
     * the finalize marker. Several keys can share a message and are handled in that order.
     */
    public Handler fileListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.getData().getString("file_list_max_files") != null)
                    fileBrowser.itemCount = Integer.parseInt(msg.getData().getString("file_list_max_files"));
                if (msg.getData().getString("file_list_file_str") != null) {
                    progressDialog.setMessage("Processing file: " + msg.getData().getString("file_list_file_str"));
                    fileBrowser.addFileRow(msg.getData().getString("file_list_file_str"));
                }
                if (msg.getData().getString("file_list_dir_str") != null) {
                    progressDialog.setMessage("Processing file: " + msg.getData().getString("file_list_dir_str"));
                    fileBrowser.addFolderRow(msg.getData().getString("file_list_dir_str"));
                }
                if (msg.getData().getString("file_list_finalize_str") != null) {
                    // The adapter takes the static name list that FileListTask filled, and the
                    // view returns to the top of the new list.
                    fileListAdapter.setFiles(FileListTask.fileNames);
                    fileListAdapter.notifyDataSetChanged();
                    layoutManager.scrollToPosition(0);
                }
            } catch (Exception ex) {
            }
        }

    };

    /**
     * The steps must keep this order: views exist before styling, and preferences are loaded
     * before the theme is applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**Lifecycle  - create*/

        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab);
        initApp();
        initViews();
        setupTabs();

        /**Check: Android 6 permissions*/
        checkPermissions();

        /**Load preferences saved by the user*/
        appUtils.loadPreferences();

        /**Apply the theme selected by the user*/
        applyStyle();

        //Verify gdpr privacy consent
        new ConsentManager(this).showConsentDialog();

        /**Check if the folder permission has been granted*/
        SharedPreferences webServerSettings = getSharedPreferences("AWebServer", MODE_PRIVATE);
        // An empty value means no working folder was chosen yet, so the setup dialog opens without
        // the warning.
        String permissionRequested = webServerSettings.getString("DOCUMENTS_URI_PERSISTENT", "");
        if (!permissionRequested.equals("")) {

            //Restore the persisted folder
            Uri treeFolder = Uri.parse(permissionRequested);
            // The URI permission taken in onActivityResult persists, so the restored URI can be
            // listed at once.
            fileChooser.treeUri = treeFolder;
            pathProvider = PathProvider.create(this, treeFolder);
            updateMediaFolderText();
        }else{

            showWorkingFolderSetup(false);
        }

        //Always start the app with the theme dark.
        onClickDarkStyle(null);

        /**Show tutorial*/
        new TutorialController(MainActivity.this).showTutorial();

        // Starts the signature check once the main setup has finished.
        new SignatureVerifier(MainActivity.this).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause() {
        /**Lifecycle method - pause*/
        firstResume = false;
        // Saves settings each time the activity leaves the foreground.
        AppUtils.savePreferences();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        /** On permission granted, notify the current folder*/
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only request code 1 is handled. A grant lists the current folder; an empty result
            // array from a cancelled request changes nothing.
            case 1: {
                firstRun = true;
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onFolderSelected(fileBrowser.currentPath);
                }
                return;
            }
        }
    }
    

    @Override
    protected void onResume() {

        try {
            /**Lifecycle method - Resume*/
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            //Load user preferences
            appUtils.loadPreferences();
            refreshFolderText();
            // Preferences are reloaded and the style applied again on every resume, so changes
            // made in other screens show here.
            applyStyle();

            System.out.println("Ads-> FIRST_RESUME->" + firstResume + " interstitialLaunched->" + interstitialLaunched);

            firstResume = true;
            interstitialLaunched = false;
            firstRun = false;

            super.onResume();
        } catch (Exception e) {
            super.onResume();
        }
        // Runs on both paths, so firstResume is false once onResume returns.
        firstResume = false;
    }
    @Override
    public void onStart() {
        Log.d("MainActivity", "+ onStart");
        // Get intent when this activity is opened from another app, as an external file handler.
        Intent intent = getIntent();
        if (null != intent) {
            Log.d("MainActivity", "> Got intent : " + intent);
            Uri data = intent.getData();
            if (null != data) {
                Log.d("MainActivity", "> Got data   : " + data);

                // The decoded path is passed as both the name and the path, and the encoded form
                // is only logged.
                String path = data.getEncodedPath();
                String name = data.getPath();
                String nameFile = data.getPath();
                intent.setData(null);

                // Open data
                new EncodeDialog(MainActivity.this, nameFile, name).showConfirmDialog();

                Log.d("MainActivity", "> Open file  : " + path);

            }
        }
        // Detect first run and populate vars

        SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);

        // The preference defaults to true, so only the first start after install sees true; it is
        // stored false at once.
        if (settings.getBoolean("isFirstRun", true)) {

            firstRun = true;
            settings.edit().putBoolean("isFirstRun", false).apply();

        } else {

            firstRun = false;
        }

        Log.d("MainActivity", "- onStart");
        super.onStart();
    }
    
    /**
     * Sets the flags and themeName together, because applyStyle picks the palette from themeName.
     * The choice is saved and the folder listed again.
     */
    public void onClickWhiteStyle(View v)
    {
        // Change style
        AppConstants.whiteStyle = true;
        AppConstants.darkStyle = false;
        AppConstants.themeName = "white";
        applyStyle();
        AppUtils.savePreferences();
        onFolderSelected(fileBrowser.currentPath);
    }
    
    public void onClickDarkStyle(View v)
    {
        // Change style
        AppConstants.whiteStyle = false;
        AppConstants.darkStyle = true;
        AppConstants.themeName = "dark";
        applyStyle();
        AppUtils.savePreferences();
        onFolderSelected(fileBrowser.currentPath);
    }
    
    /**
     * Shows the custom folder box and saves the output choice.
     */
    public void clickedCustomRadio(View v)
    {
        folderOutput.setVisibility(View.VISIBLE);
        AppUtils.savePreferences();
    }
    
    /**
     * Hides the custom folder box and saves the output choice.
     */
    public void clickedDefaultRadioOutput(View v)
    {
        folderOutput.setVisibility(View.GONE);
        AppUtils.savePreferences();
    }
    
    /**
     * Builds two tabs, the file list and the settings, and hides their built-in indicators and
     * titles. The custom buttons switch tabs by calling performClick on the hidden tab views.
     */
    public void setupTabs() {
        try {
            tabHost = findViewById(R.id.tabHost);
            tabHost.setup();

            TabHost.TabSpec mitab1 = tabHost.newTabSpec("mitab1");
            mitab1.setContent(R.id.tab1);
            mitab1.setIndicator(getResources().getString(R.string.choice_file));
            tabHost.addTab(mitab1);

            TabHost.TabSpec mitab2 = tabHost.newTabSpec("mitab2");
            mitab2.setContent(R.id.tab2);
            mitab2.setIndicator(getResources().getString(R.string.action_settings));
            tabHost.addTab(mitab2);

            tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
            tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
            // Touching the first tab stores the typed output folder and saves it. Returning false
            // lets the normal tab switch go on.
            tabHost.getTabWidget().getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    AppConstants.sdcardOutput = folderOutput.getText().toString();
                    AppUtils.savePreferences();
                    return false;
                }
            });
            
            for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
                TextView tv = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
                tv.setTextColor(Color.YELLOW);
                tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("----->>>ERROR GORDO",e.getMessage());
        }

    }

    public void onclickSelectFileTab(View v)
    {
        // The tab views are hidden but still clickable in code, so this switches to the file tab.
        tabHost.getTabWidget().getChildAt(0).performClick();
    }

    public void onclickSettingsTab(View v)
    {
        tabHost.getTabWidget().getChildAt(1).performClick();
    }
    
    public void pickUpFileToEncode(View v){
        // The list is emptied before the picker opens. The picked document arrives in
        // onActivityResult under PICK_DOCUMENT_REQUEST.
        selectedFiles.clear();
        fileChooser.openDocumentPicker();
    }

    public void onClickConvertNew(View view) {
        // Needs at least one picked file; an empty list makes get(0) throw.
        new EncodeDialog(MainActivity.this,fileChooser.filePath, selectedFiles.get(0)).showConfirmDialog();
    }
    public void exitApp() {
        exitRequested = true;
        MainActivity.this.finish();
        // finish alone would leave the process alive; exit ends it after the activity is told to
        // finish.
        System.exit(0);
    }
 
    public void onClickChooseLanguage(View view) {
        new LanguageChooser(MainActivity.this).show();
    }
    
    @Override
    public void onBackPressed() {

        // A back press while exitRequested is true ends the process at once.
        if (exitRequested)
        {
            finish();
            System.exit(0);
        }

        // The first press only sets the flag and asks for confirmation through the exit dialog.
        exitRequested = true;

        resultDialogs.showExitDialog();

    }

    public void showPolicy(View view){
        new PolicyDialog(MainActivity.this).show();
    }

    public void showGDPRPolicy(View view){

        new ConsentManager(MainActivity.this).showPrivacyOptions();

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled or failed picker returns here, so the stored folder and selection stay
        // unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case FileChooser.PICK_DOCUMENT_REQUEST:
                fileChooser.onDocumentPicked(intent.getData());
                break;
            // Request 2 is the working-folder tree.
            case 2:

                interstitialLaunched = true;

                Uri originalUri = intent.getData();

                pathProvider = PathProvider.create(this, originalUri);
                grantUriPermission(getPackageName(), originalUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The persistable grant lets the app keep access to this tree after a restart.
                // onCreate depends on it when it restores the URI saved below.
                getContentResolver().takePersistableUriPermission(originalUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The tree URI is turned into a path prefix that is shown as the destination and
                // kept as the pending name.
                fileBrowser.prefix = AppUtils.treeUriToPath(originalUri.toString());

                destinationText.setText("Destination folder: " + fileBrowser.prefix);

                fileBrowser.pendingName = fileBrowser.prefix;

                fileChooser.treeUri = originalUri;
                // The saved URI string is read back in onCreate under "DOCUMENTS_URI_PERSISTENT".
                getSharedPreferences("AWebServer", MODE_PRIVATE).edit()
                        .putString("DOCUMENTS_URI_PERSISTENT", originalUri.toString()).apply();
                // Lists the newly chosen folder at once.
                updateMediaFolderText();

        }
    }

}
