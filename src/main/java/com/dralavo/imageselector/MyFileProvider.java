package com.dralavo.imageselector;

import androidx.core.content.FileProvider;

/**
 * The selector's own file provider: the camera writes the photo through a content uri of it.
 */
public class MyFileProvider extends FileProvider {
}
