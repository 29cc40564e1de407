/*
 * Gives the current year and month as plain decimal strings.
 */
package com.cytador.tools;

import java.util.Calendar;

public class TimeTool {

    public static String getYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getMonth() {
        // Calendar months start at 0, hence the +1; March gives "3", with no zero padding.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }
}
