/*
 * Replaces a container's fragment in one transaction.
 */
package com.welmenia.media.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Puts [fragment] into the container [containerId] in place of what it held. */
fun FragmentManager.replace(fragment: Fragment, containerId: Int) {
    // Commits even after the activity has saved its state, instead of throwing, so the change can
    // be lost on restore.
    beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
}
