/*
 * Reads every phone row from the contacts provider and appends each non-empty number, together
 * with its display name, to two static lists that stay parallel by index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class ContactLoader {
    /**
     * Column order matters here, because the loop reads index 0 as the display name and index 1 as
     * the number.
     */
    private static final String[] PROJECTION = {Phone.DISPLAY_NAME,
            Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID};
    /**
     * Entry i here and entry i in numbers come from the same row; each call appends, so repeated
     * calls add the rows again.
     */
    private static ArrayList<String> names = new ArrayList<String>();
    private static ArrayList<String> numbers = new ArrayList<String>();

    public static void loadContacts(Context context) {
        Cursor cursor = null;
        cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                PROJECTION, null, null, null);
        // A null cursor loads nothing and leaves both lists as they were.
        if (cursor != null) {
            LogUtils.i("dddddddddddddddd");
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                LogUtils.i("contact number read");
                if (!TextUtils.isEmpty(number)) {
                    String name = cursor.getString(0);
                    names.add(name);
                    numbers.add(number);
                }
            }

            cursor.close();
        }
        LogUtils.i("llllllllllllllllllllllll");
    }
}
