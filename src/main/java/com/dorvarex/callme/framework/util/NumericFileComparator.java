/*
 * Orders path strings by the integer in their file name, between the last "/" and the first ".".
 */
package com.dorvarex.callme.framework.util;

import java.util.Comparator;

final class NumericFileComparator implements Comparator {
    NumericFileComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        String firstName = (String)first;
        String secondName = (String)second;
        return this.compareNumericNames(firstName, secondName);
    }

    /**
     * Example: "/d/10.png" and "/d/9.png" compare as 10 against 9, so 9 sorts first. A name
     * without a number before its dot throws NumberFormatException. A "." before the last "/"
     * makes substring throw. Non-String arguments fail the casts in compare.
     */
    public int compareNumericNames(String firstName, String secondName) {
        firstName = firstName.substring(firstName.lastIndexOf("/") + 1, firstName.indexOf("."));
        secondName = secondName.substring(secondName.lastIndexOf("/") + 1, secondName.indexOf("."));
        return Integer.compare(Integer.parseInt(firstName), Integer.parseInt(secondName));
    }
}
