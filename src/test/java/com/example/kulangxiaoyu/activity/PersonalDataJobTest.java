/*
 * Reaches the personal-data screen through the settings list and checks that it shows the
 * backend's profile. It then walks the avatar's camera path: the screen hands the camera a content
 * Uri, a RESULT_OK with no data is fed back, and the screen starts the crop on that photo. Finally
 * it edits the name and sex, saves, checks the user row on the backend directly, and reopens the
 * screen to read the new values back. personalData is called twice, so the second read comes from
 * a newly built screen.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.coollang.Russia.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Rows;

/**
 * Personal data: the profile row of the settings opens the user's data as saved on the
 * backend; the avatar's "take a photo" hands the camera a content address and crops its photo; a new
 * name and sex saved there are kept on the backend, the loaded birthday with them, and read back when
 * the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    @Before
    public void setUp() throws Exception {
        AppRun.account("amy@mail.example", "secret1", "C4:BE:84:00:00:01");
        AppRun.signIn("amy@mail.example", "secret1");
    }

    /**
     * Opens settings, taps the first row of the profile list, asserts that PersonaldataActivity is
     * started, builds it, and idles 1500 ms so its backend data can load.
     */
    private static Activity personalData() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity2.class).setup().get();
        ListView profile = (ListView) settings.findViewById(R.id.activity_setting2_listview1);
        // Row 0's view and position 0 stand for a user's tap on the first row.
        profile.performItemClick(profile.getChildAt(0), 0, 0);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PersonaldataActivity.class.getName(), next.getComponent().getClassName());
        Activity data = AppRun.open(next);
        AppRun.idle(1500);
        return data;
    }

    @Test
    public void profileSavedOnTheBackendIsReadBack() throws Exception {
        Activity data = personalData();
        String shown = AppRun.texts(data);
        // Each expected value is matched with its brackets, so it has to be one whole text and not
        // part of one; the two spaces before the units are how the screen formats them.
        assertTrue(shown, shown.contains("[amy]") && shown.contains("[175  cm]") && shown.contains("[70  kg]"));

        AppRun.tap(data.findViewById(R.id.iv_touxiang));
        AppRun.idle(200);
        // Tapping the avatar opens a dialog, and its camera entry is looked up on the latest
        // dialog.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera));
        Intent camera = AppRun.nextStarted(data, 1000);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme()); // the camera app may write a content address only, not a file:// one
        // The result carries no data, so the screen has to rely on the output address it gave the
        // camera.
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = AppRun.nextStarted(data, 1000);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop receives the photo's path as a string, and the Uri's path must end with it.
        assertTrue(photo.getPath().endsWith(crop.getStringExtra("imgURL")));

        data.findViewById(R.id.tv_name).performClick();
        ((EditText) data.findViewById(R.id.et_name)).setText("Amy Court");
        data.findViewById(R.id.rl_sex).performClick();
        data.findViewById(R.id.iv_female).performClick();
        data.findViewById(R.id.ib_right).performClick();
        AppRun.idle(1500);
        assertEquals(data.getString(R.string.dialog_save), ShadowToast.getTextOfLatestToast());
        // setUp created the only account, so the first row of users is this user.
        Map<String, Object> me = Rows.of(setup.backend, "users").get(0);
        assertEquals("Amy Court", me.get("UserName"));
        assertEquals("0", me.get("Sex"));
        // The birthday was never edited, so this is the loaded value, sent back together with the
        // save.
        assertEquals("1990-01-01", me.get("Birthday"));

        // A newly built screen shows that the name and sex are read back from the backend.
        shown = AppRun.texts(personalData());
        assertTrue(shown, shown.contains("[Amy Court]") && shown.contains("[" + data.getString(R.string.female) + "]"));
    }
}
