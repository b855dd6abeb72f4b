/*
 * Sends the account, address, prize-order and sign-in server calls declared by UserApi, each as a
 * POST through one shared HttpUtils whose outcome arrives in callbacks. Every method first applies
 * the cookie store held by ProtocolUtils, then sends its body parameters. Results reach the caller
 * only through its Handler via postResult, with the outcome in msg.what. The code is -1 when the
 * request fails, with the failure text as obj; 1 on success; and 0 on a server-side error. Some
 * methods add their own codes or payloads, and some paths post nothing, so callers switch on
 * msg.what rather than expecting a return value.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApiImpl implements UserApi {

	/**
	 * Created once per instance and reused by every call, so its cookie store setting is replaced
	 * before each request.
	 */
	private HttpUtils http;

	public UserApiImpl() {
		http = new HttpUtils();
	}

	@Override
	public void getOrders(final Handler handler) {
		// Re-applied before each send, so the request carries whatever cookies
		// ProtocolUtils.cookieStore holds at that moment.
		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/OrderController/getOrders",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml-------getPrizes",
								"连接服务器失败" + msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						// Success is a plain substring test on the raw body. It matches only the
						// exact text "ret":"0" with no spaces, and the whole body is passed on as
						// obj in both branches.
						if (response.result.contains("\"ret\":\"0\"")) {
							postResult(handler, data, 1);
						} else {
							postResult(handler, data, 0);
						}
					}

				});

	}

	/**
	 * Posts the order ID as the "ID" body field; outcomes use the same -1, 1 and 0 codes as
	 * getOrders.
	 */
	@Override
	public void getOrderDetail(String id, final Handler handler) {
		// 参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", id);
		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/OrderController/getOrderByID", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Logger.info("CoollangHttpIml----getOrderDetail",
								"连接服务器失败" + msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						if (response.result.contains("\"ret\":\"0\"")) {
							postResult(handler, data, 1);
						} else {
							postResult(handler, data, 0);
						}
					}

				});

	}

	/**
	 * Besides 1 and 0, this maps the server codes -18001 to -18005 to the positive what values
	 * 18001 to 18005, leaving the body as obj.
	 */
	@Override
	public void exchangePrize(String goodId, String addressId,
			final Handler handler) {
		// 参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("prizeID", goodId);
		params.addBodyParameter("addressID", addressId);

		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/OrderController/exchange", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml----submitOrder", "连接服务器失败"
								+ msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						AppLog.verbose("======================", "提交结果result="
								+ data);
						// Checks run in order and the first match wins. A body containing
						// "ret":"-18003" posts 18003, while an unlisted code such as -18006 falls
						// through to 0.
						if (response.result.contains("\"ret\":\"0\"")) {
							postResult(handler, data,
									1);
						} else if (response.result.contains("\"ret\":\"-18001\"")) {
							postResult(handler, data,
									18001);
						} else if (response.result.contains("\"ret\":\"-18002\"")) {
							postResult(handler, data,
									18002);
						} else if (response.result.contains("\"ret\":\"-18003\"")) {
							postResult(handler, data,
									18003);
						} else if (response.result.contains("\"ret\":\"-18004\"")) {
							postResult(handler, data,
									18004);
						} else if (response.result.contains("\"ret\":\"-18005\"")) {
							postResult(handler, data,
									18005);
						} else {
							postResult(handler, data, 0);
						}
					}
				});

	}

	@Override
	public void addAddress(String address, String name, String phoneNum,
			final Handler handler) {

		// 参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("address", address);
		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phoneNum);

		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/MemberController/addAddress", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml----addAddress", "连接服务器失败"
								+ msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Unlike the substring checks elsewhere, this parses the body as JSON;
						// errDesc is itself a JSON string that holds AddressID.
						String result = response.result;
						try {
							JSONObject jb = new JSONObject(result);
							String ret = jb.getString("ret");
							String errDesc = jb.getString("errDesc");
							String id = new JSONObject(errDesc)
									.getString("AddressID");
							// On success obj is only the new AddressID, not the whole body. A
							// missing AddressID throws before this check and ends in the catch
							// branch with code 0.
							if ("0".equals(ret)) { // 成功
								postResult(handler, id, 1);
							} else {
								// 失败了!
								postResult(handler, result, 0);
							}
						} catch (JSONException e) {
							// A parse failure still reports 0 with the raw body, so the handler
							// gets a message on every path here.
							e.printStackTrace();
							postResult(handler, result, 0);
						}
					}
				});

	}

	@Override
	public void getUserInfo(final Handler handler) {
		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/MemberController/getUserInfoOfNew",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml-------getUserInfo",
								"连接服务器失败" + msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						AppLog.info("CoollangHttpIml-------getUserInfo",
								"result=" + result);

						if (response.result.contains("\"ret\":\"0\"")) {
							postResult(handler, result, 1);
						} else {
							postResult(handler, result, 0);
						}
					}

				});

	}

	@Override
	public void getAddress(final Handler handler) {
		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/MemberController/getAddress",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml-------getPrizes",
								"连接服务器失败" + msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						if (response.result.contains("\"ret\":\"0\"")) {
							postResult(handler, data, 1);
						} else {
							postResult(handler, data, 0);
						}
					}

				});
	}

	@Override
	public void updateAddress(String address, String name, String phoneNum,
			final Handler handler) {

		// 参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("address", address);
		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phoneNum);

		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/MemberController/updateAddress", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml----updateAddress",
								"连接服务器失败" + msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						if (response.result.contains("\"ret\":\"0\"")) {
							postResult(handler, data, 1);
						} else {
							postResult(handler, data, 0);
						}
					}
				});

	}

	/**
	 * Several arguments go out under other field names: longstride as signature, pitchnumber as
	 * address, beihou as brand and horizontal as sportAge.
	 */
	@Override
	public void saveUserInfo(String username, String icon, String sex,
			String birthday, String height, String weight, String longstride,
			String pitchnumber, String hand, String beihou, String horizontal,
			final Handler handler) {

		// 参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", username);
		params.addBodyParameter("icon", icon);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("height", height);
		params.addBodyParameter("weight", weight);
		params.addBodyParameter("signature", longstride);
		params.addBodyParameter("address", pitchnumber);
		// Phone and email are always sent as empty strings from this method.
		params.addBodyParameter("phone", "");
		params.addBodyParameter("email", "");
		params.addBodyParameter("hand", hand);
		params.addBodyParameter("brand", beihou);
		params.addBodyParameter("sportAge", horizontal);
		

		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/MemberController/SaveUserNew", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml----getOrderDetail",
								"连接服务器失败" + msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						AppLog.info("CoollangHttpIml----saveUserInfo",
								"result=" + result);
						if (response.result.contains("\"ret\":\"0\"")) {
							JSONObject object;
							try {
								object = new JSONObject(result);
								// On success obj is the firstSave value read from the nested
								// errDesc JSON, not the body.
								String error = object.getString("errDesc");
								String bfirstsave = new JSONObject(error)
										.getString("firstSave");
								postResult(handler, bfirstsave,
										1);
							} catch (JSONException e) {
								// If that parse fails, no message is posted, so the handler hears
								// nothing for this call.
								e.printStackTrace();
							}
						} else {
							postResult(handler, result, 0);
						}
					}

				});
	}

	/**
	 * Compares the parsed ret exactly: "0" posts errDesc with 1, "-1" posts errDesc with 0, and
	 * any other ret value posts nothing.
	 */
	@Override
	public void signIn(final Handler handler) {

		http.configCookieStore(ProtocolUtils.cookieStore);
		http.send(HttpRequest.HttpMethod.POST, "https://appserv.sports.example/MemberController/signIn",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						AppLog.info("CoollangHttpIml-------Sign", "连接服务器失败"
								+ msg);
						postResult(handler, msg, -1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						try {
							JSONObject jb = new JSONObject(result);
							String ret = jb.getString("ret");
							String errDesc = jb.getString("errDesc");
							if ("0".equals(ret)) { // 成功
								postResult(handler, errDesc, 1);
							} else if ("-1".equals(ret)) {
								// 失败了!
								postResult(handler, errDesc,
										0);
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks ret or errDesc, also posts
							// nothing.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Does nothing when handler is null. Otherwise the code goes into what (not arg1) and the
	 * payload into obj, and the message is handled on the handler's own thread.
	 */
	private void postResult(Handler handler, Object obj, int arg1) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = obj;
			msg.what = arg1;
			handler.sendMessage(msg);
		}
	}

}
