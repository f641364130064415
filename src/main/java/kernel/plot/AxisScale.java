package kernel.plot;

import kernel.i18n.I18nFormatter;

/**
 * calculates tick positions for one axis given position of endpoints
 * values of endpoints.
 *
 */
public class AxisScale {
    private static final int DEFAULT_SPACING =
            60; // approximate spacing between ticks in pixels

    private static final int LARGE_SPACING = 75;

    private double d_dX; // space between ticks in value units.

    private double d_dP; // power of ten: d_dX= d_iMantissa*10^d_dP

    private int d_iDecimals; // number of decimal places to show in numbers.

    private double d_dAxisX; // current tick position, updated by firstTickAfter

    private double d_dFactor; // aspect ratio scaling factor for this axis.

    private double d_dAxisPixel1; // pixel position of first endpoint.

    private double d_dAxisPixel2; // pixel position of second endpoint.

    private double d_dVal1; // value at first endpoint

    private double d_dVal2; // value at second endpoint

    public double getExponent() {
        return d_dP;
    }

    public int getDecimals() {
        return d_iDecimals;
    }

    /**
     * constructor
     */
    public AxisScale(double dVal1, double dVal2, double dPix1, double dPix2,
            double dFactor, int iType) {
        // dPix1 = pixel value of point with value dVal1
        d_dVal1 = dVal1;
        d_dVal2 = dVal2;
        d_dAxisPixel1 = dPix1;
        d_dAxisPixel2 = dPix2;
        d_dFactor = dFactor;
        double dUnit =
                Math.abs((d_dVal2 - d_dVal1) * d_dFactor
                        / (d_dAxisPixel2 - d_dAxisPixel1));
        double dSpacing =
                iType == 1 ? LARGE_SPACING / dUnit : DEFAULT_SPACING / dUnit;
        double dP = Math.floor(Math.log(dSpacing) / Math.log(10.0));
        double dQ = dSpacing / Math.pow(10.0, dP);
        int iMantissa = 1;
        if (dQ < 0.95) {
            iMantissa = 0;
        } else if (dQ < 1.9) {
            iMantissa = 1;
        } else if (dQ < 3.9) {
            iMantissa = 2;
        } else {
            iMantissa = 5;
        }
        d_dP = dP;
        d_dX = iMantissa * Math.pow(10.0, dP);
        d_iDecimals = (int)Math.abs(d_dP);
    }

    public double getStep() {
        return d_dX;
    }

    public void setStep(double dX) {
        // dX is the spacing of ticks in data units.
        d_dX = dX;
        d_dP = 0.0;
    }

    public void setDecimals(int iDecimals) {
        d_iDecimals = iDecimals;
        d_dP = -9.9999999e7;
    }

    /**
     * returns Logical X-value whose position is the first axisTick after dBegin.
     */
    public double firstTickAfter(double dBegin) {
        // The first tick will occur at a value that is an exact multiple of d_dX from dBegin.
        double dFirstIndex =
                Math.floor(((d_dAxisPixel1 / d_dFactor) - dBegin) / d_dX);
        double dFirst = dBegin + (dFirstIndex + 1.0) * d_dX;
        d_dAxisX = dFirst;
        return d_dAxisX;
    }

    public double nextTick() {
        d_dAxisX += d_dX;
        return d_dAxisX;
    }

    public static String stripTrailingZeros(String sInit) {
        // strip trailing zeros  to right of decimal places
        String s = sInit;
        int iLast = s.length();
        while (iLast > 1 && s.indexOf('.') >= 0 && s.charAt(iLast - 1) == '0') {
            s = s.substring(0, iLast - 1);
            iLast = s.length();
        }
        if (s.charAt(iLast - 1) == '.')
            s = s.substring(0, iLast - 1); // remove decimal
        return s;
    }

    public String format() {
        // round number to proper number of decimal places and format 
        // according to value of d_iDecimals;
        String s;
        if (d_iDecimals > 2 && d_dP != -9.9999999e7) {
            s = "" + Math.rint(d_dAxisX / Math.pow(10.0, d_dP));
            return stripTrailingZeros(s);
        } else if (d_dP <= 0.0) {
            s = I18nFormatter.formatFixed(d_dAxisX, d_iDecimals);
            return stripTrailingZeros(s);
        } else {
            s = "" + d_dAxisX;
            return stripTrailingZeros(s);
        }
    }

    public int toPixel() {
        // map the current tick position onto the axis between its endpoints.
        return (int)(d_dVal1 + (d_dVal2 - d_dVal1) *
                (d_dAxisX * d_dFactor - d_dAxisPixel1) /
                (d_dAxisPixel2 - d_dAxisPixel1));
    }

    public String exponentLabel() {
        // return a string of the form x1Eiii if the axis label must have it.
        if (d_iDecimals > 2 && d_dP != -9.9999999e7)
            return "x1E" + (int)d_dP;
        else
            return "";
    }
}
