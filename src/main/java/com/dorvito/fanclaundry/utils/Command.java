/*
 * Source-only annotation whose int constants name the start, stop and invalid commands.
 */
package com.dorvito.fanclaundry.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface Command {
    int INVALID = -1;
    int START = 1;
    int STOP = 0;
}
