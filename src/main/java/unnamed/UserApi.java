/*
 * Declares order, address, profile and sign-in calls. Each call is asynchronous and delivers its
 * outcome to the supplied Handler instead of returning it. In UserApiImpl the message's what is 1
 * for success, 0 for a server-side failure, -1 for a network failure, and 18001 to 18005 for
 * specific exchange errors. A null Handler drops the outcome.
 */
package unnamed;

import android.os.Handler;

public interface UserApi {

	/**
	 * 获取订单列表信息
	 */
	public void getOrders(Handler handler);

	/**
	 * 获取订单详情
	 */
	public void getOrderDetail(String id, Handler handler);

	/**
	 * 提交订单
	 * 
	 * @param goodId
	 *            商品id
	 * @param addressId
	 *            地址id
	 */
	public void exchangePrize(String goodId, String addressId, Handler handler);

	/**
	 * 添加地址
	 * 
	 * @param address
	 *            地址
	 * @param name
	 *            姓名
	 * @param phoneNum
	 *            联系方式
	 * @param handler
	 *            成功时收到 AddressID
	 */
	public void addAddress(String address, String name, String phoneNum,
			Handler handler);

	/**
	 * 获取地址信息
	 */
	public void getAddress(Handler handler);

	/**
	 * 更新地址
	 */
	public void updateAddress(String address, String name, String phoneNum,
			Handler handler);

	/**
	 * 保存个人信息
	 * 
	 * @param horizontal
	 *            运动年限
	 */
	public void saveUserInfo(String username, String icon, String sex,
			String birthday, String height, String weight, String longstride,
			String pitchnumber, String swingspeed, String beihou,
			String horizontal, Handler mHandler);

	/**
	 * 签到接口
	 */
	public void signIn(Handler mHandler);

	/**
	 * 获取个人信息
	 */
	public void getUserInfo(Handler mHandler);

}
