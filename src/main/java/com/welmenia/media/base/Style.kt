package com.welmenia.media.base

/** How a screen's status bar is drawn over its title bar. */
enum class Style {
    /** The colour the screen gives. */
    CUSTOM,
    /** Dark bar, light icons. */
    Dark,
    /** Light bar, dark icons. */
    Light,
    /** The title bar shows through. */
    Transparent,
}
