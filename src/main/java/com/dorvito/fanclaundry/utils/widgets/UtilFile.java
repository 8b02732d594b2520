package com.dorvito.fanclaundry.utils.widgets;

/**
 * The picture, keyboard, geocoding and intent helpers that the screens import from this package:
 * the same as {@link com.dorvito.fanclaundry.utils.UtilFile}.
 */
public class UtilFile extends com.dorvito.fanclaundry.utils.UtilFile {
}
