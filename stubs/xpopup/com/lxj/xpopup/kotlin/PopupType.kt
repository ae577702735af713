// Stand-in for the XPopup library (package com.lxj.xpopup), which Maven Central does not serve: where a
// DialogEngine popup sits: beside its target view, at the bottom, or in the middle.
package com.lxj.xpopup.kotlin

enum class PopupType { ATTACH, BOTTOM, CENTER }
