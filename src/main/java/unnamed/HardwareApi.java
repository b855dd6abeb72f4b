/*
 * Hardware helpers: a colon stripper for strings and an unbind POST whose result is ignored.
 */
package unnamed;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HardwareApi {
	static int requestCount = 0;

	/**
	 * Returns "" for null; otherwise removes every colon, so "AA:BB:CC" becomes "AABBCC".
	 */
	public static String stripColons(String string)
	{
		if(string == null)
		{
			return "";
		}

		return string.replaceAll(":","");
	}

	/**
	 * POST /HardwareController/unbind
	 */
	public static void unbindHardware()
	{
		HttpUtils httpUtils = new HttpUtils();
		// Uses the shared ProtocolUtils.cookieStore, so the request carries cookies stored by
		// other requests.
		httpUtils.configCookieStore(ProtocolUtils.cookieStore);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserv.example/HardwareController/unbind", new RequestCallBack<String>() {

			// Both callbacks are empty, so neither success nor failure is acted on.
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}
}
