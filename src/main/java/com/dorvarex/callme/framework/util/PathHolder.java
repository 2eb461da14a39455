/*
 * Returns a static path field, which stays null unless assigned.
 */
package com.dorvarex.callme.framework.util;

public class PathHolder {

    private static String path;


    //全局访问点
    public static String getPath() {
        return path;
    }

}
