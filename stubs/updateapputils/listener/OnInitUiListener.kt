// Stand-in for the UpdateAppUtils library (packages update, model, listener, extension), which Maven
// Central does not serve: called once the update dialog's view is built, before it shows.
package listener

import android.view.View
import model.UiConfig
import model.UpdateConfig

interface OnInitUiListener {
    fun onInitUpdateUi(view: View?, updateConfig: UpdateConfig, uiConfig: UiConfig)
}
