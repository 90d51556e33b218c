/*
 * Track categories, whose declaration order sets the tab order and the tab titles.
 */
package com.quavatra.peace.stressfree.first_fragment;

enum MUSIC_CATEGORY {
    all,
    calm,
    relax,
    bliss,
    peace,
    mist;

}
