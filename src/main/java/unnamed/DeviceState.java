/*
 * Holds three global int fields, each starting at zero, shared through static access.
 */
package unnamed;

public class DeviceState {
		public static int stateOne = 0;
		public static int stateTwo = 0;

		public static int stateThree = 0;
}
