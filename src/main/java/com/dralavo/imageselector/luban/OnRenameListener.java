package com.dralavo.imageselector.luban;

/**
 * Names the compressed copy of a file.
 */
public interface OnRenameListener {
    String rename(String filePath);
}
