// Stand-in for the UpdateAppUtils library (packages update, model, listener, extension), which Maven
// Central does not serve: the update options. Only force and debug change what the stand-in does; the
// download options are kept for the caller, since the download is left to the system.
package model

class UpdateConfig {
    /** A forced update cannot be cancelled. */
    var force = false

    /** Logs what the updater does. */
    var debug = false
    var checkWifi = false
    var showNotification = true
    var apkSaveName = ""
    var alwaysShowDownLoadDialog = false
    var downloadBy = 0
}
