/*
 * Runs the home screen of the photo editor: three feature cards, two promotional app tiles, and
 * the start-up work of loading ads, cached app lists and version data. A card click shows its
 * interstitial when one is loaded, and the ad's close listener then runs the same action the click
 * would have run. That action passes the a_2.a call and opens the add-photo dialog; the picked or
 * captured image ends up in tempPhotoFile, goes through CropImage, and the cropped path launches
 * MainActivity or ShapeBlurActivity. The more-app lists come from MoreAppDatabase or, when it is
 * empty, from the server through onSuccess. Version data saved in the "AppVersionCode" preferences
 * by onResult decides whether showUpdateDialog appears on a later launch.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.ui.MoreAppsAdapter;
import app.landing.SettingClickListener;
import app.moreapps.db.MoreAppDatabase;
import app.moreapps.model.AppItem;
import app.moreapps.model.AppSlot;
import app.network.HttpRequestTask;
import app.network.FormRequestTask;
import app.rate.dialog.RateAppReminder;
import app.utils.PrefsHelper;
import app.utils.ShareUtils;
import c.c.a.n.p.b.s;
import c.c.a.r.g.f;

import com.MelbeZa.BlurPhotoEditor.Application.MyApplication;
import com.MelbeZa.BlurPhotoEditor.BlurView.MainActivity;
import com.MelbeZa.BlurPhotoEditor.CustomClass.CropImage.CropImage;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.ShapeView.ShapeBlurActivity;
import com.MelbeZa.BlurPhotoEditor.UtilClass.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The two listener roles are split by what each callback parses: onSuccess and onFailure handle
 * the more-apps request started in onCreate, and onResult handles the version request. Both
 * requests set this activity as their listener before execute, so that is the only route by which
 * results reach these methods.
 */
public class LandingActivity extends AppCompatActivity implements FormRequestTask.ResponseListener, HttpRequestTask.ResultListener {

    /**
     * Each interstitial reloads itself in onAdClosed and then runs the action its click deferred,
     * so a card works the same with or without an ad in between.
     */
    public InterstitialAd exitAd, blurAd, shapeAd, albumAd;
    public ImageView settingButton, ad1Image, ad2Image;
    public TextView ad1Title, ad2Title;
    public LinearLayout moreAppLayout;
    public Interpolator interpolator;
    public RotateAnimation spinAnimation ;
    /**
     * featureCards and featureLabels are parallel arrays of length 3, where index i pairs a card
     * with its label; both animation loops in onCreate index them together, so they must stay the
     * same length.
     */
    public CardView[] featureCards;
    public TextView[] featureLabels;
    public FrameLayout frameAds1, frameAds2;
    public CardView cardAds1, cardAds2;
    /**
     * One of these three images is chosen per launch from the stored launch counter.
     */
    public int[] showCaseImages;
    /**
     * These two values are modes for showAddPhotoDialog, not request codes; they only pick which
     * pair of pick codes the dialog uses.
     */
    private static final int BLUR_REQUEST_CODE=1;
    private static final int SHAPE_BLUR_REQUEST_CODE=2;
    /**
     * The ADD_PHOTO codes (24 camera, 23 gallery) belong to blur mode and lead to crop code 25;
     * the other two (21 camera, 20 gallery) belong to shape mode and lead to crop code 22.
     */
    private static final int PICK_CAMERA_ACTIVITY_REQUEST_CODE=21;
    private static final int PICK_GALLERY_ACTIVITY_REQUEST_CODE=20;
    private static final int PICK_ADD_PHOTO_CAMERA_ACTIVITY_REQUEST_CODE=24;
    private static final int PICK_ADD_PHOTO_GALLERY_ACTIVITY_REQUEST_CODE=23;
    /**
     * Codes 16, 17 and 18 are passed to the a_2.a call, to the settings screen by
     * showStoragePermissionDialog, and are matched in both onActivityResult and
     * onRequestPermissionsResult. Every code in this block must stay distinct, because each result
     * is dispatched by its value alone.
     */
    private static final int CAMERA_ACTIVITY_REQUEST_CODE=16;
    private static final int GALLERY_ACTIVITY_REQUEST_CODE=17;
    private static final int SHAPE_GALLERY_REQUEST_CODE=22;
    private static final int BLUR_PICK_REQUEST_CODE=25;
    private static final int ALBUM_REQUEST_CODE=18;
    private static final int EXTERNAL_STORAGE_REQUEST_CODE=15;
    public Handler backPressHandler;
    /**
     * Set by the first back press when the exit dialog is disabled and cleared 2000 ms later; a
     * second press within that window finishes the activity.
     */
    public boolean backPressedOnce;
    public JSONArray moreAppsJson;
    /**
     * moreAppList feeds the dialogs and is trimmed in place by showExitDialog; moreAppsList feeds
     * the two ad tiles and is never trimmed.
     */
    public ArrayList<AppItem> moreAppList;
    public ArrayList<AppItem> moreAppsList;
    public MyApplication app;
    public Uri tempPhotoUri;
    /**
     * Starts as a hidden file chosen in onCreate and is replaced by a timestamped file whenever
     * the camera is used. Gallery copies, camera output and startCropImage all read whichever file
     * is current.
     */
    public File tempPhotoFile;
    public ShareUtils shareUtils;
    public Context appContext;
    public RateAppReminder rateAppReminder;
    public MoreAppDatabase moreAppDatabase;
    /**
     * currentDateString is taken once in onCreate. It is both the "now" of the interval check and
     * the value onResult saves as the last check date.
     */
    public DateFormat dateFormat; public JSONObject currentJsonObject; public Calendar calendar;
    public Date currentDate; public String currentDateString;

