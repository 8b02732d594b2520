/*
 * Stand-in for the Skeleton library (com.ethanhua.skeleton), which no registry serves: a screen
 * of placeholder rows shown in a list while its data loads.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();
}
