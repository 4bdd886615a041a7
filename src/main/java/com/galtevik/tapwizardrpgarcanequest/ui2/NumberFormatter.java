/*
 * Turns numbers into short display strings: decimals with about three significant digits, large
 * values grouped by thousands with a suffix, comma-grouped integers, percentages and durations.
 * Large doubles pass through one shared BigNumber. formatBigNumber splits its exponent into a
 * thousands group and scales its mantissa, then picks a suffix style from bootstrap
 * GameState.goldCount. initSuffixes must run before a named suffix is needed, because suffixes
 * starts null.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.utils.Array;

/**
 * A utility class for formatting numbers as strings in different ways
 */
public class NumberFormatter {
    public static Array<String> suffixes;
    /**
     * formatLargeDouble and formatDouble share this one instance and overwrite it on every call,
     * so no caller can rely on its earlier value.
     */
    public static BigNumber bigNumber = new BigNumber();

    public static String formatLargeDouble(double n) {
        bigNumber.setValue(n);
        return formatBigNumber(bigNumber);
    }

    /**
     * Keeps about three significant digits: 456.9 gives 456, 12.34 gives 12.3, 3.456 gives 3.46
     * and 0.456 gives 0.46. From 1000 up it switches to the suffixed form.
     */
    public static String formatDecimal(double value) {
        if (value >= 1000) return formatLargeDouble(value);
        if (value >= 100)
            return String.valueOf((int) Math.floor(value));

        if (value >= 10) {
            double rounded = Math.round(value * 10);
            int whole = (int) rounded / 10;
            // The tenth digit is the rounded value minus the whole part times ten: 12.34 rounds to
            // 123, whole is 12, digit is 3.
            return whole + "." + (int) (rounded - (whole * 10));
        }

        if (value >= 1) {
            double rounded = Math.round(value * 100);
            int whole = (int) rounded / 100;
            int remainder = (int) (rounded - (whole * 100));
            // The remainder is split into two digits so a leading zero survives: 3.05 gives 305,
            // whole 3, remainder 5, digits 0 and 5, so 3.05.
            int decimals = remainder / 10;

            return whole + "." + decimals + (remainder - (decimals * 10));
        }

        if (value >= 0.095) {
            double rounded = Math.round(value * 100);
            // Values that round up to 100 hundredths, such as 0.999, print as 1.00 rather than a
            // three-digit string.
            if (rounded >= 100) return "1.00";
            int decimals = (int) rounded / 10;
            return "0." + decimals + (int) (rounded - (decimals * 10));
        }

        // Below 0.095 the rounded hundredths follow 0.0: 0.05 gives 0.05 and 0.004 gives 0.00.
        return "0.0" + (int) Math.round((value * 100));
    }

