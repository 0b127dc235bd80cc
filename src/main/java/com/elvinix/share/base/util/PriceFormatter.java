package com.elvinix.share.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Formatting and checks for prices, phone numbers, bank cards and dates.
 */
public class PriceFormatter {

    /**
     * Yuan with two decimals, e.g. 15.5 gives "15.50".
     */
    public static String format(double yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }

    /**
     * The number in the text; 0 for empty or bad input.
     */
    public static double toDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * A positive amount with at most two decimals.
     */
    public static boolean isValid(String amount) {
        return amount != null && amount.matches("\\d+(\\.\\d{1,2})?") && toDouble(amount) > 0;
    }

    /**
     * 16 to 19 digits that pass the Luhn check.
     */
    public static boolean isValidBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" date; 0 when it cannot be read.
     */
    public static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * The decimal digits of a count, least significant first: 305 gives [5, 0, 3], 0 gives [0].
     */
    public static List<Integer> splitCount(int count) {
        List<Integer> digits = new ArrayList<>();
        do {
            digits.add(count % 10);
            count /= 10;
        } while (count > 0);
        return digits;
    }
}
