// Stand-in for the UpdateAppUtils library (packages update, model, listener, extension), which Maven
// Central does not serve: shows the update dialog (the UiConfig's custom layout, else a plain alert) over
// the resumed activity. "Update" hands the APK URL to the system (browser or download handler).
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import listener.OnInitUiListener
import model.UiConfig
import model.UpdateConfig
import java.lang.ref.WeakReference

object UpdateAppUtils {
    private var app: Application? = null
    private var resumed: WeakReference<Activity>? = null
    private var apkUrl = ""
    private var title: CharSequence = ""
    private var content: CharSequence = ""
    private var updateConfig = UpdateConfig()
    private var uiConfig = UiConfig("DEFAULT")
    private var onInitUiListener: OnInitUiListener? = null

    /** Remembers the application and follows the resumed activity, over which the dialog shows. */
    fun init(context: Context) {
        val application = context.applicationContext as Application
        if (app === application) return
        app = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumed = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getInstance(): UpdateAppUtils = this

    fun apkUrl(url: String) = apply { apkUrl = url }

    fun updateTitle(title: CharSequence) = apply { this.title = title }

    fun updateContent(content: CharSequence) = apply { this.content = content }

    fun updateConfig(config: UpdateConfig) = apply { updateConfig = config }

    fun uiConfig(config: UiConfig) = apply { uiConfig = config }

    fun setOnInitUiListener(listener: OnInitUiListener?) = apply { onInitUiListener = listener }

    /** Shows the update dialog over the resumed activity; without one (or before init) nothing happens. */
    fun update() {
        val activity = resumed?.get()
        if (activity == null || activity.isFinishing) {
            log("no resumed activity, update dialog not shown")
            return
        }
        val layoutId = uiConfig.customLayoutId
        if (uiConfig.uiType == "CUSTOM" && layoutId != null) showCustom(activity, layoutId) else showAlert(activity)
    }

    private fun showCustom(activity: Activity, layoutId: Int) {
        val view = LayoutInflater.from(activity).inflate(layoutId, null)
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(!updateConfig.force)
        // The custom layout is read by id name: tv_update_title, tv_update_content, btn_update_sure and
        // btn_update_cancel (hidden for a forced update), each optional.
        view.findByName<TextView>("tv_update_title")?.text = title
        view.findByName<TextView>("tv_update_content")?.text = content
        view.findByName<View>("btn_update_sure")?.setOnClickListener {
            download(activity)
            if (!updateConfig.force) dialog.dismiss()
        }
        view.findByName<View>("btn_update_cancel")?.apply {
            visibility = if (updateConfig.force) View.GONE else View.VISIBLE
            setOnClickListener { dialog.dismiss() }
        }
        onInitUiListener?.onInitUpdateUi(view, updateConfig, uiConfig)
        dialog.show()
    }

    private fun showAlert(activity: Activity) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content)
            .setCancelable(!updateConfig.force)
            .setPositiveButton(android.R.string.ok) { _, _ -> download(activity) }
        if (!updateConfig.force) builder.setNegativeButton(android.R.string.cancel, null)
        val dialog = builder.create()
        dialog.setOnShowListener { onInitUiListener?.onInitUpdateUi(dialog.window?.decorView, updateConfig, uiConfig) }
        dialog.show()
    }

    private fun download(activity: Activity) {
        log("update from $apkUrl")
        // downloadBy, checkWifi and showNotification are never read in this stub, so the URL
        // always goes to ACTION_VIEW; UpdateAppUtils can instead download the APK in the app, with
        // a progress notification, and then install it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
        else log("nothing handles $apkUrl")
    }

    private fun <T : View> View.findByName(name: String): T? {
        val id = resources.getIdentifier(name, "id", context.packageName)
        return if (id == 0) null else findViewById(id)
    }

    private fun log(msg: String) {
        if (updateConfig.debug) Log.d("UpdateAppUtils", msg)
    }
}
