/*
 * Sorts path strings by the integer that makes up their file name.
 */
package com.dorvarex.callme.framework.util;

import java.util.Comparator;

final class NumericPathComparator implements Comparator {
    NumericPathComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        String firstPath = (String)first;
        String secondPath = (String)second;
        return this.compareNumericPaths(firstPath, secondPath);
    }

    /**
     * Takes the text after the last "/" and before the first ".", so "/x/3.jpg" sorts before
     * "/x/20.jpg" (3 below 20), unlike a text sort. It throws when that text is not an integer, or
     * when a dot precedes the last slash.
     */
    public int compareNumericPaths(String firstPath, String secondPath) {
        String firstNumber = firstPath.substring(firstPath.lastIndexOf("/") + 1, firstPath.indexOf("."));
        String secondNumber = secondPath.substring(secondPath.lastIndexOf("/") + 1, secondPath.indexOf("."));
        return Integer.compare(Integer.parseInt(firstNumber), Integer.parseInt(secondNumber));
    }
}
