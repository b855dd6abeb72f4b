package unnamed;

import android.support.v7.view.ActionMode;

/**
 * 获取、确认和取消ActionMode的接口
 */
public interface TaskCallback
{

	/**
	 * Hands back an ActionMode for the given callback. accept and reject each receive a
	 * mode.
	 */
	ActionMode obtain(ActionMode.Callback callback);

	void accept(ActionMode mode);

	void reject(ActionMode mode);
}