    /**
     * The dialog is built only when shouldShowRequestPermissionRationale returns false for
     * external storage; otherwise nothing is shown. The OK button opens this app's settings page
     * with select_code, so returning from settings lands in onActivityResult, where codes 16, 17
     * and 18 retry their action. Code 15 has no branch there.
     */
    public final void showStoragePermissionDialog(final int select_code) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(getString(R.string.permission));
            b.setMessage(getString(R.string.storage_permission));
            b.setCancelable(true);
            b.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The details screen needs a URI of the form package:<name> to know which app
                    // to show.
                    intent.setData(Uri.fromParts("package", LandingActivity.this.getPackageName(), null));
                    LandingActivity.this.startActivityForResult(intent, select_code);
                    Toast.makeText(LandingActivity.this, LandingActivity.this.getString(R.string.grant_storage), Toast.LENGTH_SHORT).show();
                }
            });
            b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            b.show();
        }
    }

    /**
     * Needs moreAppsList to be non-empty, because nextInt(0) throws. The second index is the one
     * after the first and wraps to 0 at the end. For example, with five apps a first index of 4
     * gives 0 and a first index of 1 gives 2; with one app both tiles show index 0.
     */
    public final void loadAdImages() {
        Random randomGenerator = new Random();
        final int randomNumber = randomGenerator.nextInt(moreAppsList.size());
        int secondRandomNumber;
        if (randomNumber == (moreAppsList.size() - 1)) {
            secondRandomNumber = 0;
        } else {
            secondRandomNumber = (moreAppsList.size() == 1) ? (1) : (randomNumber + 1);
        }
        //make layout visible
        moreAppLayout.setVisibility(View.VISIBLE);
        // Icons cached in Constant.moreAppFolderPath are used first. When no cached file exists,
        // the file name is appended to Constant.moreAppIcon and the callback casts the loaded
        // object to Bitmap.
        File bigIconFile = new File(Constant.moreAppFolderPath, moreAppsList.get(randomNumber).iconFileName);
        File smallIconFile = new File(Constant.moreAppFolderPath, moreAppsList.get(secondRandomNumber).iconFileName);
        /*big image*/
        if (bigIconFile.exists()) {
            c.c.a.c_2.c(LandingActivity.this).a(LandingActivity.this).b().a(bigIconFile.getAbsolutePath()).a(ad1Image);
        } else {
            // A failure in the remote branch is only printed, and the tile keeps whatever image it
            // already had.
            try {
                c.c.a.c_2.d(appContext).b().a(Constant.moreAppIcon + moreAppsList.get(randomNumber).iconFileName).a(
                        c.c.a.r.d.a(new s(80))).a(new f() {
                    @Override
                    public void a(Object resource, c.c.a.r.h.b_2 transition) {
                        ad1Image.setImageBitmap((Bitmap) resource);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /*small image*/
        if (smallIconFile.exists()) {
            c.c.a.c_2.c(LandingActivity.this).a(LandingActivity.this).b().a(smallIconFile.getAbsolutePath()).a(ad2Image);
        } else {
            try {
                c.c.a.c_2.d(appContext).b().a(Constant.moreAppIcon + moreAppsList.get(secondRandomNumber).iconFileName).a(
                        c.c.a.r.d.a(new s(80))).a(new f() {
                    @Override
                    public void a(Object resource, c.c.a.r.h.b_2 transition) {
                        ad2Image.setImageBitmap((Bitmap) resource);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Titles are set from the same two indices as the icons, so each tile's name, icon and
        // click target always describe the same app.
        ad1Title.setText(moreAppsList.get(randomNumber).appName);
        ad2Title.setText(moreAppsList.get(secondRandomNumber).appName);
        // The anonymous listener below can only capture a final local, so the chosen index is
        // copied here.
        final int finalSecondRandomNumber = secondRandomNumber;
        ad1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click opens the store details page for that entry's packageName, built from
                // the fixed URL prefix.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(
                        "https://play.google.com/store/apps/details?id=").
                        append(moreAppsList.get(randomNumber).packageName).toString())));
            }
        });
        ad2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder(
                        "https://play.google.com/store/apps/details?id=").append(moreAppsList.
                        get(finalSecondRandomNumber).packageName).toString())));
            }
        });
    }

    /**
     * Builds a custom dialog whose header formats the app name into R.string.new_update. onCreate
     * calls it only when APP_VERSION_CODE is lower than the stored server version.
     */
    public final void showUpdateDialog() {
        // The dialog is shown only while the "show_again_key" flag is true. The flag defaults to
        // true, the "later" button with the box checked clears it, and each successful version
        // check in onResult sets it again.
        if (getSharedPreferences("AppVersionCode", MODE_PRIVATE).getBoolean("show_again_key", true)) {
            final View dialog_view = View.inflate(LandingActivity.this, R.layout.dialogu_update_version, null);
            final CheckBox checkbox=dialog_view.findViewById(R.id.checkbox);
            TextView dialogue_header=dialog_view.findViewById(R.id.tv_dialogue_header);
            TextView description=dialog_view.findViewById(R.id.tv_description);
            TextView later=dialog_view.findViewById(R.id.tv_cancel);
            TextView update=dialog_view.findViewById(R.id.tv_update);
            dialogue_header.setText(getResources().getString(R.string.new_update,getResources().getString(R.string.app_name)));
            // This shows the VersionDetails text saved by onResult, or the bundled update_message
            // when none has been stored.
            description.setText(getSharedPreferences("AppVersionCode", MODE_PRIVATE).getString("key_new_app_functionality",getString(R.string.update_message)));
            final Dialog dialog = new Dialog(this, R.style.my_AlertDialog_theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialog_view);
            dialog.show();
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox matters only on "later"; the update button closes the dialog
                    // without touching the flag, so the dialog returns on the next launch that
                    // still sees a newer version.
                    if(checkbox.isChecked())
                    PrefsHelper.setShowAgain(LandingActivity.this, false);
                    dialog.cancel();
                }
            });
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The store link is the rate-us prefix plus the app link saved by onResult.
                    // When no link has been saved, only the prefix is opened.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_us_link) + getSharedPreferences("AppVersionCode", MODE_PRIVATE).getString("key_server_app_link", ""))));
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Reloads moreAppList from the database, replacing the copy onCreate made, so the exit dialog
     * later works on this fresh list. A null or empty result shows nothing.
     */
    public final void showMoreAppDialog() {
        moreAppList = moreAppDatabase.getApps();
        if (moreAppList != null && moreAppList.size() > 0) {
            // One random index is captured here, so the name, description, icon and install link
            // all refer to the same entry.
            final int randomIndex = new Random().nextInt(moreAppList.size());
            final Dialog dialog = new Dialog(LandingActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_more_app);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            TextView appName = dialog.findViewById(R.id.tv_app_name);
            TextView description = dialog.findViewById(R.id.tv_description);
            TextView rating = dialog.findViewById(R.id.tv_rating);
            TextView installNow = dialog.findViewById(R.id.tv_install_now);
            TextView notNow = dialog.findViewById(R.id.tv_not_now);
            ImageView appIcon = dialog.findViewById(R.id.iv_aap_icon);
            appName.setText(moreAppList.get(randomIndex).appName);
            description.setText(getString(R.string.app_description, moreAppList.get(randomIndex).appName));
            File iconFile = new File(Constant.moreAppFolderPath, moreAppList.get(randomIndex).iconFileName);
            // The icon is set only from a cached file; without one, the layout's own image stays.
            if (iconFile.exists()) {
                appIcon.setImageURI(Uri.parse(iconFile.getAbsolutePath()));
            }
            installNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The install link is the play_store_link string followed by the entry's
                    // packageName.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appContext.getResources().getString(R.string.play_store_link)
                            + moreAppList.get(randomIndex).packageName)));
                    dialog.dismiss();
                }
            });
            notNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Displayed rating is a random value between 4.1 and 4.9
            rating.setText("4." + (new Random().nextInt(9) + 1));
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_ADD_PHOTO_GALLERY_ACTIVITY_REQUEST_CODE || requestCode==PICK_GALLERY_ACTIVITY_REQUEST_CODE) {
                // The picked content is copied into tempPhotoFile in 1024-byte chunks, because the
                // crop screen receives a file path rather than the content URI. The
                // try-with-resources closes both streams even when a read or write throws. In that
                // case the exception is printed and no crop starts.
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     FileOutputStream out = new FileOutputStream(tempPhotoFile)) {
                    byte[] buf = new byte[1024];
                    int count;
                    while((count = in.read(buf)) != -1) {
                        out.write(buf, 0, count);
                    }
                    // Blur-mode gallery (23) goes to crop code 25; shape-mode gallery (20) goes to
                    // crop code 22.
                    startCropImage((requestCode==PICK_ADD_PHOTO_GALLERY_ACTIVITY_REQUEST_CODE)?BLUR_PICK_REQUEST_CODE:SHAPE_GALLERY_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == PICK_ADD_PHOTO_CAMERA_ACTIVITY_REQUEST_CODE || requestCode==PICK_CAMERA_ACTIVITY_REQUEST_CODE) {
                // The camera already wrote to tempPhotoUri, which points at tempPhotoFile, so the
                // crop can start at once: 24 maps to 25 and 21 maps to 22.
                startCropImage((requestCode==PICK_ADD_PHOTO_CAMERA_ACTIVITY_REQUEST_CODE)?BLUR_PICK_REQUEST_CODE:SHAPE_GALLERY_REQUEST_CODE);
            }
            //crop...
            if(requestCode == BLUR_PICK_REQUEST_CODE || requestCode==SHAPE_GALLERY_REQUEST_CODE ) {
                try {
                    // When the crop result has no "image-path" extra, the method returns here. The
                    // later branches only match 16, 17 and 18, so skipping them changes nothing
                    // for crop codes.
                    if (data.getStringExtra("image-path") == null)
                        return;
                    Intent intent = null;
                    if (requestCode == BLUR_PICK_REQUEST_CODE) {
                        intent = new Intent(LandingActivity.this, MainActivity.class);
                    }
                    if (requestCode == SHAPE_GALLERY_REQUEST_CODE) {
                        intent = new Intent(LandingActivity.this, ShapeBlurActivity.class);
                    }
                    // The editor receives the cropped path under the Constant.imageDirName key,
                    // whichever of the two editors was chosen.
                    intent.putExtra(Constant.imageDirName, data.getStringExtra("image-path"));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // These three branches handle the return from the settings screen opened by
        // showStoragePermissionDialog. Each calls a_2.a again with its own code and continues only
        // when it returns true.
        if (requestCode == CAMERA_ACTIVITY_REQUEST_CODE) {
            if (a.b.b.i.h.a_2.a(LandingActivity.this, requestCode)) {
                checkCameraPermissionAndPick();
            }
        }
        if (requestCode == GALLERY_ACTIVITY_REQUEST_CODE) {
            if (a.b.b.i.h.a_2.a(LandingActivity.this, requestCode)) {
                checkGalleryPermissionAndPick();
            }
        }
        if(requestCode==ALBUM_REQUEST_CODE){
            if (a.b.b.i.h.a_2.a(LandingActivity.this, requestCode)) {
                openMyAlbum();
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        exitAd = new InterstitialAd(this);
        exitAd.setAdUnitId(getString(R.string.add_interstitial_id));
        // Closing the exit ad reloads it and then shows the exit dialog, which is what
        // onBackPressed shows directly when no ad is loaded.
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                exitAd.loadAd(new AdRequest.Builder().build());
                showExitDialog();
            }
        });
        blurAd = new InterstitialAd(this);
        blurAd.setAdUnitId(getString(R.string.add_interstitial_id));
        blurAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                blurAd.loadAd(new AdRequest.Builder().build());
                checkCameraPermissionAndPick();
            }
        });
        shapeAd = new InterstitialAd(this);
        shapeAd.setAdUnitId(getString(R.string.add_interstitial_id));
        shapeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shapeAd.loadAd(new AdRequest.Builder().build());
                checkGalleryPermissionAndPick();
            }
        });
        albumAd = new InterstitialAd(this);
        albumAd.setAdUnitId(getString(R.string.add_interstitial_id));
        albumAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                albumAd.loadAd(new AdRequest.Builder().build());
                openMyAlbum();
            }
        });
        // A single request object is reused for the first load of all four ads; later reloads each
        // build their own.
        AdRequest adRequest = new AdRequest.Builder().build();
        exitAd.loadAd(adRequest);
        blurAd.loadAd(adRequest);
        shapeAd.loadAd(adRequest);
        albumAd.loadAd(adRequest);

        app = (MyApplication) getApplication();
        appContext = LandingActivity.this;
        moreAppDatabase = new MoreAppDatabase(appContext);
        shareUtils = new ShareUtils(appContext);
        settingButton = findViewById(R.id.iv_setting);
        ad1Image = findViewById(R.id.iv_ad1);
        ad2Image = findViewById(R.id.iv_ad2);
        moreAppLayout = findViewById(R.id.ln_Ads_moreApp);
        ad1Title = findViewById(R.id.tv_ad1);
        ad2Title = findViewById(R.id.tv_ad2);
        cardAds1 = findViewById(R.id.cv_ads1);
        cardAds2 = findViewById(R.id.cv_ads2);
        frameAds1 = findViewById(R.id.fl_ads1);
        frameAds2 = findViewById(R.id.fl_ads2);
        // A 0 to 360 degree turn around the button's own centre over 3000 ms with a linear rate;
        // no repeat count is set, so it plays once.
        spinAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(3000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        // The interpolator is only loaded on API 21 and above; on older devices it stays null,
        // which selects the second animation branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            interpolator = AnimationUtils.loadInterpolator(LandingActivity.this, android.R.interpolator.linear_out_slow_in);
        }
        featureCards = new CardView[3];
        featureCards[0] = findViewById(R.id.cv_blur);
        featureCards[1] = findViewById(R.id.cv_shape_blur);
        featureCards[2] = findViewById(R.id.cv_my_album);
        featureLabels = new TextView[3];
        featureLabels[0] = findViewById(R.id.tv_blur);
        featureLabels[1] = findViewById(R.id.tv_shape_blur);
        featureLabels[2] = findViewById(R.id.tv_my_album);
        showCaseImages=new int[]{R.drawable.show_00,R.drawable.show_01,R.drawable.show_02};

        findViewById(R.id.iv_setting).setOnClickListener(new SettingClickListener(this));

        // The temporary file is hidden by its leading dot and sits in the external storage root
        // when storage is mounted, or in the app's private files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), ".temp_photo.jpg");
        } else {
            tempPhotoFile = new File(this.getFilesDir(), ".temp_photo.jpg");
        }
        tempPhotoUri = Uri.fromFile(tempPhotoFile);

        calendar= Calendar.getInstance();
        currentDate=calendar.getTime();
        // The same format writes currentDateString and parses both it and the stored check date,
        // so every stored date string must follow this pattern or parsing throws ParseException.
        dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        currentDateString = dateFormat.format(currentDate);

        rateAppReminder = new RateAppReminder(this, getApplication().getPackageName(),
                getResources().getString(R.string.app_name),
                String.valueOf(Constant.APP_VERSION_CODE));
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The launch counter picks the showcase image cyclically. For example, a stored count of 7
        // gives 7 % 3 = 1, so show_01 appears and 8 is saved for the next launch; commit writes it
        // synchronously.
        int useCount = pref.getInt("use_app_index", 0);
        int index = useCount % showCaseImages.length;
        // Increase index for next start.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("use_app_index", useCount + 1);
        editor.commit();
        ImageView imageView=findViewById(R.id.montagens_show_case);
        imageView.setImageResource(showCaseImages[index]);
        if (interpolator != null) {
            // After a 600 ms pause, cards and labels animate to full alpha and scale 1 with start
            // delays of 100, 300 and 500 ms, each lasting 400 ms, and the settings button starts
            // with the first.
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    int delay = 100;
                    for ( int i  = 0; i < featureCards.length; i++, delay += 200 ) {
                        featureCards[i].animate()
                                .setStartDelay(delay)
                                .alpha( 1 )
                                .scaleX( 1 )
                                .scaleY( 1 )
                                .setInterpolator(interpolator)
                                .setDuration( 400 );
                        featureLabels[i].animate()
                                .setStartDelay(delay)
                                .alpha( 1 )
                                .scaleX( 1 )
                                .scaleY( 1 )
                                .setInterpolator(interpolator)
                                .setDuration( 400 );
                    }
                    settingButton.animate()
                            .setStartDelay(100)
                            .alpha( 1 )
                            .scaleX( 1 )
                            .scaleY( 1 )
                            .setInterpolator(interpolator)
                            .setDuration( 400 );
                    settingButton.startAnimation(spinAnimation);
                }
            }, 600);
        } else {
            for ( int i  = 0; i < featureCards.length; i++) {
                // Gives the same 100, 300 and 500 ms stagger as the branch above, but with the
                // default interpolator and duration.
                long delay = i * 200 + 100;
                featureCards[i].animate()
                        .setStartDelay(delay)
                        .alpha( 1 )
                        .scaleX( 1 )
                        .scaleY( 1 );
                featureLabels[i].animate()
                        .setStartDelay(delay)
                        .alpha( 1 )
                        .scaleX( 1 )
                        .scaleY( 1 );
            }
            settingButton.animate()
                    .setStartDelay(100)
                    .alpha( 1 )
                    .scaleX( 1 )
                    .scaleY( 1 );
            settingButton.startAnimation(spinAnimation);
        }
        moreAppsList = new ArrayList<>();
        // The empty list made above is replaced at once by the database contents.
        moreAppsList = moreAppDatabase.getApps();
        // The more-apps list is fetched from the server only when the local database is empty. The
        // loaded result arrives in onSuccess.
        if (moreAppsList.size() > 0) {
            // A copy for the exit dialog, which trims its list.
            moreAppList = new ArrayList<>(moreAppsList);
            loadAdImages();
        } else {
            if (shareUtils.isNetworkConnected()) {
                FormRequestTask moreAppsTask=new FormRequestTask(app.resolveIpAddress(),
                        getPackageName(), String.valueOf(Constant.APP_VERSION_CODE), "0", 1);
                // The listener must be set before execute, or the response never reaches onSuccess
                // or onFailure.
                moreAppsTask.listener=LandingActivity.this;
                moreAppsTask.execute();
            }
        }
        // onAppLaunch runs before maybeShowDialog, and onResume calls maybeShowDialog again, so on
        // a fresh start it is called twice in a row.
        rateAppReminder.onAppLaunch();
        rateAppReminder.maybeShowDialog();
        //Auto Update App...
        try {
            // Formatting the current time and then parsing it back drops the milliseconds, so both
            // dates in the subtraction have whole-second precision. For example, 10 days and 23
            // hours apart gives toDays of 10.
            Date now = dateFormat.parse(currentDateString);
            // When no check has been stored yet, this fixed past date is used, so the first launch
            // measures from it.
            Date lastCheckDate = dateFormat.parse(getSharedPreferences("AppVersionCode", MODE_PRIVATE).getString("app_server_version_check_date_key", "03-01-2017 16:31:25"));

            long difference = now.getTime() - lastCheckDate.getTime();
            // The server version is requested only when more than VERSION_CHECK_INTERVAL_DAYS
            // whole days have passed since the last successful check. The result arrives in
            // onResult.
            if(TimeUnit.MILLISECONDS.toDays(difference) >Constant.VERSION_CHECK_INTERVAL_DAYS) {
                if (shareUtils.isNetworkConnected()) {
                    HttpRequestTask versionCodeTask = new HttpRequestTask(app.resolveIpAddress() ,getPackageName());
                    versionCodeTask.listener = LandingActivity.this;
                    versionCodeTask.execute();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // The server version is compared as a double against APP_VERSION_CODE. A value that
            // cannot be parsed is logged and no update dialog is shown.
            double serverVerCode = Double.parseDouble(getSharedPreferences("AppVersionCode", MODE_PRIVATE).getString("app_server_version_key", "1.0"));
            // This reads whatever version an earlier onResult saved. If the request started above
            // answers after this point, its value only affects a later launch.
            if (Constant.APP_VERSION_CODE < serverVerCode) {
               showUpdateDialog();
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        // A boolean resource switches the more-app dialog on or off; any exception from it is
        // printed so the rest of onCreate still runs.
        if ( getResources().getBoolean( R.bool.is_more_aap_dialog_active ) ) {
            try {
                showMoreAppDialog();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        // The boolean from this call is ignored; a response under code 15 is handled in
        // onRequestPermissionsResult.
        a.b.b.i.h.a_2.a(this, EXTERNAL_STORAGE_REQUEST_CODE);
    }

    @Override
    public void onResult(String response, AppSlot slot)
    {
        try {
            if (response.equalsIgnoreCase("\"no record found\"")) {
                return;
            }
            moreAppsJson = new JSONArray(response);

            for (int i = 0; i < moreAppsJson.length(); i++) {
                currentJsonObject = moreAppsJson.getJSONObject(i);
                String app_version_code = currentJsonObject.optString("VersionCode");
                // Html.fromHtml turns the server's markup into plain text before it is stored and
                // later shown in the update dialog.
                String key_new_app_functionality = Html.fromHtml(currentJsonObject.optString("VersionDetails")).toString();
                String serverapplink = currentJsonObject.optString("App_Link");
                SharedPreferences.Editor latest_ver = appContext.getSharedPreferences("AppVersionCode", MODE_PRIVATE).edit();
                latest_ver.putString("app_server_version_key", app_version_code);
                latest_ver.apply();
                latest_ver.commit();
                if (key_new_app_functionality != null && key_new_app_functionality.trim().length() > 0) {
                    latest_ver = appContext.getSharedPreferences("AppVersionCode", MODE_PRIVATE).edit();
                    latest_ver.putString("key_new_app_functionality", key_new_app_functionality);
                    latest_ver.apply();
                    latest_ver.commit();
                }
                if(serverapplink!=null&&serverapplink.trim().length()>0){
                    latest_ver = appContext.getSharedPreferences("AppVersionCode", MODE_PRIVATE).edit();
                    latest_ver.putString("key_server_app_link", serverapplink);
                    latest_ver.apply();
                    latest_ver.commit();
                }
            }
            // The saved check date is the launch time captured in onCreate, not the time the
            // response arrived, so the next interval is measured from that launch.
            SharedPreferences.Editor chk_date = getSharedPreferences("AppVersionCode", MODE_PRIVATE).edit();
            chk_date.putString("app_server_version_check_date_key", currentDateString);
            chk_date.apply();
            chk_date.commit();
            // A successful check clears any earlier "don't show again" choice, so a new version
            // can bring the update dialog back.
            PrefsHelper.setShowAgain(LandingActivity.this, true);

        } catch (Exception ex) {
            // Any failure, such as invalid JSON or a null response, is reported with the slot and
            // leaves the check date unchanged.
            shareUtils.sendErrorReport(appContext, app.resolveIpAddress(), ex.toString(), "OnTaskComplete -> Version Code check service",
                    slot);
            ex.printStackTrace();
        }
    }


    /**
     * Removes entries from the front one at a time by recursion until at most six remain, and
     * returns the same list it changed. For example, nine entries lose indices 0 to 2, keeping the
     * last six.
     */
    public final ArrayList<AppItem> trimMoreAppList(ArrayList<AppItem> moreAppsList) {
        if (moreAppsList.size() > 6) {
            moreAppsList.remove(0);
            return trimMoreAppList(moreAppsList);
        }
        return moreAppsList;
    }



    /**
     * The list is trimmed in place, so later calls see the already shortened moreAppList until
     * showMoreAppDialog or onSuccess replaces it.
     */
    public final void showExitDialog() {
        // With no cached apps the exit dialog is skipped and back leaves at once.
        if ((moreAppList == null) || (moreAppList != null && moreAppList.size() <= 0)) {
            callSuperOnBackPressed();
            return;
        }
        // One item is removed before the recursive trim, and the trim then finishes the job. For
        // example, eight entries become seven here and six after trimMoreAppList.
        if (moreAppList.size() > 6) {
            moreAppList.remove(0);
            moreAppList = trimMoreAppList(moreAppList);
        }
        final Dialog dialog = new Dialog(LandingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecyclerView moreAppGrid = dialog.findViewById(R.id.rv_more_app);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exiting goes through callSuperOnBackPressed so the overridden onBackPressed,
                // with its ad and dialog, is not entered again.
                callSuperOnBackPressed();
            }
        });

        moreAppGrid.setLayoutManager(new GridLayoutManager(LandingActivity.this, 3));

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Tiles are sized from the screen width for a three-column grid with a height of one and a
        // half widths. For example, 1080 px gives a width of 284 and a height of 284 + 142 = 426.
        final int finalWidth = (int) (metrics.widthPixels / 3.8);
        final int finalHeight = finalWidth + (finalWidth / 2);
        moreAppGrid.setAdapter(new MoreAppsAdapter(LandingActivity.this, moreAppList, true, finalWidth, finalHeight));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Calls the platform back handling directly, skipping this class's onBackPressed override;
     * both the exit button and the empty-list case in showExitDialog rely on that.
     */
    public void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * A mode equal to BLUR_REQUEST_CODE selects the blur pick codes 24 and 23; any other mode
     * selects 21 and 20, which lead to the shape editor.
     */
    public final void showAddPhotoDialog(final int mode) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_add_photo, null);
        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        final LinearLayout cameraLL = dialogView.findViewById(R.id.ll_camera);
        final LinearLayout galleryLL = dialogView.findViewById(R.id.ll_gallery);
        Button cancel = dialogView.findViewById(R.id.btn_cancel);
        cameraLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode=(mode==BLUR_REQUEST_CODE)?PICK_ADD_PHOTO_CAMERA_ACTIVITY_REQUEST_CODE:PICK_CAMERA_ACTIVITY_REQUEST_CODE;
                // place where to store camera photo
                File dir = Environment.getExternalStorageDirectory();
                // Each capture gets a new timestamped file in the external storage root, and it
                // replaces tempPhotoFile, so the crop and any later gallery copy use this file.
                tempPhotoFile = new File(dir.getPath(), System.currentTimeMillis() + ".jpg");
                // Up to KitKat a plain file URI is passed to the camera app; newer versions use a
                // FileProvider content URI, whose authority string must match the provider the app
                // declares.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    tempPhotoUri = Uri.fromFile(tempPhotoFile);
                } else {
                    tempPhotoUri = FileProvider.getUriForFile(LandingActivity.this, "com.MelbeZa.BlurPhotoEditor.provider", tempPhotoFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
                startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }
        });
        galleryLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode=(mode==BLUR_REQUEST_CODE)?PICK_ADD_PHOTO_GALLERY_ACTIVITY_REQUEST_CODE:PICK_GALLERY_ACTIVITY_REQUEST_CODE;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select File"),requestCode);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //Camera and Gallery
    public void checkCameraPermissionAndPick() {
        // Opens the add-photo dialog in blur mode only when the a_2.a call with code 16 returns
        // true; onActivityResult and onRequestPermissionsResult call this method again to retry.
        if (a.b.b.i.h.a_2.a(LandingActivity.this, CAMERA_ACTIVITY_REQUEST_CODE)) {
            showAddPhotoDialog(BLUR_REQUEST_CODE);
        }
    }

    public void checkGalleryPermissionAndPick() {
        // Same as the camera method but uses code 17 and shape mode, so both choices in its dialog
        // lead to ShapeBlurActivity.
        if (a.b.b.i.h.a_2.a(LandingActivity.this, GALLERY_ACTIVITY_REQUEST_CODE)) {
            showAddPhotoDialog(SHAPE_BLUR_REQUEST_CODE);
        }
    }

    //My album
    public void openMyAlbum() {
        // Only opens MyAlbumActivity when the a_2.a call with code 18 returns true.
        if (a.b.b.i.h.a_2.a(LandingActivity.this, ALBUM_REQUEST_CODE)) {
            startActivity(new Intent(LandingActivity.this, MyAlbumActivity.class));
        }
    }

    /**
     * Dispatches clicks by view id. For the three cards a loaded interstitial is shown first and
     * its onAdClosed runs the action; otherwise the action runs at once. Ids not listed here are
     * ignored.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {
            case R.id.cv_blur:
                if (blurAd.isLoaded()) {
                    blurAd.show();
                } else {
                    checkCameraPermissionAndPick();
                }
                break;
            case R.id.cv_my_album:
                if (albumAd.isLoaded()) {
                    albumAd.show();
                } else {
                    openMyAlbum();
                }
                break;
            case R.id.cv_shape_blur:
                if (shapeAd.isLoaded()) {
                    shapeAd.show();
                } else {
                    checkGalleryPermissionAndPick();
                }
                break;
            case R.id.tv_setting:
                startActivity(new Intent(LandingActivity.this, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A boolean resource picks between the exit dialog, shown after the exit ad when one is
        // loaded, and the press-twice-to-exit flow.
        if ( getResources().getBoolean( R.bool.is_exit_aap_dialog_active ) ) {

            if ( exitAd.isLoaded() )
                exitAd.show();
            else
                showExitDialog();
        } else {
            if (backPressedOnce) {
                finish();
            } else {
                backPressedOnce = true;
                Toast.makeText(LandingActivity.this, "Please press BACK again to exit", Toast.LENGTH_SHORT).show();
                // A new Handler is made on each first press; its runnable clears the flag after
                // 2000 ms, which closes the window for a second press.
                backPressHandler = new Handler();
                backPressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onFailure(String msg, int statusCode,AppSlot slot) {
        shareUtils.sendErrorReport(appContext,app.resolveIpAddress(),msg,"MoreAppActivity LOAD_FROM_SERVER_METHOD OnErrorFind",slot);
    }
    @Override
    public void onSuccess(String jsonResult, int statusCode, AppSlot slot) {
        if(statusCode==1){
            try {
                if (jsonResult.toLowerCase().
                        equalsIgnoreCase("\"no record found\"")) {
                    return;
                }
                moreAppsJson = new JSONArray(jsonResult);
                // The fresh list replaces the one read from the database in onCreate, so the tiles
                // are built only from this response.
                moreAppsList = new ArrayList<>();
                moreAppsList.clear();
                moreAppDatabase.clearApps();
                shareUtils.clearTempFiles();
                for (int i = 0; i < moreAppsJson.length(); i++) {
                    currentJsonObject = moreAppsJson.getJSONObject(i);
                    if (currentJsonObject != null) {
                        AppItem appItem = new AppItem();
                        appItem.assignId = currentJsonObject.optInt("Assignapp_ID");
                        appItem.assignPackage = Html.fromHtml(currentJsonObject.optString("Assignapp_Package")).toString();
                        appItem.appName = Html.fromHtml(currentJsonObject.optString("App_Name")).toString();
                        appItem.packageName = Html.fromHtml(currentJsonObject.optString("App_Package")).toString();
                        appItem.appLink = Html.fromHtml(currentJsonObject.optString("App_Link")).toString();
                        // The icon name is kept raw, not HTML-decoded, because loadAdImages uses
                        // it as a file name and as a URL suffix.
                        appItem.iconFileName = currentJsonObject.optString("App_Icon");
                        appItem.priorityId = currentJsonObject.optString("PriorityID");
                        appItem.description = Html.fromHtml(currentJsonObject.optString("Description")).toString();
                        appItem.entryDate = currentJsonObject.optString("EntryDate");
                        moreAppDatabase.insertApp(appItem.assignId,appItem.assignPackage,appItem.appName,appItem.packageName,appItem.appLink,appItem.iconFileName,appItem.priorityId,appItem.description,appItem.entryDate);
                        moreAppsList.add(appItem);
                    }
                }
                // A copy for the exit dialog, which trims its list.
                moreAppList = new ArrayList<>(moreAppsList);
                // The tiles are loaded only when at least one entry was parsed, which keeps
                // loadAdImages from calling nextInt with zero.
                if(moreAppsList != null && moreAppsList.size() > 0){
                    loadAdImages();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                shareUtils.sendErrorReport(appContext,app.resolveIpAddress(),ex.toString(),"MoreAppActivity LOAD_FROM_SERVER_METHOD",slot);
            }
        }
    }

    /**
     * Sends the current tempPhotoFile path with scale on and both aspect values 0. The result
     * returns to onActivityResult under the given code, which must be 25 or 22 to reach an editor.
     */
    public final void startCropImage(int code) {
        Intent intent = new Intent(LandingActivity.this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        startActivityForResult(intent, code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with no results and is left alone. The storage
        // request gets the rationale or settings dialog only when it is denied.
        if (grantResults.length == 0) return;
        // A denied storage request under code 15 shows the settings dialog, and the same code is
        // passed on to it.
        if ( requestCode == EXTERNAL_STORAGE_REQUEST_CODE && grantResults[0] != PackageManager.PERMISSION_GRANTED ) {
            showStoragePermissionDialog(requestCode);
        }
        // Codes 16 and 17 retry their pick flow when granted and show the settings dialog when
        // denied; only grantResults[0] is checked.
        if (requestCode == CAMERA_ACTIVITY_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermissionAndPick();
            } else {
                showStoragePermissionDialog(requestCode);
            }
        }
        if (requestCode == GALLERY_ACTIVITY_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkGalleryPermissionAndPick();
            } else {
                showStoragePermissionDialog(requestCode);
            }
        }
        // A grant under code 18 opens the album, while a denial does nothing, unlike the other
        // codes.
        if (requestCode == ALBUM_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openMyAlbum();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every return to this screen, not only at launch.
        rateAppReminder.maybeShowDialog();
    }


}
