package com.welmenia.media.news.ui.main

import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.Tenant
import com.welmenia.media.news.R
import com.welmenia.media.news.model.NewspaperModel
import com.welmenia.media.news.viewmodels.MainViewModel
import com.welmenia.media.provider.center.startSwitch
import com.welmenia.media.provider.login.startLogin
import com.welmenia.media.provider.news.startSearch
import com.welmenia.media.style.common.startCommonWebActivity
import com.welmenia.media.style.widget.titlebar.TitleBarContainer
import com.welmenia.media.style.widget.titlebar.updateHotWords
import java.util.Locale

// The home tab's title bar actions and the collectors of its view model's answers.

/** The home tab's view model (the one `by viewModels()` gives the fragment). */
private val MainFragment.mainViewModel: MainViewModel
    get() = ViewModelProvider(this)[MainViewModel::class.java]

/** Search opens with the hot word the search bar shows. */
internal val MainFragment.searchCallback: () -> Unit
    get() = {
        val hotWord = mainViewModel.hotWordStateFlow.value.firstOrNull()
        startSearch { withString("carryHotWord", hotWord) }
    }

/** The user's account: login, or the account page when logged in. */
internal val MainFragment.accountCallback: () -> Unit
    get() = { startLogin() }

/** Another site, chosen by place. */
internal val MainFragment.locationCallback: () -> Unit
    get() = { startSwitch() }

/** The same site in the other language (Chinese or English), which the main screen switches to. */
internal val MainFragment.languageChangeCallback: () -> Unit
    get() = {
        val language = if (Locale.getDefault().language == Locale.CHINESE.language) 3 else 1
        LiveEventBus.get("event_switch_language", Tenant::class.java).post(Tenant(GlobalConfig.curTenant, language))
    }

/** The main screen offers the templates to choose from. */
internal val MainFragment.changeTemplateCallback: () -> Unit
    get() = { LiveEventBus.get("event_change_template", Boolean::class.javaObjectType).post(true) }

/** Asks for the current e-newspaper issue; [newsPaperStateCollector] opens it. */
internal fun MainFragment.newsPaperCallback(): () -> Unit = { mainViewModel.getNewsPaper() }

/** Opens the page, or says there is none. */
internal fun MainFragment.newsPaperStateCollector(): suspend (NewspaperModel?) -> Unit = { paper ->
    if (paper?.url.isNullOrBlank()) {
        ToastUtils.showShort(R.string.news_str_no_newspaper)
    } else {
        startCommonWebActivity(paper?.url, paper?.id, paper?.title)
    }
}

/** The search bar shows the first hot word. */
internal fun MainFragment.hotWordStateCollector(): suspend (List<String>) -> Unit = { words ->
    view?.findViewById<TitleBarContainer>(R.id.titleBar)?.view?.updateHotWords(words)
}
