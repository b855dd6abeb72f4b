/*
 * Shows a short toast for a server error reply given as JSON. The reply is parsed into an
 * InfoBean, and its ret code picks a localized string resource. Codes that are not in the table
 * show the server's own errDesc text instead. Toasts use the application context from
 * MyApplication, so callers do not need an activity.
 */
package unnamed;

import android.widget.Toast;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.beans.InfoBean;
import com.google.gson.Gson;

public class ErrorToaster
{
	/**
	 * A single Gson instance is reused for every call instead of being created per message.
	 */
	private static Gson gson = new Gson();

	public static void showErrorToast(String errorJson)
	{
		// Only the ret and errDesc fields of the parsed bean are read.
		InfoBean infoBean = gson.fromJson(errorJson, InfoBean.class);

		// ret is compared as an exact string, so "-10001" matches, but any other spelling of the
		// same number falls through to default.
		switch (infoBean.ret)
		{
			// Code "0" also has its own message and takes the same path as the error codes.
			case "0":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text0), Toast.LENGTH_SHORT).show();
				break;
			case "-10001":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text1), Toast.LENGTH_SHORT).show();
				break;
			case "-10002":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text2), Toast.LENGTH_SHORT).show();
				break;
			case "-10003":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text3), Toast.LENGTH_SHORT).show();
				break;
			case "-10004":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text4), Toast.LENGTH_SHORT).show();
				break;
			case "-10005":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text5), Toast.LENGTH_SHORT).show();
				break;
			case "-10006":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text6), Toast.LENGTH_SHORT).show();
				break;
			case "-10007":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text7), Toast.LENGTH_SHORT).show();
				break;
			case "-10008":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text8), Toast.LENGTH_SHORT).show();
				break;
			case "-10009":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text9), Toast.LENGTH_SHORT).show();
				break;
			case "-10010":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text10), Toast.LENGTH_SHORT).show();
				break;
			case "-10011":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text11), Toast.LENGTH_SHORT).show();
				break;
			case "-10012":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text12), Toast.LENGTH_SHORT).show();
				break;
			case "-10013":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text13), Toast.LENGTH_SHORT).show();
				break;
			case "-10014":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text14), Toast.LENGTH_SHORT).show();
				break;
			case "-10015":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text15), Toast.LENGTH_SHORT).show();
				break;
			// -11001 shows Error_text11, the same message as -10011.
			case "-11001":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text11), Toast.LENGTH_SHORT).show();
				break;
			// Codes -20000 to -20006 map in order to Error_text20 to Error_text26.
			case "-20000":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text20), Toast.LENGTH_SHORT).show();
				break;
			case "-20001":

				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text21), Toast.LENGTH_SHORT).show();
				break;
			case "-20002":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text22), Toast.LENGTH_SHORT).show();

				break;
			case "-20003":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text23), Toast.LENGTH_SHORT).show();
				break;
			case "-20004":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text24), Toast.LENGTH_SHORT).show();
				break;
			case "-20005":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text25), Toast.LENGTH_SHORT).show();
				break;
			case "-20006":
				Toast.makeText(MyApplication.getInstance(),
						MyApplication.getInstance().getString(R.string.Error_text26), Toast.LENGTH_SHORT).show();
				break;
			// Any unlisted code shows the reply's errDesc text unchanged.
			default:
				Toast.makeText(MyApplication.getInstance(), infoBean.errDesc, Toast.LENGTH_SHORT).show();
				break;
		}
	}
}
