package unnamed;

/**
 * 获取、确认和取消ActionMode的接口
 */
public interface TaskCallback
{

	/**
	 * Hands back a SupportActionMode for the given callback. accept and reject each receive a
	 * mode.
	 */
	SupportActionMode obtain(SupportActionMode.ActionModeCallback callback);

	void accept(SupportActionMode mode);

	void reject(SupportActionMode mode);
}
