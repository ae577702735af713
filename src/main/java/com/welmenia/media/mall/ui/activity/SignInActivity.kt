/*
 * Builds the sign-in page: today's date in bold, a read-only calendar that marks the days already
 * signed, the points rule text and the total count of signed days. After viewModel.initialLoad(),
 * the signInData observer sorts and de-duplicates signDays into a scheme map for the calendar and
 * fills in the rule and day-count text. stretching() connects the refresh layout, scroll view and
 * header image so the title bar switches between a white style and a dark style through a Boolean
 * callback.
 */
package com.welmenia.media.mall.ui.activity

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.blankj.utilcode.util.TimeUtils
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.global.GlobalConfigCreater
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.mall.R
import com.welmenia.media.mall.databinding.MallActivitySigninBinding
import com.welmenia.media.mall.model.SignBean
import com.welmenia.media.mall.viewmodels.SignInViewModel
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.RefreshLayoutMediator
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 签到
 */
class SignInActivity : BaseActivity(R.layout.mall_activity_signin) {

  private val binding by viewBinding<MallActivitySigninBinding>()
  private val viewModel by viewModels<SignInViewModel>()

  /**
   * Optional title for the title bar, applied in onCreate only when it is non-null.
   */
  @JvmField
  var jumpTitle: String? = null

  /**
   * Holds the most recent scheme map, keyed by each Calendar's toString(). It stays null until
   * signInData delivers at least one day.
   */
  private var map: MutableMap<String, com.welmenia.media.calendar.Calendar>? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    showTitleBarTransparentCompat(binding.titleBar)
    jumpTitle?.let { binding.titleBar.setTitle(it) }

    stretching()
    binding.ivHeader.imageTintList = ColorStateList.valueOf(SkinTheme.colorPrimary())

    binding.signInDate.setTypeface(binding.signInDate.typeface, Typeface.BOLD)
    // The date pattern comes from a string resource and is formatted with Locale.CHINA.
    binding.signInDate.text = TimeUtils.getNowString(
      SimpleDateFormat(
        getString(R.string.sign_date_format),
        Locale.CHINA
      )
    )

    // The calendar only displays data: clicks are disabled, it stays in current-month mode, and
    // the selected and scheme colours follow the skin's primary colour.
    binding.signInCalendar.apply {
      enableClick(false)
      setOnlyCurrentMode()
      setSelectedColor(
        SkinTheme.colorPrimary(),
        R.color.white.toColorInt(),
        R.color.white.toColorInt()
      )
      setSchemeColor(
        SkinTheme.colorPrimary(),
        SkinTheme.colorPrimary(),
        SkinTheme.colorPrimary()
      )
    }
    // The intro button is visible only when the global config flag showSigninMallIntro is true.
    binding.tvSigninMall.visibility =
      if (!GlobalConfigCreater.globalConfig(this).showSigninMallIntro) View.GONE else View.VISIBLE
    binding.tvSigninMall.drawableBackground(Color.WHITE)
    binding.tvSigninMall.setTextColor(SkinTheme.colorPrimary())
    binding.tvSigninMall.throttleClick { }

    viewModel.initialLoad()
    viewModel.signInLiveData.observe(this) { }
    viewModel.signInData.observe(this) {
      // Sorts and de-duplicates the days, so [5, 3, 5] becomes [3, 5]. An empty list leaves the
      // previous scheme on the calendar.
      val days = it.signDays.toSortedSet().toMutableList()
      if (days.isNotEmpty()) {
        map = initScheme(days.toList())
        map?.let {
          binding.signInCalendar.setSchemeDate(map)
        }
      }
      binding.signScore.text = it.getRuleStr()
      binding.tvSigninDay.text = getString(R.string.txt_sign_days, it.totalSignDays.toString())
    }
    binding.tvRuleTile.setTypeface(binding.tvRuleTile.typeface, Typeface.BOLD)
  }

  /**
   * Always returns the base points rule. The increment rule is appended after a comma only when
   * both incrementPoint and ruleSignDays are non-zero; for example, 7 days and 5 points gives
   * "base,increment".
   */
  private fun SignBean.getRuleStr(): String {
    val normalRules = getString(R.string.txt_rules_score, number)
    if ((incrementPoint == 0 || ruleSignDays == 0)) return normalRules
    val incrementRules = getString(
      R.string.txt_increment_score,
      ruleSignDays.toString(),
      incrementPoint.toString()
    )
    return "$normalRules,$incrementRules"
  }

  /**
   * Every day is placed in the calendar's current year and month, so the map covers the shown
   * month only. Entries are keyed by Calendar.toString(), so equal strings overwrite each other.
   */
  private fun initScheme(days: List<Int>): MutableMap<String, com.welmenia.media.calendar.Calendar>? {
    if (days.isEmpty()) return null
    val year = binding.signInCalendar.curYear
    val month = binding.signInCalendar.curMonth
    val map = HashMap<String, com.welmenia.media.calendar.Calendar>()
    val size = days.size
    for (i in 0 until size) {
      val calendar =
        getSchemeCalendar(year, month, days[i], SkinTheme.colorPrimary(), "")
      map[calendar.toString()] = calendar
    }
    return map
  }

  /**
   * Creates one marked date with the given colour and scheme text; initScheme always passes an
   * empty text.
   */
  private fun getSchemeCalendar(
    year: Int,
    month: Int,
    day: Int,
    color: Int,
    text: String
  ): com.welmenia.media.calendar.Calendar {
    val calendar = com.welmenia.media.calendar.Calendar()
    calendar.year = year
    calendar.month = month
    calendar.day = day
    calendar.schemeColor = color
    calendar.scheme = text
    return calendar
  }

  /**
   * When the callback receives true, the title bar shows a white back icon and a white title. When
   * it receives false, it shows a dark back icon and the main text colour, and
   * showTitleBarTransparentCompat is called with its extra true argument.
   */
  private fun stretching() {
    val whiteColor = R.color.white.toColorInt()
    RefreshLayoutMediator(
      binding.refreshLayout,
      binding.scrollView,
      binding.ivHeader,
      binding.titleBar,
      null,
      whiteColor
    ).stretching {
      if (it) {
        binding.titleBar.setLeftIcon(R.mipmap.icon_com_return_white_24)
        binding.titleBar.setTitleColor(R.color.white.toColorInt())
        showTitleBarTransparentCompat(binding.titleBar)
      } else {
        binding.titleBar.setLeftIcon(R.mipmap.icon_com_return_back_24)
        binding.titleBar.setTitleColor(R.color.app_main_text_color_90.toColorInt())
        showTitleBarTransparentCompat(binding.titleBar, true)
      }
    }
    // The title bar's background is set to transparent after the mediator has been set up.
    binding.titleBar.setBackgroundColor(Color.TRANSPARENT)
  }
}