    public static String formatBigNumber(BigNumber number) {
        long exponent = number.exponent;
        double displayMantissa = Math.round(number.mantissa * 100);
        // The exponent splits into a thousands-group index and a leftover of extra digits:
        // exponent 7 gives index 2 and leftover 1.
        long leftover = exponent % 3;

        exponent -= leftover;
        long index = exponent / 3;

        // The mantissa, rounded to hundredths, is scaled by the leftover: 4.567 becomes 457, which
        // is divided by 10 to 45.7 for leftover 1 and stays 457 for leftover 2.
        if (leftover == 0) displayMantissa /= 100;
        else if (leftover == 1) displayMantissa /= 10;

        if (index < 1)
            return formatDecimal(number.toDouble());
        else {
            // If rounding reaches 1000, as 9.996 with leftover 2 does (999.6 rounds to 1000),
            // flooring gives 999 so the number stays within its group.
            if (displayMantissa >= 1000) {
                displayMantissa = Math.floor(number.mantissa * 100);

                if (leftover == 0) displayMantissa /= 100;
                else if (leftover == 1) displayMantissa /= 10;
            }

            String formatted = formatDecimal(displayMantissa);

            // These are the base-53 digits of the group index for letter codes; 2809 is 53
            // squared.
            int firstIndex = (int) (index % 53);
            int secondIndex = (int) ((index / 53) % 53);
            int thirdIndex = (int) ((index / 2809) % 53);

            String firstChar = "";
            String secondChar = "";
            String thirdChar = "";

            int suffixMode = 2;
            // goldCount 1 selects e-notation, and goldCount 0 with an index inside the 142-entry
            // table selects named suffixes. Any other case selects letter codes.
            boolean isBig = com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goldCount == 1;

            if (isBig) suffixMode = 1;
            else if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goldCount == 0 && index < 142)
                suffixMode = 0;

            // Named suffix, scientific notation or letter codes
            switch (suffixMode) {
                case 0:
                    // Index 2 with 45.7 gives 45.7m.
                    return formatted + suffixes.get((int) index);
                case 1:
                    // The shown exponent is the group index times three, as in 45.7e6.
                    return formatted + "e" + (index * 3);
                default:
                    // Leading zero digits are left out, but a zero in a lower place prints as ~.
                    // Index 2 gives b, index 60 gives ag and index 53 gives a~.
                    if (thirdIndex > 0) {
                        firstChar = letterSuffix(thirdIndex);
                        secondChar = letterSuffix(secondIndex);
                        thirdChar = letterSuffix(firstIndex);
                    } else if (secondIndex > 0) {
                        secondChar = letterSuffix(secondIndex);
                        thirdChar = letterSuffix(firstIndex);
                    } else {
                        thirdChar = letterSuffix(firstIndex);
                    }
                    // The letters come before the number, so index 2 with 45.7 returns b45.7.
                    return firstChar + secondChar + thirdChar + formatted;
            }
        }
    }

    // Insert thousands separators
    public static String formatGrouped(long value) {
        String inputString = Long.toString(value);
        int inputLength = inputString.length();
        if (inputLength <= 3) return inputString;

        String outputString;

        // The leading group holds 1 to 3 digits. 1234567 has length 7, so it leads with 1 and then
        // adds 234 and 567, giving 1,234,567; 123456 gives 123,456.
        int index = inputLength % 3;
        if (index == 0) index = 3;

        outputString = inputString.substring(inputLength - 3, inputLength);
        // Each pass prefixes the next three digits to the left, stopping before the leading group.
        for (int i = 3; i < inputLength - 3; i += 3) {
            outputString = inputString.substring(inputLength - i - 3, inputLength - i) + "," + outputString;
        }

        outputString = inputString.substring(0, index) + "," + outputString;

        return outputString;
    }

    /**
     * Scales by 100 and rounds through formatDouble, so 0.125 gives 13%.
     */
    public static String formatPercentFloat(float value) {
        double valueDouble = 100 * value;
        return formatDouble(valueDouble) + "%";
    }

    public static void initSuffixes() {
        // Entry i labels group index i, the exponent 3i. Entry 0 is empty, so the 142 entries
        // cover indexes 0 to 141, which matches the bound checked in formatBigNumber.
        suffixes = new Array<>(true, 145);

        // 1 - 10^9
        suffixes.add("");
        suffixes.add("k");
        suffixes.add("m");
        suffixes.add("b");

        // 10^12-18
        suffixes.add("t");
        suffixes.add("q");
        suffixes.add("Q");

        // 10^21-27
        suffixes.add("s");
        suffixes.add("S");
        suffixes.add("O");

        // 10^30-33
        suffixes.add("N");
        suffixes.add("D");

        // unDecillion
        suffixes.add("UD");

        suffixes.add("DD");
        suffixes.add("TD");
        suffixes.add("qD");
        suffixes.add("QD");
        suffixes.add("sD");
        suffixes.add("SD");
        suffixes.add("OD");
        suffixes.add("ND");
        suffixes.add("V");

        suffixes.add("UV");
        suffixes.add("DV");
        suffixes.add("TV");
        suffixes.add("qV");
        suffixes.add("QV");
        suffixes.add("sV");
        suffixes.add("SV");
        suffixes.add("OV");
        suffixes.add("NV");

        suffixes.add("T");

        suffixes.add("UT");
        suffixes.add("DT");
        suffixes.add("TT");
        suffixes.add("qT");
        suffixes.add("QT");
        suffixes.add("sT");
        suffixes.add("ST");
        suffixes.add("OT");
        suffixes.add("NT");

        suffixes.add("~q");

        suffixes.add("Uq");
        suffixes.add("Dq");
        suffixes.add("Tq");
        suffixes.add("qq");
        suffixes.add("Qq");
        suffixes.add("sq");
        suffixes.add("Sq");
        suffixes.add("Oq");
        suffixes.add("Nq");

        suffixes.add("~Q");

        suffixes.add("UQ");
        suffixes.add("DQ");
        suffixes.add("TQ");
        suffixes.add("qQ");
        suffixes.add("QQ");
        suffixes.add("sQ");
        suffixes.add("SQ");
        suffixes.add("OQ");
        suffixes.add("NQ");

        suffixes.add("~s");

        suffixes.add("Us");
        suffixes.add("Ds");
        suffixes.add("Ts");
        suffixes.add("qs");
        suffixes.add("Qs");
        suffixes.add("ss");
        suffixes.add("Ss");
        suffixes.add("Os");
        suffixes.add("Ns");

        suffixes.add("*S");

        suffixes.add("US");
        suffixes.add("DS");
        suffixes.add("TS");
        suffixes.add("qS");
        suffixes.add("QS");
        suffixes.add("sS");
        suffixes.add("SS");
        suffixes.add("OS");
        suffixes.add("NS");

        suffixes.add("~O");

        suffixes.add("UO");
        suffixes.add("DO");
        suffixes.add("TO");
        suffixes.add("qO");
        suffixes.add("QO");
        suffixes.add("sO");
        suffixes.add("SO");
        suffixes.add("OO");
        suffixes.add("NO");

        suffixes.add("~N");

        suffixes.add("UN");
        suffixes.add("DN");
        suffixes.add("TN");
        suffixes.add("qN");
        suffixes.add("QN");
        suffixes.add("sN");
        suffixes.add("SN");
        suffixes.add("ON");
        suffixes.add("NN");

        suffixes.add("C");

        suffixes.add("UC");
        suffixes.add("DC");
        suffixes.add("TC");
        suffixes.add("qC");
        suffixes.add("QC");
        suffixes.add("sC");
        suffixes.add("SC");
        suffixes.add("OC");
        suffixes.add("NC");

        suffixes.add("~DC");

        suffixes.add("UDC");
        suffixes.add("DDC");
        suffixes.add("TDC");
        suffixes.add("qDC");
        suffixes.add("QDC");
        suffixes.add("sDC");
        suffixes.add("SDC");
        suffixes.add("ODC");
        suffixes.add("NDC");

        suffixes.add("VC");

        suffixes.add("UVC");
        suffixes.add("DVC");
        suffixes.add("TVC");
        suffixes.add("qVC");
        suffixes.add("QVC");
        suffixes.add("sVC");
        suffixes.add("SVC");
        suffixes.add("OVC");
        suffixes.add("NVC");

        suffixes.add("~TC");

        suffixes.add("UTC");
        suffixes.add("DTC");
        suffixes.add("TTC");
        suffixes.add("qTC");
        suffixes.add("QTC");
        suffixes.add("sTC");
        suffixes.add("STC");
        suffixes.add("OTC");
        suffixes.add("NTC");

        suffixes.add("~qC");

    }

    /**
     * Maps a base-53 digit to a character: 0 becomes ~, 1 to 26 become a to z, and 27 to 52 become
     * A to Z (27 + 38 is 65, the code for A).
     */
    private static String letterSuffix(int index) {

        if (index == 0) return "~";

        if (index <= 26) return String.valueOf((char) (index + 96));

        return String.valueOf((char) (index + 64 - 26));
    }

    /**
     * Under 1000 the value is rounded to a whole number, so 12.6 gives 13; larger values go
     * through the shared BigNumber.
     */
    public static String formatDouble(double value) {
        if (value < 1000)
            return "" + (int) Math.round(value);

        bigNumber.setValue(value);
        return formatCompactBig(bigNumber);
    }

    public static String formatCompactBig(BigNumber value) {
        long exponent = value.exponent;
        long leftover = exponent % 3;
        exponent -= leftover;
        long index = exponent / 3;

        // Any value with a thousands group gets exactly formatBigNumber's output. Smaller values
        // are rounded through formatDouble.
        if (index >= 1)
            return formatBigNumber(value);

        double mantissa = Math.round(value.mantissa * 100);
        if (leftover == 0) mantissa /= 100;
        else if (leftover == 1) mantissa /= 10;

        if (index < 1)
            return formatDouble(value.toDouble());

        else {
            if (mantissa >= 1000) {
                mantissa = Math.floor(value.mantissa * 100);

                if (leftover == 0) mantissa /= 100;
                else if (leftover == 1) mantissa /= 10;
            }

            String formatted = formatDouble(mantissa);

            int firstIndex = (int) (index % 53);
            int secondIndex = (int) ((index / 53) % 53);

            int thirdIndex = (int) ((index / 2809) % 53);

            String firstChar = "";
            String secondChar = "";
            String thirdChar = "";

            if (thirdIndex > 0) {
                firstChar = letterSuffix(thirdIndex);
                secondChar = letterSuffix(secondIndex);
                thirdChar = letterSuffix(firstIndex);
            } else if (secondIndex > 0) {
                secondChar = letterSuffix(secondIndex);
                thirdChar = letterSuffix(firstIndex);
            } else {
                thirdChar = letterSuffix(firstIndex);
            }

            return firstChar + secondChar + thirdChar + formatted;
        }
    }

    /**
     * 0.5 gives 50%, rounded as formatDouble rounds.
     */
    public static String formatPercent(double value) {
        return formatDouble(100 * value) + "%";
    }

    /**
     * Thresholds are strict. Above a day it prints decimal days (172800 gives 2.00 days), above an
     * hour decimal hours (5400 gives 1.50 hr), and above five minutes whole minutes and seconds
     * (754.6 gives 12 min 35 s).
     */
    public static String formatDuration(double seconds) {
        if (seconds > 86400)
            return formatDecimal(seconds / 86400) + " days";

        if (seconds > 3600)
            return formatDecimal(seconds / 3600) + " hr";

        if (seconds > 60 * 5) {
            int minutes = (int) Math.floor(Math.round(seconds) / 60.0);

            return minutes + " min " + (int) (Math.round(seconds) - (minutes * 60)) + " s";
        }
        return (int) Math.round(seconds) + " sec";
    }

    public static String formatLongDuration(double seconds) {
        if (seconds > 86400)
            return formatDecimal(seconds / 86400) + " days";

        if (seconds > 3600)
        {
            // Hours and minutes are truncated, not rounded, so 5430 gives 1 hr 30 min.
            int hours = (int) Math.floor(seconds / 3600);
            return hours + " hr " + (int) ((seconds - (hours * 3600)) /60) + " min";
        }

        if (seconds > 60 * 5) {
            int minutes = (int) Math.floor(Math.round(seconds) / 60.0);

            return minutes + " min " + (int) (Math.round(seconds) - (minutes * 60)) + " s";
        }
        return (int) Math.round(seconds) + " sec";
    }

    /**
     * Works like formatLongDuration without the day step, so 90000 gives 25 hr 0 min.
     */
    public static String formatShortDuration(double seconds) {
        if (seconds > 3600)
        {
            int hours = (int) Math.floor(seconds / 3600);
            return hours + " hr " + (int) ((seconds - (hours * 3600)) /60) + " min";
        }

        if (seconds > 60 * 5) {
            int minutes = (int) Math.floor(Math.round(seconds) / 60.0);

            return minutes + " min " + (int) (Math.round(seconds) - (minutes * 60)) + " s";
        }
        return (int) Math.round(seconds) + " sec";
    }

    public static String formatHours(double seconds) {
        if (seconds > 3600)
            return formatDecimal(seconds / 3600) + " hr";

        // Between five minutes and an hour it prints decimal minutes, so 450 gives 7.50 min.
        if (seconds > 60 * 5)
            return formatDecimal(seconds / 60) + " min";

        return (int) Math.round(seconds) + " sec";
    }

}
