// Stand-in for the FloatingX library (package com.petterp.floatingx), which Maven Central does not serve:
// told when a touch on the floating view starts and ends (e.g. to keep a scrolling parent from taking it).
package com.petterp.floatingx.listener

interface IFxTouchListener {
    fun onDown() {}
    fun onUp() {}
}
