/*
 * Sorts packages by ascending id. Integer.compare avoids the overflow that subtracting one id from
 * another could cause.
 */
package com.dorvarex.callme.videobeauty.bean;

import java.util.Comparator;

/** Orders packages by id. */
public class BeautyFileInfoComparator implements Comparator<BeautyFileInfo> {
    @Override
    public int compare(BeautyFileInfo o1, BeautyFileInfo o2) {
        return Integer.compare(o1.id, o2.id);
    }
}
