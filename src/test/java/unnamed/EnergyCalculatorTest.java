/*
 * Pins estimateCalories at each sex and age band boundary and at the force cap. Speed is 1.0 and
 * the duration is mostly 60, one minute, so the expected figure is the band's per-minute rate
 * itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The calorie rule behind the day and session figures: a per-minute rate (offset + slope * force)
 * from the sex/age table, scaled by the swing speed and the duration in minutes.
 */
public class EnergyCalculatorTest {

    @Test
    public void sexOneUpToThirty() {
        // 120 is two minutes, so this is a rate of 1180 per minute, doubled.
        assertEquals(2360, EnergyCalculator.estimateCalories(1, 30, 50, 120, 1.0f));
    }

    @Test
    public void sexOneFromThirtyOne() {
        assertEquals(1260, EnergyCalculator.estimateCalories(1, 31, 50, 60, 1.0f));
    }

    @Test
    public void sexOneFromSixtyOne() {
        assertEquals(1120, EnergyCalculator.estimateCalories(1, 61, 50, 60, 1.0f));
    }

    @Test
    public void otherSexUpToThirty() {
        assertEquals(1440, EnergyCalculator.estimateCalories(0, 30, 50, 60, 1.0f));
    }

    @Test
    public void otherSexFromThirtyOne() {
        // Sex 2 falls in the same rows as 0, and age 60 is still in the band from 31.
        assertEquals(1405, EnergyCalculator.estimateCalories(2, 60, 50, 60, 1.0f));
    }

    @Test
    public void otherSexFromSixtyOne() {
        assertEquals(1160, EnergyCalculator.estimateCalories(0, 61, 50, 60, 1.0f));
    }

    @Test
    public void forceAboveHundredCountsAsHundred() {
        // Force 150 counts as 100; with force 50 giving 1180 in the same band, the slope is (1910
        // - 1180) / 50 = 14.6 per force unit.
        assertEquals(1910, EnergyCalculator.estimateCalories(1, 25, 150, 60, 1.0f));
    }

    @Test
    public void partMinutesAndSpeedScaleTheRateAndTruncate() {
        // 1440 per minute * 0.3 speed * 91/60 minutes = 655.2.
        assertEquals(655, EnergyCalculator.estimateCalories(0, 30, 50, 91, 0.3f));
    }
}
