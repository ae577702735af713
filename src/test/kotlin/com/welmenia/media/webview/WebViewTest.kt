/*
 * Opens the app's web screens and fragments against the test server and drives the JS bridge as a
 * page does. The page's side is a JSON message with funcName, paramStr and callbackId, handed to
 * the JsInterface object the web view registered. Answers do not come back as return values: the
 * bridge loads a script that calls onCallback, so answer reads the web view's last loaded URL,
 * checks that it names the same callbackId and parses the JSON inside. open and opened route
 * through startDetails with jump type 4, check which screen the started intent names and build it.
 */
package com.welmenia.media.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.welmenia.media.jsbridge.webkit.DWebView
import com.welmenia.media.jsbridge.webkit.JsInterface
import com.welmenia.media.main.BackendRule
import com.welmenia.media.main.app
import com.welmenia.media.main.waitFor
import com.welmenia.media.style.common.startCommonWebFragment
import com.welmenia.media.style.common.startDetails
import com.welmenia.media.utils.download.dir.PrivateDocumentsFileDir
import com.welmenia.media.webview.ui.activity.BrowserActivity
import com.welmenia.media.webview.ui.activity.ContainerActivity
import com.welmenia.media.webview.ui.activity.DocPreviewActivity
import com.welmenia.media.webview.ui.activity.PrivacyActivity
import com.welmenia.media.center.R as CenterR
import com.welmenia.media.center.ui.activity.AboutActivity
import com.welmenia.media.widget.toolbar.TitleBar
import android.widget.TextView
import com.welmenia.media.webview.ui.fragment.H5ColumnFragment
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Web pages and the JS bridge, driven as a page drives it: messages to the JsInterface object the web view adds. */
@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @get:Rule
    val backend = BackendRule()

    /**
     * Fetches a URL with a new OkHttp client and returns the body's bytes, to check what the
     * server actually serves at a page or upload address.
     */
    private fun get(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /** Opens the web screen startDetails routes to (jump type 4, H5, [contentType]) on the seeded [page]. */
    private fun <A : Activity> open(screen: Class<A>, contentType: String, page: String): A = opened(screen, contentType, page).get()

    /**
     * Returns the controller rather than the activity, for the test that later recreates the
     * screen.
     */
    private fun <A : Activity> opened(screen: Class<A>, contentType: String, page: String): ActivityController<A> {
        Robolectric.buildActivity(Activity::class.java).setup()
        // The title given here is what the document preview's title bar shows later.
        startDetails(app, "4", contentType, "p1", page, title = "办事")
        // Robolectric records the started intent instead of launching it, so it is taken from the
        // shadow application.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup()
    }

    private val Activity.webView: DWebView get() = findViewById(R.id.webView)

    /** What a page sends: {funcName, paramStr, callbackId}; the answer comes back as the last script the web view loads. */
    private fun DWebView.call(func: String, params: JSONObject, id: String): JSONObject? {
        // The shadow keeps the objects added with addJavascriptInterface, so the bridge can be
        // called without any page script running.
        val bridge = shadowOf(this).getJavascriptInterface("JsInterface") as JsInterface
        bridge.invoke(JSONObject().put("funcName", func).put("paramStr", params.toString()).put("callbackId", id).toString())
        // The answer is posted to the main looper, so the looper runs before the last loaded
        // script is read.
        ShadowLooper.idleMainLooper()
        return answer(id)
    }

    private fun DWebView.answer(id: String): JSONObject? {
        // Null is returned when nothing was loaded, when the last script is not an onCallback
        // call, or when it answers another callback id; waitFor keeps polling on that null.
        val script = shadowOf(this).lastLoadedUrl ?: return null
        if (!script.contains("'onCallback'") || !script.contains("\"callbackId\":\"$id\"")) return null
        // For a script ending in ('onCallback', '{"ret":0,"callbackId":"1"}') the text kept is
        // {"ret":0,"callbackId":"1"}; doubled backslashes from the script's string escaping are
        // reduced to one first.
        return JSONObject(script.substringAfter("'onCallback', '").substringBeforeLast("')").replace("\\\\", "\\"))
    }

    @Test
    fun containerLoadsThePageAndTheBridgeAnswers() {
        // Content type 1 with a page path relative to the server opens ContainerActivity.
        val screen = open(ContainerActivity::class.java, "1", "static/pages/service-guide.html")
        val page = backend.server.staticUrl() + "static/pages/service-guide.html"
        // The loaded page may be recorded as the shadow's last loaded URL or as the web view's
        // current URL, so either match passes.
        assertTrue(shadowOf(screen.webView).lastLoadedUrl == page || screen.webView.url == page)
        assertTrue(String(get(page)).contains("办事指南"))
        val web = screen.webView
        // shared storage: set, get, remove, get
        assertEquals(0, web.call("setSharedStorage", JSONObject().put("key", "city").put("value", "成都"), "1")!!.getInt("ret"))
        // The stored value comes back as a JSON string inside data, so it is parsed a second time.
        assertEquals("成都", JSONObject(web.call("getSharedStorage", JSONObject().put("key", "city"), "2")!!.getString("data")).getString("value"))
        web.call("removeSharedStorage", JSONObject().put("key", "city"), "3")
        // After the removal the data object has no value field at all.
        assertTrue(!JSONObject(web.call("getSharedStorage", JSONObject().put("key", "city"), "4")!!.getString("data")).has("value"))
        web.call("showToast", JSONObject().put("title", "已保存"), "5")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        // a function the app doesn't have is refused
        val refused = web.call("noSuchFunction", JSONObject(), "6")!!
        // An unknown function gets an answer with ret 1 and an error message instead of no answer.
        assertEquals(1, refused.getInt("ret"))
        assertEquals("system:function_not_exist", refused.getString("errMsg"))
        // onAppRoute opens the detail route
        web.call("onAppRoute", JSONObject().put("jumpType", "2").put("jumpContentType", "1").put("jumpId", "n1"), "7")
        // onAppRoute goes through the same routing as startDetails, so the detail screen's intent
        // is next in the queue.
        val detail = shadowOf(app).nextStartedActivity
        assertEquals("NewsDetailActivity", detail.component!!.className.substringAfterLast('.'))
        assertEquals("n1", detail.getStringExtra("jumpId"))
    }

    @Test
    fun uploadImageAnswersAUrlTheServerServes() {
        val controller = opened(ContainerActivity::class.java, "1", "static/pages/activity.html")
        val screen = controller.get()
        // A small file of fixed bytes is the picked photo; its bytes are compared with what the
        // upload URL serves.
        val picked = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10, 1, 2, 3, -1)) }
        val bridge = shadowOf(screen.webView).getJavascriptInterface("JsInterface") as JsInterface
        bridge.invoke(JSONObject().put("funcName", "getUploadImageUrl").put("paramStr", "{}").put("callbackId", "u1").toString())
        ShadowLooper.idleMainLooper()
        // the camera-or-album choice: the album
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        // Position and id 1 in the choice list select the album.
        choice.listView.performItemClick(choice.listView, 1, 1)
        ShadowLooper.idleMainLooper()
        // The album choice starts ACTION_GET_CONTENT for a result.
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A file URI goes straight to a File in PickerStartActivityForResult, with no copy into
        // the cache.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val answer = waitFor("the upload's answer") { screen.webView.answer("u1") }
        assertEquals(0, answer.getInt("ret"))
        val url = JSONObject(answer.getString("data")).getString("uploadImageUrl")
        // The uploaded bytes come back unchanged from the URL the bridge answered with.
        assertArrayEquals(picked.readBytes(), get(url))

        // the screen recreated while the album is open: the new screen's picker still reads the picked content
        bridge.invoke(JSONObject().put("funcName", "getUploadImageUrl").put("paramStr", "{}").put("callbackId", "u2").toString())
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).let { it.listView.performItemClick(it.listView, 1, 1) }
        ShadowLooper.idleMainLooper()
        // The request code is kept so the result can be delivered under it to the recreated
        // activity's registry.
        val requestCode = shadowOf(screen).nextStartedActivityForResult.requestCode
        // A content URI, unlike the file URI above, makes the picker copy the stream into the
        // cache's picker folder.
        val content = Uri.parse("content://com.example.photos/picked/photo.png")
        // The shadow content resolver serves the picked file's bytes for that URI.
        shadowOf(app.contentResolver).registerInputStream(content, picked.inputStream())
        // The contract that parses this result is a new instance whose createIntent never ran, so
        // it reads the content with the application context it starts with.
        controller.recreate().get().activityResultRegistry.dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(content))
        // Copies are named with a time prefix, so the check accepts any file in the folder that
        // holds the same bytes.
        assertTrue(File(app.cacheDir, "picker").listFiles().orEmpty().any { it.readBytes().contentEquals(picked.readBytes()) })
    }

    @Test
    fun onPageBackClosesTheBrowser() {
        // Content type 11 with an absolute address opens BrowserActivity, which loads the address
        // unchanged.
        val screen = open(BrowserActivity::class.java, "11", backend.server.staticUrl() + "static/pages/activity.html")
        assertEquals(backend.server.staticUrl() + "static/pages/activity.html", shadowOf(screen.webView).lastLoadedUrl)
        screen.webView.call("onPageBack", JSONObject(), "b1")
        // onPageBack finishes the screen; the call's answer is not checked.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theAboutScreensPolicyAndAPdfLinkOpenTheirPages() {
        // the about screen, as the settings open it: its policy link shows the stand-in's protocol page under the policy's name
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The policy link's text is filled in after loading, so the wait ends once it is not
        // empty.
        waitFor("the policy link") { about.findViewById<TextView>(CenterR.id.tvProtocol).takeIf { it.text.isNotEmpty() } }.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get()
        assertEquals("隐私政策", privacy.findViewById<TitleBar>(R.id.titleBar).title.toString())
        // The page the privacy screen loaded is fetched again to check that it is the policy text.
        assertTrue(String(get(shadowOf(privacy.webView).lastLoadedUrl)).contains("我们仅在提供服务所需的范围内收集和使用您的信息"))
        // a PDF link: the document preview, under its title, downloads the document as the document column does
        val doc = open(DocPreviewActivity::class.java, "1", backend.server.staticUrl() + "static/docs/notice.pdf")
        assertEquals("办事", doc.findViewById<TitleBar>(R.id.titleBar).title.toString())
        // The download lands in the private documents folder under the document's own file name.
        waitFor("the document") { File(PrivateDocumentsFileDir.getDir(), "notice.pdf").takeIf { it.exists() } }
        // a document the server does not hold: the load-failed toast, and no file
        open(DocPreviewActivity::class.java, "1", backend.server.staticUrl() + "static/docs/gone.pdf")
        waitFor("the load-failed toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.txt_load_file_failed) } }
        // A failed download leaves no file under that name.
        assertFalse(File(PrivateDocumentsFileDir.getDir(), "gone.pdf").exists())
    }

    /**
     * Hosts a fragment in a bare activity whose content is a frame with the id
     * android.R.id.custom, then runs the looper so posted loads begin.
     */
    private fun show(fragment: Fragment): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setContentView(FrameLayout(host).apply { id = android.R.id.custom })
        host.supportFragmentManager.beginTransaction().add(android.R.id.custom, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return host
    }

    @Test
    fun h5TabLoadsItsPageAndTheDocumentColumnDownloads() {
        // A relative page with isBottomNavigation set yields an H5ColumnFragment, which resolves
        // the path against the server's static base.
        val tab = startCommonWebFragment("static/pages/service-guide.html", "node-h5", "办事", isBottomNavigation = true)
        assertTrue(tab is H5ColumnFragment)
        show(tab)
        val webView = tab.requireView().findViewById<DWebView>(R.id.webView)
        assertEquals(backend.server.staticUrl() + "static/pages/service-guide.html", shadowOf(webView).lastLoadedUrl)

        // An absolute PDF address makes the fragment download the document instead of showing a
        // page.
        val doc = startCommonWebFragment(backend.server.staticUrl() + "static/docs/notice.pdf", "node-doc")
        show(doc)
        val file = File(PrivateDocumentsFileDir.getDir(), "notice.pdf")
        waitFor("the document") { file.takeIf { it.exists() } }
        // The saved file begins with the PDF header, so it holds the served document.
        assertTrue(file.readText().startsWith("%PDF"))
        // The progress view is hidden once the download has finished.
        waitFor("the progress hidden") { doc.requireView().findViewById<android.view.View>(R.id.progress).takeIf { it.visibility == android.view.View.GONE } }
    }
}
