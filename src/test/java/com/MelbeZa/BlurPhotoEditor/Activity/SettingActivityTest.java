/*
 * Tests the settings screen and the TorvoTiaActivity folder picker. setUp adds a card mount from
 * StorageMounts.create holding "CardPics", and builds a small tree on external storage. One test
 * chains the screens: it takes the intent settings started, builds the picker from it, then
 * resumes settings to see the stored path. Other tests cover removed storage, the notification
 * switch and its alarms, the update badge, and the feedback, rate, share and more-apps intents.
 * Helpers click and idle so posted handlers finish before assertions.
 */
package com.MelbeZa.BlurPhotoEditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import app.torvotia.FileEntry;
import app.torvotia.StoragePathPrefs;

import com.MelbeZa.BlurPhotoEditor.CustomClass.ChangePath.TorvoTiaActivity;
import com.MelbeZa.BlurPhotoEditor.R;
import com.MelbeZa.BlurPhotoEditor.notification.DailyAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import storage.StorageMounts;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * root is external storage and card is the mounted card directory.
     */
    private File root, card;

    @Before
    public void setUp() throws Exception {
        card = StorageMounts.create();
        new File(card, "CardPics").mkdirs();
        root = Environment.getExternalStorageDirectory();
        // The folder names are created out of order and in mixed case so the picker's sorting
        // shows as A, b, c.
        for (String name : new String[]{"c", "A", "b"}) new File(root, "Pictures/" + name).mkdirs();
        new File(root, "New Folder").mkdirs();
        // note.txt checks that plain files are hidden, leaving Pictures and New Folder at the
        // root.
        new File(root, "note.txt").createNewFile();
    }

    @After
    public void tearDown() {
        // /storage is the host's, shared by every test.
        new File(card, "CardPics").delete();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void clickButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Matches the exact FileEntry name and clicks it with a null view, using the index as both
     * position and id. A name not listed fails at once rather than leaving the picker unchanged.
     */
    private static void tapEntry(TorvoTiaActivity picker, String name) {
        ListAdapter adapter = picker.folderList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileEntry) adapter.getItem(i)).name.equals(name)) {
                picker.folderList.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void changePathPicksNewFolderShownOnReturnThenDefaultPathRestores() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // A fresh install shows the default path.
        assertEquals(StoragePathPrefs.defaultPath, settings.savePathView.getText().toString());

        click(settings.findViewById(R.id.ll_save_path));
        // Path is the default: no reset offered.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        // The positive button launches the picker. Settings is paused to mirror leaving the
        // screen, and its later resume must show the new path.
        clickButton(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TorvoTiaActivity.class.getName(), next.getComponent().getClassName());
        controller.pause();

        TorvoTiaActivity picker = Robolectric.buildActivity(TorvoTiaActivity.class, next).setup().get();
        // Two entries are Pictures and New Folder, since note.txt is a file.
        assertEquals(2, picker.folderList.getAdapter().getCount()); // folders only, file hidden

        // "New Folder" exists, so the next free name is offered; an empty name is refused.
        click(picker.newFolderButton);
        EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_addName);
        // "New Folder" is taken, so the suggested name gets suffix 1.
        assertEquals("New Folder1", name.getText().toString());
        name.setText("");
        clickButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter Folder name", ShadowToast.getTextOfLatestToast());
        // The root still holds three entries (Pictures, New Folder, note.txt), so the empty name
        // created nothing.
        assertEquals(3, root.list().length);

        click(picker.newFolderButton);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        File created = new File(root, "New Folder1");
        assertTrue(created.isDirectory());

        // Entering a folder lists it sorted; up lists the folder above again.
        tapEntry(picker, "Pictures");
        // Index 0 is "A" and index 2 is "c", with "b" between.
        assertEquals("A", ((FileEntry) picker.folderList.getAdapter().getItem(0)).name);
        assertEquals("c", ((FileEntry) picker.folderList.getAdapter().getItem(2)).name);
        click(picker.backButton);
        // Going back relists the root, which now has three folders including New Folder1.
        assertEquals(3, picker.folderList.getAdapter().getCount());

        tapEntry(picker, "New Folder1");
        // The path label drops the leading slash and adds a trailing one. For example, "/x/New
        // Folder1" shows as "x/New Folder1/".
        assertEquals(created.getAbsolutePath().substring(1) + "/", picker.pathText.getText().toString());
        click(picker.selectButton);
        assertTrue(picker.isFinishing());

        controller.resume();
        // Resume reads the stored path, which selectButton saved through StoragePathPrefs.
        assertEquals(created.getAbsolutePath(), settings.savePathView.getText().toString());
        assertEquals(created.getAbsolutePath(), StoragePathPrefs.getStoragePath(RuntimeEnvironment.getApplication()));

        click(settings.findViewById(R.id.ll_save_path));
        // The dialog shows the default path, and its neutral button, now offered because the path
        // differs, restores it on screen and in storage.
        assertEquals(StoragePathPrefs.defaultPath, ((android.widget.TextView) ShadowAlertDialog
                .getLatestAlertDialog().findViewById(R.id.tv_save_path)).getText().toString());
        clickButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(StoragePathPrefs.defaultPath, settings.savePathView.getText().toString());
        assertEquals(StoragePathPrefs.defaultPath, StoragePathPrefs.getStoragePath(settings));
    }

    @Test
    public void storageSwitchListsCardThenInternalShowsInternalPath() {
        TorvoTiaActivity picker = Robolectric.buildActivity(TorvoTiaActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.changeStorageButton.getVisibility());

        click(picker.changeStorageButton);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is delivered straight to the popup's listener. The card listing shows
        // "storage/<card>/" and its one folder.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_sdcard));
        assertEquals("storage/" + card.getName() + "/", picker.pathText.getText().toString());
        assertEquals("CardPics", ((FileEntry) picker.folderList.getAdapter().getItem(0)).name);

        click(picker.changeStorageButton);
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_internal));
        // Switching back shows the internal root, and select stores its absolute path.
        assertEquals(root.getAbsolutePath().substring(1) + "/", picker.pathText.getText().toString());
        click(picker.selectButton);
        assertEquals(root.getAbsolutePath(), StoragePathPrefs.getStoragePath(picker));
    }

    @Test
    public void aCardOrFolderGoneSinceListedLeavesThePickerWorking() {
        TorvoTiaActivity picker = Robolectric.buildActivity(TorvoTiaActivity.class).setup().get();
        // The card is taken out while the switch shows: picking it keeps the listing, which still opens.
        new File(card, "CardPics").delete();
        assertTrue(card.delete());
        click(picker.changeStorageButton);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_sdcard));
        assertEquals(root.getAbsolutePath().substring(1) + "/", picker.pathText.getText().toString());
        tapEntry(picker, "Pictures");
        assertEquals(3, picker.folderList.getAdapter().getCount());

        // A folder deleted since it was listed opens empty.
        assertTrue(new File(root, "Pictures/A").delete());
        tapEntry(picker, "A");
        assertEquals(0, picker.folderList.getAdapter().getCount());
    }

    @Test
    public void notificationSwitchStoresChoiceAndArmsOrCancelsDailyAlarm() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent daily = new Intent(app, DailyAlarmReceiver.class);
        // The switch starts on by default.
        assertTrue(settings.notificationSwitch.isChecked());

        settings.notificationSwitch.performClick();
        idle();
        // Switching off stores false. The default passed is true, so a missing key would fail this
        // check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("push_notification_key", true));

        settings.notificationSwitch.performClick();
        idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("push_notification_key", false));
        // Switching on stores true and arms a daily repeating alarm whose PendingIntent targets
        // DailyAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(DailyAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The daily alarm sets today's notification alarm; switching off cancels both.
        alarms.fireAlarm(alarm);
        idle();
        settings.notificationSwitch.performClick();
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Gone too, so the splash's check for a running alarm arms it again next time.
        assertNull(PendingIntent.getBroadcast(app, 123, daily, PendingIntent.FLAG_NO_CREATE));
    }

    @Test
    public void updateBadgeShowsOnlyForANewerServerVersion() {
        // The stored link is the app's package. commit writes before each activity is built, and
        // each build reads the version at setup: 4.0 gives no badge, 4.6 shows it.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("AppVersionCode", Context.MODE_PRIVATE).edit()
                .putString("key_server_app_link", "com.MelbeZa.BlurPhotoEditor");
        editor.putString("app_server_version_key", "4.0").commit();
        assertEquals(View.GONE, Robolectric.buildActivity(SettingActivity.class).setup().get().newVersionView.getVisibility());
        editor.putString("app_server_version_key", "4.6").commit();
        assertEquals(View.VISIBLE, Robolectric.buildActivity(SettingActivity.class).setup().get().newVersionView.getVisibility());
    }

    @Test
    public void feedbackRateShareAndMoreAppsStartTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The rate and share actions both use the Play Store URL for this package.
        String store = "https://play.google.com/store/apps/details?id=" + settings.getPackageName();

        click(settings.findViewById(R.id.tv_feedback));
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + settings.getString(R.string.email_to), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback to " + settings.getString(R.string.app_name)));
        // Feedback opens a mailto VIEW intent with a subject naming the app and a body that
        // includes the Android version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android: "));

        click(settings.findViewById(R.id.tv_rate_us));
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        click(settings.findViewById(R.id.tv_suggest));
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Share wraps an ACTION_SEND intent carrying the store URL inside a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        click(settings.findViewById(R.id.tv_more_app));
        assertEquals(MoreAppActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
