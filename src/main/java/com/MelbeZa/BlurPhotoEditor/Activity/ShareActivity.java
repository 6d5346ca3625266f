/*
 * Shows a just-saved image and offers ways to send it on. onCreate reads the file path from the
 * "imageSaveLocation" extra, decodes that file into a bitmap for a zoom-in preview, and starts
 * loading an interstitial ad. ShareImageButtonClickHandler dispatches on the tapped view's id.
 * Each share target either starts an intent and returns, or sets a message id and breaks out to
 * one shared centred toast. The home action shows the ad when it is loaded. Both the ad's close
 * callback and the no-ad branch clear the task and open LandingActivity.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.utils.ShareUtils;

import app.activity.PreviewClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;

/**
 * The animation callbacks and onClick are empty, so this class reacts only through
 * ShareImageButtonClickHandler, the preview listener and the ad listener.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {

    public String imagePath;
    /**
     * Used both for the generic bitmap share and for checking whether a target package is
     * installed.
     */
    public ShareUtils appChecker;
    public Bitmap bitmap;
    public ImageView previewImage;
    public RelativeLayout mainLayout;
    public ProgressDialog progressDialog;
    public Animation zoomInAnimation;
    public Context context;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.add_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads the ad so a later show has one ready, then leaves for the landing screen
                // exactly as the no-ad home branch does.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(ShareActivity.this, LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(intent);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        context = this;
        appChecker = new ShareUtils(this);
        mainLayout = findViewById(R.id.rl_main);
        zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        zoomInAnimation.setAnimationListener(this);
        previewImage = findViewById(R.id.previewThumb);

        Bundle extras = getIntent().getExtras();
        // Without extras imagePath stays null; new File(null) then throws, the catch below
        // swallows it, bitmap stays null and the preview shows no image.
        if (extras != null) {
            imagePath = extras.getString("imageSaveLocation");
        }
        try {
            // Decodes the whole file through the content resolver using a file URI, keeping the
            // full-size bitmap for the generic share.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(imagePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressDialog = new ProgressDialog(ShareActivity.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");

        previewImage.setImageBitmap(bitmap);
        previewImage.setOnClickListener(new PreviewClickListener(ShareActivity.this));
        previewImage.startAnimation(zoomInAnimation);
    }

    public void ShareImageButtonClickHandler(View view) {

        // Starts as the generic error, so only a failure of the generic share reaches the toast
        // with this text; the missing-app cases overwrite it.
        int msgId = R.string.something_went_wrong;
        switch (view.getId()) {
            case R.id.ib_share:
                try {
                    // On success the method returns; an exception falls to the empty catch and
                    // then to break, which leads to the toast below.
                    appChecker.shareBitmap(bitmap,mainLayout);
                    return;
                } catch (Exception e) {
                }
                break;
            case R.id.ib_whatsapp:
                // The FileProvider authority must match the provider declared for this app. The
                // read grant lets the chosen app open the content URI, and setPackage limits the
                // chooser to that one package.
                if (appChecker.isPackageInstalled("com.whatsapp", this)) {
                    try {
                        Uri uri = FileProvider.getUriForFile(this, "com.MelbeZa.BlurPhotoEditor.provider", new File(imagePath));
                        Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        whatsappIntent.setType("image/*");
                        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(whatsappIntent, "Share image File"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    msgId = R.string.no_whatsapp_app;
                    break;
                }
            case R.id.ib_facebook:
                // Same pattern as the case above, with a fixed JPEG type and no try block around
                // the start.
                if (appChecker.isPackageInstalled("com.facebook.katana", this)) {
                    Uri uri = FileProvider.getUriForFile(this, "com.MelbeZa.BlurPhotoEditor.provider", new File(imagePath));
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                } else {
                    msgId = R.string.no_facebook_app;
                    break;
                }

            case R.id.ib_instagram:
                if (appChecker.isPackageInstalled("com.instagram.android", this)) {
                    try {
                        Uri uri = FileProvider.getUriForFile(this, "com.MelbeZa.BlurPhotoEditor.provider", new File(imagePath));
                        Intent instaIntent = new Intent(android.content.Intent.ACTION_SEND);
                        instaIntent.setPackage("com.instagram.android");
                        instaIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        instaIntent.setType("image/*");
                        instaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(instaIntent, "Share image File"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                } else {
                    msgId = R.string.no_instagram_app;
                    break;
                }
            case R.id.ib_my_album:
                Intent albumIntent = new Intent(ShareActivity.this, MyAlbumActivity.class);
                startActivity(albumIntent);
                return;
            case R.id.iv_home:
                // When an ad is loaded, navigation waits for onAdClosed; otherwise it happens at
                // once.
                if (interstitialAd.isLoaded()) interstitialAd.show();
                else {
                    Intent intent = new Intent(ShareActivity.this, LandingActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from
                    // the landing screen does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                    startActivity(intent);
                }
                return;
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                return;

        }
        // Reached only through a break, i.e. a failed generic share or a missing target app.
        Toast toast = Toast.makeText(ShareActivity.this, getString(msgId), Toast.LENGTH_SHORT);

        // With centre gravity the offsets shift from the middle, and halving the default offsets
        // keeps the toast close to it.
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // progressDialog is never shown, so this hide has no effect.
        progressDialog.hide();
    }

    /**
     * Empty bodies are required to implement AnimationListener; nothing runs when the zoom-in
     * starts, ends or repeats.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View view) {

        // The switch has no cases, so a call here does nothing for any view.
        switch (view.getId()) {


        }
    }

}
