// Stand-in for the UpdateAppUtils library (packages update, model, listener, extension), which Maven
// Central does not serve: the dialog look; uiType "CUSTOM" with a layout id shows that layout.
package model

class UiConfig(
    var uiType: String,
    var customLayoutId: Int? = null
)
