/*
 * Lazily created singleton holding one Context; getContext returns null until init has run.
 */
package unnamed;

import android.content.Context;

/**
 * 插件入口：应用启动时 init 一次，保存应用级 Context。
 */
public class PluginManager {

	private static PluginManager instance;
	private Context context;

	private PluginManager() {
	}

	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context, which outlives any Activity passed in.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
