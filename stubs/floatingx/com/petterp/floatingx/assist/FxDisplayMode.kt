// Stand-in for the FloatingX library (package com.petterp.floatingx), which Maven Central does not serve:
// how the floating view behaves; Normal is shown, clickable and draggable.
package com.petterp.floatingx.assist

/**
 * FloatingX also has ClickOnly and DisplayOnly modes; this stub has only Normal.
 */
enum class FxDisplayMode { Normal }
