/*
 * Plays short clips that speak numbers. The load methods fill a static list of raw resource ids
 * and create the shared MediaPlayer. queueNumber and queueSingleNumber turn a number string into
 * list indexes stored in soundQueue. playSound plays one index on a given player, taking it from
 * the number list or the speed list depending on the application's isChinaLocale flag. The list
 * that flag selects must have been loaded before playSound is called, or the lookup fails on a
 * null list.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.coollang.Russia.R;
import com.example.kulangxiaoyu.app.MyApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NumberVoicePlayer {

	/**
	 * Indexes 0 to 9 are the digits, 10 is ten and 11 is hundred; queueNumber relies on this
	 * order.
	 */
	private static ArrayList<Integer> numberSoundIds = null;
	private static ArrayList<Integer> speedSoundIds = null;
	
	public static MediaPlayer mediaPlayer = null;
	public static List<Integer> soundQueue = new ArrayList<Integer>();

	public static void loadNumberSounds() {
		numberSoundIds = new ArrayList<Integer>();
		numberSoundIds.add(R.raw.zero);
		numberSoundIds.add(R.raw.one);
		numberSoundIds.add(R.raw.two);
		numberSoundIds.add(R.raw.three);
		numberSoundIds.add(R.raw.four);
		numberSoundIds.add(R.raw.five);
		numberSoundIds.add(R.raw.six);
		numberSoundIds.add(R.raw.seven);
		numberSoundIds.add(R.raw.eight);
		numberSoundIds.add(R.raw.nine);
		numberSoundIds.add(R.raw.ten);
		numberSoundIds.add(R.raw.hundred);
		numberSoundIds.add(R.raw.km);
		numberSoundIds.add(R.raw.shisu);
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * If reset throws, nothing plays. Errors from setDataSource or prepare are only printed, and
	 * start is still called. In the speed list, index 0 is R.raw.speed and index n is s_n.
	 */
	public static void playSound(MediaPlayer mp, int index) {
		try {
			mp.reset();
		} catch (Exception e) {
			return;
		}
		AssetFileDescriptor file = null;
		if (MyApplication.getInstance().isChinaLocale)
			file = MyApplication.getInstance().getResources().openRawResourceFd(numberSoundIds.get(index));
		else
			file = MyApplication.getInstance().getResources().openRawResourceFd(speedSoundIds.get(index));
		if (file != null) {
			try {
				mp.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// Closing the descriptor right after setDataSource is allowed, because the player
				// does not need it open once that call returns.
				file.close();
				mp.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mp.start();
		}
	}

	/**
	 * Spells a number as digit, ten and hundred indexes. For example, "325" gives [3, 11, 2, 10,
	 * 5], "305" gives [3, 11, 0, 5], "300" gives [3, 11], "47" gives [4, 10, 7], "10" and "40"
	 * give [1, 10] and [4, 10], and "7" gives [7]. Digits are read with substring, so the string
	 * must be plain decimal with no sign or leading zeros. A string that is not a number throws
	 * NumberFormatException.
	 */
	public static void queueNumber(String i) {

		soundQueue.clear();

		if (Integer.parseInt(i) > 100 && Integer.parseInt(i) % 100 != 0) {
			// 百以上的非整百数
			soundQueue.add(Integer.parseInt(i.substring(0, 1)));
			soundQueue.add(11);
			if (Integer.parseInt(i.substring(1, 2)) != 0) {
				soundQueue.add(Integer.parseInt(i.substring(1, 2)));
				soundQueue.add(10);
			} else {
				soundQueue.add(Integer.parseInt(i.substring(1, 2)));
			}
			if (Integer.parseInt(i.substring(2)) != 0) {
				soundQueue.add(Integer.parseInt(i.substring(2)));
			}
		} else if (Integer.parseInt(i) % 100 == 0 && Integer.parseInt(i) > 99) {
			// 整百数
			soundQueue.add(Integer.parseInt(i.substring(0, 1)));
			soundQueue.add(11);
		} else if (Integer.parseInt(i) < 100 && Integer.parseInt(i) > 10
				&& Integer.parseInt(i) % 10 != 0) {
			// 十到百的非整十数
			soundQueue.add(Integer.parseInt(i.substring(0, 1)));
			soundQueue.add(10);
			soundQueue.add(Integer.parseInt(i.substring(1)));
		} else if (Integer.parseInt(i) % 10 == 0 && Integer.parseInt(i) < 100
				&& Integer.parseInt(i) > 9) {
			// 十到百的整十数
			soundQueue.add(Integer.parseInt(i.substring(0, 1)));
			soundQueue.add(10);
		} else {
			// 一位数
			soundQueue.add(Integer.parseInt(i.substring(0)));
		}
	}

	public static void loadSpeedSounds() {

		speedSoundIds = new ArrayList<Integer>();

		// 循环生成从s_1到s_330的资源id
		String packageName = MyApplication.getInstance().getPackageName();
		speedSoundIds.add(R.raw.speed);
		// Entry i of the list holds the id of s_i, for 1 to 330. getIdentifier returns 0 when no
		// raw resource has that name.
		for (int i = 1; i < 331; i++) {
			String tmpRawName = "s_" + i;
			int soundId = MyApplication.getInstance().getResources().getIdentifier(tmpRawName, "raw", packageName);
			speedSoundIds.add(soundId);
		}
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * Queues the whole value as one index, for example "120" gives [120]. This matches the speed
	 * list, where index n plays s_n.
	 */
	public static void queueSingleNumber(String i) {
		soundQueue.clear();
		soundQueue.add(Integer.parseInt(i));
	}
}
