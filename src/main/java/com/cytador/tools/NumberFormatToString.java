/*
 * Formats a float or double as text with two decimals, so 2.5 becomes "2.50"; the separator
 * follows the default locale.
 */
package com.cytador.tools;

public class NumberFormatToString {
    public static String NumberFormat2(float  value){
        return String.format("%.2f", value);
    }

    public static String NumberFormat2(double value){
        return String.format("%.2f", value);
    }
}
