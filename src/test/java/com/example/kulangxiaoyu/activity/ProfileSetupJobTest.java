/*
 * Walks the first-login setup screens in order after a direct backend registration: hand, sex,
 * height, weight, then name and picture. Each step is opened from the intent the previous one
 * started. The height and weight are set by dragging their pickers, and the picture comes from a
 * real PNG handed back through receiveResult and through the crop screen. After the save opens the
 * main screen, the profile stored on the server is checked field by field.
 */
package com.example.kulangxiaoyu.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.activity.newactivity.SetLeftOrRightHand;
import com.example.kulangxiaoyu.activity.newactivity.SetNameAndIcon;
import com.example.kulangxiaoyu.activity.newactivity.SetSexActivity;
import com.example.kulangxiaoyu.activity.newactivity.SetUserHeight;
import com.example.kulangxiaoyu.activity.newactivity.SetUserWeight;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiRequests;

/** The first-login setup (hand, sex, height, weight, name and picture) saves the profile on the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSetupJobTest {
    @Rule
    public final AppRun.Setup setup = new AppRun.Setup();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The account is registered with no profile, so the setup screens have something to fill
        // in.
        AppRun.call("BadmintonLoginController/emailRegister", "useraccount=jon@mail.example&pwd=secret3", null);
        AppRun.signIn("jon@mail.example", "secret3");
    }

    @Test
    public void setupStepsSaveTheProfileAndOpenMain() throws Exception {
        Activity hand = Robolectric.buildActivity(SetLeftOrRightHand.class).setup().get();
        // The right hand is expected to be saved as Hand "0".
        hand.findViewById(R.id.right).performClick();
        Activity sex = AppRun.openNext(hand, SetSexActivity.class);
        sex.findViewById(R.id.male).performClick();
        Activity height = AppRun.openNext(sex, SetUserHeight.class);
        View picker = height.findViewById(R.id.setHeight);
        // The picker has to be laid out, because the drag distances below are fractions of its
        // height.
        assertTrue(picker.getHeight() > 0);
        // Drags upward from the picker's centre by 11/5 of its height; the result is the Height
        // "181" asserted at the end.
        AppRun.drag(picker, picker.getWidth() / 2f, picker.getHeight() / 2f, 0, -11 * picker.getHeight() / 5f);
        height.findViewById(R.id.next).performClick();
        Activity weight = AppRun.openNext(height, SetUserWeight.class);
        View ruler = weight.findViewById(R.id.ruler_view);
        // Drags left by 150 × 10 × density pixels from the ruler's centre; the result is the
        // Weight "75" asserted at the end.
        AppRun.drag(ruler, ruler.getWidth() / 2f, ruler.getHeight() / 2f, -150 * app.getResources().getDisplayMetrics().density * 10, 0);
        weight.findViewById(R.id.next).performClick();
        SetNameAndIcon name = (SetNameAndIcon) AppRun.openNext(weight, SetNameAndIcon.class);

        ((EditText) name.findViewById(R.id.username)).setText("jon");
        name.findViewById(R.id.usericon).performClick();
        Intent choose = AppRun.nextStarted(name, 1000);
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // A real 64×64 blue PNG gives the crop screen an image it can decode.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds back result code 88 with the file's path under pictureURI; this is the reply the
        // name screen reads from its picker.
        shadowOf(name).receiveResult(choose, 88, new Intent().putExtra("pictureURI", picture.getPath()));
        Intent cropIntent = AppRun.nextStarted(name, 1000);
        Activity crop = AppRun.open(cropIntent);
        crop.findViewById(R.id.activity_crop_image_tv_next_step).performClick();
        // The crop screen finishes once its next step has handled the image.
        assertTrue(AppRun.waitFor(crop::isFinishing, 5000));
        // The crop's finished result is then passed back to the name screen by hand.
        shadowOf(name).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // The upload's cache file path is fixed when ApiRequests loads; in this shared test process
        // that may be an earlier test's storage, which is gone now: make its folder again.
        java.lang.reflect.Field cache = ApiRequests.class.getDeclaredField("avatarCachePath");
        cache.setAccessible(true);
        new File((String) cache.get(null)).getParentFile().mkdirs();
        name.findViewById(R.id.save).performClick();
        AppRun.openNext(name, MainActivity.class);

        String profile = AppRun.savedProfile();
        for (String field : new String[] {"\"UserName\":\"jon\"", "\"Hand\":\"0\"", "\"Sex\":\"0\"", "\"Height\":\"181\"", "\"Weight\":\"75\""}) {
            assertTrue(profile, profile.contains(field));
        }
        // The default avatar path must be gone, which shows that the uploaded picture replaced it.
        assertTrue(profile, !profile.contains("/images/avatar.png"));
    }
}
