/*
 * Decides when to ask the user for a rating, keeping its state in the private preferences file
 * "erd_rating". onAppLaunch counts launches and records the first launch time; maybeShowDialog
 * shows the dialog once the days since that time exceed erd_max_days_after or the count exceeds
 * erd_launch_times. The never-remind flag or the rated flag stops both counting and prompting. In
 * the dialog, the rating bar stores the chosen stars in rating, which the positive button then
 * reads to choose between a feedback email and the Play Store page.
 */
package app.rate.dialog;

import android.support.v7.app.AlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ScaleRateBar.ScaleRatingBar;
import com.MelbeZa.BlurPhotoEditor.R;
import com.photo.editor.widget.rating.BaseRatingBar;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RateAppReminder {

    /**
     * Must be an Activity, because createRatingDialog casts it to get a layout inflater.
     */
    public Context context;

    public String appName;
    public String packageName;
    public String appVersion;
    public SharedPreferences prefs;

    /**
     * Stays 0 until the user touches the bar; 0 is neither 1 nor 2, so it leads to the store
     * branch.
     */
    public float rating = 0;
    public Dialog dialog;

    private final String KEY_NEVER_REMINDER = "KEY_NEVER_REMINDER";
    private final String KEY_WAS_RATED = "KEY_WAS_RATED";
    private final String KEY_LAUNCH_TIMES = "KEY_LAUNCH_TIMES";
    private final String KEY_FIRST_HIT_DATE = "KEY_FIRST_HIT_DATE";

    public final void saveLaunchTimes(int launchTimes){

        if(launchTimes >= Integer.MAX_VALUE)
            launchTimes = Integer.MAX_VALUE;


        // apply() writes in the background, but later reads through the same prefs object see the
        // new value at once.
        prefs.edit().putInt(KEY_LAUNCH_TIMES, launchTimes).apply();
    }

    public final void saveFirstHitDate(){
        Date date = new Date();
        // Wall-clock time in milliseconds; this marks the start of the waiting period.
        long firstHitDate = date.getTime();
        prefs.edit().putLong(KEY_FIRST_HIT_DATE, firstHitDate).apply();
    }

    public RateAppReminder(Context context, String packageName, String appName, String appVersion){

        this.context = context;
        this.packageName = packageName;
        this.appName = appName;
        this.appVersion = appVersion;
        prefs = context.getSharedPreferences("erd_rating", Context.MODE_PRIVATE);

    }

    public void maybeShowDialog(){

        boolean neverRemind = prefs.getBoolean(KEY_NEVER_REMINDER, false);
        boolean wasRated = prefs.getBoolean(KEY_WAS_RATED, false);

        if(neverRemind || wasRated){
            return;
        }

        //ako nije prekinuto do sada nadji zapamcene vrednosti za broj pokretanja/startovanja app-a
        // i datum kada je prvi put startovana app
        int launchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0);
        // Defaults to 0 when no date is stored; the elapsed time is then counted from the epoch,
        // which exceeds any day limit.
        long firstHitDate = prefs.getLong(KEY_FIRST_HIT_DATE, 0);

        Date date = new Date();
        long now = date.getTime();

        int LAUNCH_TIMES = context.getResources().getInteger(R.integer.erd_launch_times);
        int MAX_DAYS_AFTER_INITIALIZATION = context.getResources().getInteger(R.integer.erd_max_days_after);

        boolean showDialog = false;
        long msDiff = now - firstHitDate;
        // Truncates to whole days: 3.9 days gives 3, so with a limit of 3 the dialog appears only
        // after 4 full days.
        long daysElapsed = TimeUnit.MILLISECONDS.toDays(msDiff);

        // Either condition alone is enough, and both comparisons are strict: with a limit of 5
        // launches, the sixth counted launch triggers the dialog.
        if(daysElapsed > MAX_DAYS_AFTER_INITIALIZATION || launchTimes > LAUNCH_TIMES){
            showDialog = true;
        }

        if(showDialog)
            showRatingDialog(context);

    }

    public void onAppLaunch(){

        boolean wasRated = prefs.getBoolean(KEY_WAS_RATED, false);
        boolean neverRemind = prefs.getBoolean(KEY_NEVER_REMINDER, false);

        if(!wasRated && !neverRemind) {

            int launchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0);

            // The default of -1 marks a date that was never stored, so the first launch time is
            // written only once.
            long firstHitDate = prefs.getLong(KEY_FIRST_HIT_DATE, -1);
            if (firstHitDate == -1) {
                saveFirstHitDate();
            }

            launchTimes++;
            saveLaunchTimes(launchTimes);
        }
    }


    public final void showRatingDialog(Context context){

        //provera ako je dialog vec otvoren -> vrati se
        boolean wasShowingDialog = dialog != null && dialog.isShowing();
        // Prevents stacking a second dialog on top of one that is still visible.
        if(wasShowingDialog) return;

        try {

            dialog = null;
            // Any exception here, for example a non-Activity context failing the cast, is
            // swallowed and no dialog appears.
            dialog = createRatingDialog(context);
            dialog.show();

        }catch (Exception ignored){

        }

    }

    public Dialog createRatingDialog(final Context context){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        final View rateDialog = inflater.inflate(R.layout.rate_app_dialog, null);
        dialogBuilder.setView(rateDialog);


        ImageView imageView = rateDialog.findViewById(R.id.iv_rate_dialog);

        //Rating bar
        ScaleRatingBar rateBar = rateDialog.findViewById(R.id.scale_rateBar);
        rateBar.setNumStars(5);
        // A step of 1 limits the rating to whole stars; because clearing is enabled, the user can
        // also bring it back to 0.
        rateBar.setStepSize(1);
        rateBar.setIsIndicator(false);
        rateBar.setClickable(true);
        rateBar.setScrollable(true);
        rateBar.setClearRatingEnabled(true);

        rateBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, int rating, boolean fromUser)
            {
                // Keeps the chosen rating for the positive button.
                RateAppReminder.this.rating = rating;
            }
        });


        imageView.setImageResource(R.mipmap.ic_launcher);


        dialogBuilder.setNegativeButton(context.getResources().getString(R.string.NegativeButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stops all future counting and prompting.
                prefs.edit().putBoolean(KEY_NEVER_REMINDER, true).apply();
            }
        });

        // neutral button: later
        String neutralText = context.getResources().getString(R.string.NeutralButton);
        DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarts both the launch count and the start date, so the wait begins again from
                // now.
                saveLaunchTimes(0);
                saveFirstHitDate();
            }
        };
        dialogBuilder.setNeutralButton(neutralText, neutralListener);


        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.PositiveButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                //Action to load apps from Google play
                //-----------------------------------------------
                if(rating == 1 || rating == 2){


                    Toast.makeText(context, "send mail", Toast.LENGTH_SHORT).show();
                    String device = "Device: "+ android.os.Build.BRAND;
                    String model = "Model: "+ android.os.Build.MODEL;
                    String androidOs = "SDK: "+ android.os.Build.VERSION.SDK_INT;
                    String appVersionTxt = "App Version: "+ appVersion;

                    // The mailto URI takes its address from the email_to string resource.
                    Intent emailIntent= new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"+ context.getResources().getString(R.string.email_to)));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ratting to "+ appName + " v" + appVersion);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello Admin, \n \n [write your feedback here]\n \n" + device + ", " + model + "\n" + appVersionTxt + "\n" + "User Rating: "+ rating + "\n" + androidOs);

                    try {
                        context.startActivity(emailIntent);
                        // The rated flag is set only if an email app started. If none is
                        // installed, the toast is shown and the flag stays unset, so the dialog
                        // can return later.
                        prefs.edit().putBoolean(KEY_WAS_RATED, true).apply();
                    } catch (Exception e){
                        Toast.makeText(context, "No email clients installed.", Toast.LENGTH_SHORT).show();
                    }


                } else {

                    String url = "https://play.google.com/store/apps/details?id="+packageName;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is set because the activity is started from the stored context
                    // rather than from the dialog.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RateAppReminder.this.context.startActivity(i);
                    prefs.edit().putBoolean(KEY_WAS_RATED, true).apply();
                }


            }
        });

        // The dialog is shown here and also returned, so showRatingDialog can keep it and detect
        // that it is already showing.
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        return alertDialog;

    }


}
