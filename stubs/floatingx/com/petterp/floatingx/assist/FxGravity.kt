// Stand-in for the FloatingX library (package com.petterp.floatingx), which Maven Central does not serve:
// where the floating view starts; RIGHT_OR_BOTTOM is the bottom right corner.
package com.petterp.floatingx.assist

/**
 * FloatingX offers more start positions, such as the other corners and the centre; this stub knows
 * only the bottom right.
 */
enum class FxGravity { RIGHT_OR_BOTTOM }
