/*
 * Returns a SpannableString of strSrc in which the first occurrence of strKey is set to the given
 * absolute size in dip.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class SpannableUtil {
    /**
     * 将字符串strSrc中的关键字strKey设置为指定字号
     * @param strKey 关键字
     * @param strSrc 原字符串
     * @param size 字号(dip)
     * @return
     */
    public static SpannableString createSizedSpan(String strKey,String strSrc, int size){
        // Only the first occurrence is sized. If strKey does not occur, indexOf returns -1 and
        // setSpan throws IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(strSrc);
        spannableString.setSpan(
                new AbsoluteSizeSpan(size, true),
                strSrc.indexOf(strKey),
                strSrc.indexOf(strKey)+strKey.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
