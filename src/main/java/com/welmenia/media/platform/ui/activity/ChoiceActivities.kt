/*
 * Shows a scrolling column of tappable rows built from a backend list, and returns the tapped
 * row's id and name to the caller as the activity result. The base class owns the layout, the row
 * building and the click handling. Each subclass only supplies the flow of id/name pairs:
 * TopicChooseActivity gets them from the label list for the type passed in "intent_data", and
 * ApplyObjectActivity gets them from the apply objects.
 */
package com.welmenia.media.platform.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.dp2px
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.platform.api.Api
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.base.generateDataFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** A list of choices from the backend; the one tapped goes back as "intent_id" and "intent_title". */
abstract class ChoiceActivity : BaseActivity() {

    /**
     * Each pair is an id and the text shown for it. Every emitted list appends its rows to the
     * ones already shown.
     */
    protected abstract fun choices(): Flow<List<Pair<String?, String?>>>

    protected lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        lifecycleScope.launch {
            // The empty catch ends the flow quietly when loading fails, so the screen shows no
            // rows and no message.
            choices().catch { }.collectLatest { items ->
                items.forEach { (id, name) ->
                    list.addView(TextView(this@ChoiceActivity).apply {
                        text = name
                        // The padding is 16dp on every side, converted to pixels once per row.
                        val pad = 16f.dp2px().toInt()
                        setPadding(pad, pad, pad, pad)
                        throttleClick {
                            // The id and the name go back exactly as the pair held them, under the
                            // two keys the caller reads.
                            setResult(RESULT_OK, Intent().putExtra("intent_id", id).putExtra("intent_title", name))
                            finish()
                        }
                    })
                }
            }
        }
    }
}

/** The topics of a post type ("intent_data": 2 request, 3 tip, 4 community). */
class TopicChooseActivity : ChoiceActivity() {
    override fun choices() = kotlinx.coroutines.flow.flow {
        // A missing "intent_data" extra sends an empty string as the type.
        Api.service.getLabelList(mapOf("type" to intent.getStringExtra("intent_data").orEmpty()))
            .generateDataFlow().collect { labels -> emit(labels.map { it.id to it.name }) }
    }
}

/** The bodies a request may be addressed to. */
class ApplyObjectActivity : ChoiceActivity() {
    override fun choices() = kotlinx.coroutines.flow.flow {
        Api.service.getApplyObjects().generateDataFlow().collect { groups -> emit(groups.map { it.id to it.name }) }
    }
}
