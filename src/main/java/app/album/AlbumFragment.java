/*
 * Full-screen viewer that pages through a list of AppInfo photos and lets the user share the shown
 * photo to other apps or set it as wallpaper. The list and start page come through the
 * constructor. When the system recreates the fragment, they come instead from the hosting
 * MyAlbumActivity and from the page that onSaveInstanceState stored under "position". onCreateView
 * binds the views and hides the top bar and bottom buttons. It also hands the fragment to
 * AlbumAdapterListener, PageChangeListener and BackClickListener, which all reach into its public
 * fields. Every button in onClick acts on the photo at the pager's current item.
 */
package app.album;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.gallery.ui.PhotoPagerAdapter;
import app.moreapps.model.AppInfo;
import app.utils.ShareUtils;

import com.MelbeZa.BlurPhotoEditor.Activity.MyAlbumActivity;
import com.MelbeZa.BlurPhotoEditor.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumFragment extends Fragment implements View.OnClickListener {

    /**
     * Its current item is the index into photos that every button, the header texts and the saved
     * state use.
     */
    public ViewPager pager;
    public TextView headerText, dateText;
    public Button shareButton, twitterButton, instagramButton, wallpaperButton, facebookButton,
            whatsappButton;
    public PhotoPagerAdapter adapter;
    public ImageView backIcon;
    public HorizontalScrollView bottomScroll;
    public RelativeLayout mainLayout, topBar;
    /**
     * Page shown first: set by the constructor or, after recreation, read from the saved
     * "position" value.
     */
    public int startPosition = 0;
    /**
     * Shared with the pager adapter and read by PageChangeListener; each entry's name fills the
     * header, its packageName the date line, and its iconUri string serves as the image file path.
     */
    public ArrayList<AppInfo> photos;
    /**
     * Created in onCreateView, so onClick and the wallpaper dialog rely on the view having been
     * built first.
     */
    public ShareUtils shareHelper;

    /**
     * The system recreates the fragment (after a rotation, say) through this constructor; it then
     * takes the album's photo list in onCreateView.
     */
    public AlbumFragment() {
    }

    /**
     * Takes its data through the constructor rather than arguments; hence the lint suppression.
     */
    @SuppressLint("ValidFragment")
    public AlbumFragment(ArrayList<AppInfo> photos, int position) {
        this.photos = photos;
        this.startPosition = position;
    }

    /**
     * Rebinds every view on each call, because the view tree is inflated anew; with an empty list
     * it sets no adapter and backs out instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_album, container, false);
        if (photos == null) {
            // Recreated: the recreated album has just loaded its photos again, the page is the one
            // saved in onSaveInstanceState, and the album's back hides this viewer as before.
            MyAlbumActivity album = (MyAlbumActivity) getActivity();
            photos = album.photos;
            // Bundle.getInt gives 0 when the key is missing, so the viewer then opens on the first
            // photo.
            startPosition = savedInstanceState.getInt("position");
            album.fragment = this;
        }
        // The flag is added to the host activity's window rather than to this view, and nothing in
        // this class clears it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pager = view.findViewById(R.id.vp_fragment_my_album);
        topBar = view.findViewById(R.id.rl_top);
        mainLayout = view.findViewById(R.id.rl_main);
        bottomScroll = view.findViewById(R.id.hsv_bottom);
        backIcon = view.findViewById(R.id.iv_back);
        headerText = view.findViewById(R.id.tv_header);
        dateText = view.findViewById(R.id.tv_date);
        shareButton = view.findViewById(R.id.btn_share);
        twitterButton = view.findViewById(R.id.btn_twitter);
        instagramButton = view.findViewById(R.id.btn_insta);
        wallpaperButton = view.findViewById(R.id.btn_wallpaper);
        facebookButton = view.findViewById(R.id.btn_facebook);
        whatsappButton = view.findViewById(R.id.btn_whatsapp);



        shareButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        // Must exist before any button is tapped, since every share branch and the wallpaper
        // dialog go through it.
        shareHelper = new ShareUtils(getActivity());

        // The back icon behaves like the system back key, which the hosting activity handles.
        backIcon.setOnClickListener(new BackClickListener(this));
        // Starts with the top bar and bottom buttons hidden over a black background;
        // setChromeVisible(true) brings them back with a white one.
        topBar.setVisibility(View.GONE);
        bottomScroll.setVisibility(View.GONE);
        mainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
        setChromeVisible(false);
        // An empty list has no page to show, so no adapter is set and the fragment leaves.
        if (photos.size() > 0) {
            // The adapter gets the same list object, so it and this fragment index the same
            // photos.
            adapter = new PhotoPagerAdapter(
                    getActivity(), photos, new AlbumAdapterListener(this));
            pager.setAdapter(adapter);
            // ViewPager clamps the index into range: with five photos and startPosition 7, page 4
            // is shown, and the texts below read getCurrentItem so they match that page.
            pager.setCurrentItem(startPosition);
            headerText.setText(photos.get(pager.getCurrentItem()).name);
            dateText.setText(photos.get(pager.getCurrentItem()).packageName);
            // Added after the initial jump, so that jump fires no page callback; the two lines
            // above therefore set the first header and date themselves.
            pager.addOnPageChangeListener(new PageChangeListener(this));
        } else {
            // Posted, so the back press runs once the fragment manager has finished adding this
            // fragment.
            view.post(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            });
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back as startPosition in onCreateView when the fragment is recreated.
        outState.putInt("position", pager.getCurrentItem());
    }

    /**
     * Single handler for all six bottom buttons; the clicked view's id picks the action, and each
     * action uses the photo on the current page.
     */
    @Override
    public void onClick(View view) {
        // The iconUri string is treated as a plain file path; the app-specific branches hand this
        // File to FileProvider.
        File photo = new File(photos.get(pager.getCurrentItem()).iconUri.toString());
        Uri imageUri;
        Intent shareIntent;
        switch (view.getId()){
            // ShareUtils does the sending; any exception it throws becomes a centered toast
            // instead of a crash.
            case R.id.btn_share:
                try {
                    shareHelper.shareImageFromPath(photos.get(pager.getCurrentItem()).iconUri.toString(),getActivity());
                } catch (Exception e) {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
                    // Gravity.CENTER with half the default offsets puts the toast near the middle
                    // of the screen.
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                break;
            case R.id.btn_twitter:
                // Checking the package first lets the missing-app case show its own toast rather
                // than starting a share with no target.
                if (shareHelper.isPackageInstalled("com.twitter.android", getActivity())) {
                    // getUriForFile turns the file into a content URI under the given provider
                    // authority, and throws IllegalArgumentException when the file lies outside
                    // the provider's configured paths.
                    imageUri = FileProvider.getUriForFile(getActivity(), "com.MelbeZa.BlurPhotoEditor.provider", photo);
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    // Restricting the intent to one package means the chooser can offer only that
                    // app.
                    shareIntent.setPackage("com.twitter.android");
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.no_twitter_app), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                break;
            case R.id.btn_facebook:
                // Same steps as the Twitter case, aimed at the Facebook package.
                if (shareHelper.isPackageInstalled("com.facebook.katana", getActivity())) {
                    imageUri = FileProvider.getUriForFile(getActivity(), "com.MelbeZa.BlurPhotoEditor.provider", photo);
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.facebook.katana");
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.no_facebook_app), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                break;
            case R.id.btn_insta:
                if (shareHelper.isPackageInstalled("com.instagram.android", getActivity())) {
                    // Wrapped in try, so a failure in getUriForFile or startActivity ends in a
                    // toast rather than an exception.
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        imageUri = FileProvider.getUriForFile(getActivity(), "com.MelbeZa.BlurPhotoEditor.provider", photo);
                        share.setPackage("com.instagram.android");
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.setType("image/*");
                        // Lets the receiving app read the content URI, which it could not
                        // otherwise open.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent = Intent.createChooser(share, "Share image File");
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.no_instagram_app), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                break;
            case R.id.btn_whatsapp:
                // Same flow as the Instagram case, aimed at the WhatsApp package.
                if (shareHelper.isPackageInstalled("com.whatsapp", getActivity())) {
                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        imageUri = FileProvider.getUriForFile(getActivity(), "com.MelbeZa.BlurPhotoEditor.provider", photo);
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                        share.setType("image/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent = Intent.createChooser(share, "Share image File");
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), getString(R.string.no_whatsapp_app), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                break;
            case R.id.btn_wallpaper:
                // Decoded before the dialog opens, so the full bitmap is held while the user
                // decides; decodeFile returns null for a missing or undecodable file, which the
                // Yes handler reports.
                final Bitmap wallpaper = BitmapFactory.decodeFile(photos.get(pager.getCurrentItem()).iconUri.toString());
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setTitle("Wallpaper Confirmation")
                        .setMessage("Are you sure to set this picture as a wallpaper?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (wallpaper != null) {
                                    // getActivity is read when Yes is tapped, not when the dialog
                                    // was built.
                                    Context context = getActivity();
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                                    try {
                                        // setBitmap replaces the system wallpaper and can throw
                                        // IOException; either outcome is reported through
                                        // ShareUtils on the main layout.
                                        wallpaperManager.setBitmap(wallpaper);
                                        shareHelper.showMessage(mainLayout, context.getResources().getString(R.string.wallpaper_success));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        shareHelper.showMessage(mainLayout, context.getResources().getString(R.string.something_went_wrong));
                                    }
                                } else {
                                    Toast toast = Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                                    toast.show();
                                }
                            }
                        })
                        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            // Cancel needs no action, because AlertDialog buttons dismiss the
                            // dialog on their own.
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Switches between the bare photo view (bars gone, black background) and the full view (top
     * bar and bottom buttons shown, white background); the views must already be bound by
     * onCreateView.
     */
    public final void setChromeVisible(boolean isVisible) {
        if (isVisible) {
            topBar.setVisibility(View.VISIBLE);
            bottomScroll.setVisibility(View.VISIBLE);
            mainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        } else {
            topBar.setVisibility(View.GONE);
            bottomScroll.setVisibility(View.GONE);
            mainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
        }
    }

}
