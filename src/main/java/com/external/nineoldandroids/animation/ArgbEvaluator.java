package com.external.nineoldandroids.animation;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors.
 */
public class ArgbEvaluator implements TypeEvaluator {

    /**
     * This function returns the calculated in-between value for a color
     * interpolation between two values. This interpolation simply determines
     * the mix of a start and end value based on the fraction variable.
     *
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value. Expected to be an Integer representing
     *                   an ARGB color.
     * @param endValue   The end value. Expected to be an Integer representing
     *                   an ARGB color.
     * @return A linear interpolation between the start and end values, given the
     *         fraction parameter.
     */
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer; any other type throws ClassCastException, and null throws
        // NullPointerException.
        int startInt = (Integer) startValue;
        // The mask keeps each channel, alpha included, in the range 0..255.
        int startA = (startInt >> 24) & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) & 0xff;
        int startB = startInt & 0xff;

        int endInt = (Integer) endValue;
        int endA = (endInt >> 24) & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) & 0xff;
        int endB = endInt & 0xff;

        // Each channel moves linearly and truncates toward zero: red from 0 to 255 at fraction 0.5
        // gives 127.
        return (int) ((startA + (int) (fraction * (endA - startA))) << 24) |
                (int) ((startR + (int) (fraction * (endR - startR))) << 16) |
                (int) ((startG + (int) (fraction * (endG - startG))) << 8) |
                (int) ((startB + (int) (fraction * (endB - startB))));
    }
}
