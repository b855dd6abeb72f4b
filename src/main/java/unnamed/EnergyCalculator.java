/*
 * Estimates the calories burned in a session from sex, an age band, a force value capped at 100, a
 * speed factor and the duration in seconds.
 */
package unnamed;

public class EnergyCalculator {
    public static int estimateCalories(int sex, int age, int force, int durationInSeconds,
                                       float pitchPeakSpeed) {
        float slope;
        float offset;

        // sex 1 selects the first table and any other value selects the second. The age bands are
        // under 31, 31 to 60, and 61 and over.
        if (sex == 1) {
            if (age < 31)
            {
                slope = 14.6f;
                offset = 450;
            } else if (age < 61)
            {
                slope = 8.6f;
                offset = 830;
            } else {
                slope = 10.4f;
                offset = 600;
            }
        } else {
            if (age < 31)
            {
                slope = 15.2f;
                offset = 680;
            } else if (age < 61)
            {
                slope = 11.5f;
                offset = 830;
            } else {
                slope = 13.4f;
                offset = 490;
            }
        }

        // Force is capped at 100 but has no lower limit, so a negative force lowers the result.
        if (force > 100) {
            force = 100;
        }

        final float dailyCalorie = (offset + slope * force) * pitchPeakSpeed;

        // Example: sex 1, age 25, force 50, speed 1.0 and 120 seconds give (450 + 14.6·50)·1.0 =
        // 1180 per minute, times 2 minutes = 2360. The cast truncates toward zero.
        return (int) (dailyCalorie * (durationInSeconds / 60f));
    }
}
