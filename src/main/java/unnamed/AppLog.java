/*
 * Provides static level-named logging entry points that take a tag and text, plus a public static
 * enabled switch that starts as true.
 */
package unnamed;

public class AppLog {
    
	public static boolean enabled = true;
    
    public static void verbose(String tag, String content) {
    }

    public static void debug(String tag, String content) {
    }

    public static void info(String tag, String content) {
    }

    public static void error(String tag, String content) {
    }
    
    
}
