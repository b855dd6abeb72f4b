/*
 * Static helpers for numbers kept as strings and for stroke counts: an integer average and
 * maximum, float rounding and one-decimal formatting, a total of six stroke counts, and a
 * play-style string resource chosen from smash and pick counts.
 */
package unnamed;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.beans.SportMainBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//一些处理数学计算的工具类
public class MathUtils {
	
      //根据List集合求平均值
	  public static int average(List<String> list){
		// Integer division truncates, so ["3","4"] gives 3. An empty list leaves num at 0 and the
		// division throws ArithmeticException.
		int n=0;
		int i;
		int num=0;
		for (i = 0; i < list.size(); i++) {
			n+=Integer.parseInt(list.get(i));
			num++;
		}
		return n/num;
	}
	
	/**
	 * 四舍五入保留指定的小数位数
	 * 
	 * @param f
	 * @param r
	 *            保留的小数位数
	 */

	public static Float roundFloat(float f, int r) {
		// new BigDecimal(f) takes the exact binary value of the float, so a half that is not
		// exactly representable may round either way.
		BigDecimal b = new BigDecimal(f);
		return (float) b.setScale(r, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}
    //将传入过来的float类型格式为###.0
	public static String formatFloat(float d){
		// The pattern gives one decimal and no leading zero, which the next line adds back. For
		// example, 0.5 formats as ".5" and becomes "0.5", and 12.34 becomes "12.3".
		DecimalFormat decimalFormat = new DecimalFormat("###.0");
		String result = decimalFormat.format(d);
		return result.startsWith(".") ? "0"+result : result; 
	}
	
	//求List集合中的最大值
	public static int maxInt(List<String> list){
		List<Integer> list_new = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			list_new.add(Integer.parseInt(list.get(i)));
		}
		// Collections.max throws NoSuchElementException on an empty list.
		return Collections.max(list_new);
		
	}
	
	//获得集合的最大值
	  public static int max(List<Integer> list){
		return Collections.max(list);
		  
	  }
	
	public static String getTotalTimes(
			SportMainBean.data.SportTypeAmount st) {
		if (st!=null) {
			// Any null or non-numeric count throws NumberFormatException; otherwise the sum is
			// returned as a decimal string.
			return Integer.parseInt(st.CutTimes) + Integer.parseInt(st.DriveTimes)
					+ Integer.parseInt(st.HighFarTimes)
					+ Integer.parseInt(st.ParryTimes)
					+ Integer.parseInt(st.PickTimes)
					+ Integer.parseInt(st.SmashTimes) + "";		
		}
		return 0+"";
	}
	//从不同的击球类型获得相对于的R类型
	public static int getHitTypeStringRes(SportMainBean.data.SportTypeAmount s){
		//根据杀球与挑球次数判断打法类型
		int hitTypeRes = R.string.huipai_fangshou;
		
		// With smash 3 and pick 10, 3 < 5 gives huipai_fangshou. With smash 4 and pick 6, neither
		// 4 > 6 nor 4 < 3 holds, which gives huipai_gongshou1. When both are 0, the result is
		// huipai_unknown.
		int smashTimes = Integer.parseInt(s.SmashTimes);
		int pickTimes = Integer.parseInt(s.PickTimes);
		if (smashTimes + pickTimes == 0) {
			hitTypeRes = R.string.huipai_unknown;
		} else if (smashTimes == 0) {
			hitTypeRes = R.string.huipai_fangshou;
		} else if (pickTimes == 0) {
			hitTypeRes = R.string.huipai_jingong;
		} else {
			if (smashTimes > pickTimes) {
				hitTypeRes = R.string.huipai_jingong;
			} else if (smashTimes < pickTimes * 0.5) {
				hitTypeRes = R.string.huipai_fangshou;
			} else {
				hitTypeRes = R.string.huipai_gongshou1;
			}
		}
		return hitTypeRes;
	}
}
