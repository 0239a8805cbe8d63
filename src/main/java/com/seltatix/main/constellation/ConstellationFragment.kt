/*
 * Shows the fortune for the user's saved star sign and lets them switch between today, tomorrow,
 * week, month and year views. loadStar reads the saved list position, turns it into astroid, fills
 * the header from ConstellationData and calls getRateList. getRateList uses the cached app key, or
 * asks KeyInfro for one, before getJiShu requests the fortune. A successful response is kept in
 * astroFortuneBean and drawn with the today view; the five tab methods later redraw from that
 * cached bean without a new request. Tab changes and the detail link run through loadInter, and
 * returning from the detail screen with request code 999 repeats loadStar. init must run after the
 * view exists, because every step looks views up through requireView.
 */
package com.seltatix.main.constellation

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import com.dj.synchronization.wxtbzs.R
import com.ads.loader.loadInter
import com.ads.loader.loadNative
import com.network.api.ApiClient
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.app.main.base.BaseFragment
import com.data.bean.AstroFortuneBean
import com.common.utils.ClickUtils
import com.common.utils.SpUtils
import com.common.utils.StringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.LogUtils
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 *@describe  星座
 * */
class ConstellationFragment : BaseFragment() {


    /**
     * Guards init so the listeners, the indicator drawable and the first loadStar are set up once
     * per fragment instance, even though init is reached from both initView and onHiddenChanged.
     */
    private var isInit = false
    /**
     * Holds the latest fortune request so onDestroyView can cancel it.
     */
    private var fortuneJob: Job? = null
    /**
     * Sent as the astroid request parameter; loadStar overwrites it from the saved position before
     * each request, e.g. position 4 gives 2.
     */
    private var astroid = 2
    /**
     * Last response whose msg was "ok", and null until then. The tab methods read it through safe
     * calls and fall back to 0 for ratings and health, which shows "0.0%".
     */
    private var astroFortuneBean: AstroFortuneBean? = null
    /**
     * App key sent with the fortune request. It is filled from SpUtils in getRateList or from the
     * KeyInfro callback, and an empty value means no key is known yet.
     */
    private var appkey: String? = ""
    override fun setLayoutResId(): Int {
        return R.layout.fragment_constellation
    }

    override fun initData() {

    }

    override fun initView() {
        init()

    }

    override fun onResume() {
        super.onResume()
        // The native ad loads only when the flag is true, and the flag is cleared first so later
        // resumes skip the ad until init sets it true again.
        if (SpUtils.getBoolean("isFirst4")) {                     //添加原生广告
            SpUtils.set("isFirst4", false)
            requireActivity().loadNative(
                requireView().findViewById<FrameLayout>(
                    R.id.native_ad_container
                )
            )
        }

    }
    private fun init() {
        // Set before the isInit check, so every call re-arms the native ad load in onResume,
        // including each time onHiddenChanged shows the fragment again.
        SpUtils.set("isFirst4",true)
        if (isInit) return
        isInit = true
        // setCompoundDrawables draws a drawable with its current bounds, so the indicator gets its
        // minimum size here once. With empty bounds, the tab underline set by the tab methods
        // would have no size.
        drawable = resources.getDrawable(R.drawable.ic_tab_indicator, null)
        if (drawable != null) {
            drawable!!.setBounds(
                0,
                0,
                drawable!!.minimumWidth,
                drawable!!.minimumHeight
            )
        }

        // First load of the header and fortune; because of the isInit guard it runs only on the
        // first init call.
        loadStar()



        //详情
        ClickUtils.doubleClick(requireView().findViewById(R.id.tv_detail), object : ClickUtils.OnEvent{
            override fun onEventClick() {
                // The detail screen is started from inside the block passed to loadInter, with
                // request code 999, which onActivityResult checks before reloading the star.
                loadInter(requireActivity()) {
                    startActivityForResult(Intent(requireActivity(), ConstellationDetailActivity::class.java), 999)
                }
            }
        })


        // Each checked tab goes through loadInter before its render method runs. The render
        // methods read only the cached astroFortuneBean and the drawable, so switching tabs makes
        // no network call.
        requireView().findViewById<RadioGroup>(R.id.rg_period).onCheckedChange { group, checkedId ->
            when(checkedId){
                R.id.rb_today -> {
                    loadInter(requireActivity()) { constellationRadioOne() }
                }
                R.id.rb_tomorrow -> {
                    loadInter(requireActivity()) { constellationRadioTwo() }
                }
                R.id.rb_week -> {
                    loadInter(requireActivity()) { constellationRadioThree() }
                }
                R.id.rb_month -> {
                    loadInter(requireActivity()) { constellationRadioFour() }
                }
                R.id.rb_year -> {
                    loadInter(requireActivity()) { constellationRadioFive() }
                }
            }
        }
    }



    /***
     * 01今日
     */
    fun constellationRadioOne() {
        // Renders the today view. It bolds rb_today and gives it the bottom indicator while
        // clearing the style from the other four tabs, then fills the ratings and health from
        // today and the four text panels from week.
        println("到达这里---------constellationRadioOne")
        requireView().findViewById<RadioButton>(R.id.rb_today).isSelected = true
        requireView().findViewById<RadioButton>(R.id.rb_today).isChecked = true
        requireView().findViewById<RadioButton>(R.id.rb_today).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_week).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_month).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_year).setTypeface(null, Typeface.NORMAL)
        // Bottom slot of setCompoundDrawables, using the bounds set in init; the other tabs get
        // null so only one indicator is shown.
        requireView().findViewById<RadioButton>(R.id.rb_today).setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_week).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_month).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_year).setCompoundDrawables(null, null, null, null)
        // Each elvis fallback to 0 covers a null bean, result or period, so before any response
        // all four bars show zero.
        requireView().findViewById<RatingBar>(R.id.rating_summary).rating = (astroFortuneBean?.result?.today?.summary?:0).toFloat() //总体运势
        requireView().findViewById<RatingBar>(R.id.rating_love).rating = (astroFortuneBean?.result?.today?.love ?:0).toFloat() //爱情运势
        requireView().findViewById<RatingBar>(R.id.rating_money).rating = (astroFortuneBean?.result?.today?.money?:0).toFloat() //财运运势
        requireView().findViewById<RatingBar>(R.id.rating_career).rating = (  astroFortuneBean?.result?.today?.career?:0).toFloat() //工作运势
        requireView().findViewById<ProgressBar>(R.id.pb_health).progress = (astroFortuneBean?.result?.today?.health?:0)
        // Health is shown as a share of 5: a value of 4 gives 4.0 / 5 * 100 = 80.0 and the text
        // "80.0%". The same raw value also sets pb_health directly.
        requireView().findViewById<TextView>(R.id.tv_health_percent).text = ((astroFortuneBean?.result?.today?.health ?: 0).toDouble() / 5 * 100).toString() + "%"
        val love: String? = astroFortuneBean?.result?.week?.love
        // A null or empty text keeps whatever the view showed before rather than clearing it.
        if(!TextUtils.isEmpty(love)){
            requireView().findViewById<TextView>(R.id.tv_love).text = (astroFortuneBean?.result?.week?.love).toString()
        }
        val money: String? = astroFortuneBean?.result?.week?.money
        if(!TextUtils.isEmpty(money)){
            requireView().findViewById<TextView>(R.id.tv_money).text = (astroFortuneBean?.result?.week?.money).toString()
        }
        val career: String? = astroFortuneBean?.result?.week?.career
        if(!TextUtils.isEmpty(career)){
            requireView().findViewById<TextView>(R.id.tv_career).text = (astroFortuneBean?.result?.week?.career).toString()
        }
        val health: String? = astroFortuneBean?.result?.week?.health
        if(!TextUtils.isEmpty(health)){
            requireView().findViewById<TextView>(R.id.tv_health).text = (astroFortuneBean?.result?.week?.health).toString()
        }
        // Each label is joined to its value from today with two tab characters.
        requireView().findViewById<TextView>(R.id.tv_noble_star).text = "贵人星座\t\t" + astroFortuneBean?.result?.today?.star
        requireView().findViewById<TextView>(R.id.tv_lucky_color).text = "幸运颜色\t\t" + astroFortuneBean?.result?.today?.color
        requireView().findViewById<TextView>(R.id.tv_lucky_number).text = "幸运数字\t\t" + astroFortuneBean?.result?.today?.number
        requireView().findViewById<TextView>(R.id.tv_presummary).text = (astroFortuneBean?.result?.today?.presummary).toString()
    }
    /***
     * 02明日
     */
    fun constellationRadioTwo() {
        // Renders the tomorrow view with the same steps as the today view. Ratings, health and the
        // four labelled lines come from tomorrow, while the text panels still come from week.
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).isSelected = true
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).isChecked = true
        requireView().findViewById<RadioButton>(R.id.rb_today).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.rb_week).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_month).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_year).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_today).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.rb_week).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_month).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_year).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RatingBar>(R.id.rating_summary).rating =( astroFortuneBean?.result?.tomorrow?.summary?:0).toFloat() //总体运势
        requireView().findViewById<RatingBar>(R.id.rating_love).rating =( astroFortuneBean?.result?.tomorrow?.love?:0).toFloat() //爱情运势
        requireView().findViewById<RatingBar>(R.id.rating_money).rating =( astroFortuneBean?.result?.tomorrow?.money?:0).toFloat() //财运运势
        requireView().findViewById<RatingBar>(R.id.rating_career).rating =  ( astroFortuneBean?.result?.tomorrow?.career?:0).toFloat() //工作运势
        requireView().findViewById<ProgressBar>(R.id.pb_health).progress = ( astroFortuneBean?.result?.tomorrow?.health?:0)
        // Same percentage rule as the today view: a tomorrow health of 3 gives "60.0%".
        requireView().findViewById<TextView>(R.id.tv_health_percent).text = ((astroFortuneBean?.result?.tomorrow?.health ?: 0).toDouble() / 5 * 100).toString() + "%"
        val love : String? = astroFortuneBean?.result?.week?.love
        if(!TextUtils.isEmpty(love)){
            requireView().findViewById<TextView>(R.id.tv_love).text = (astroFortuneBean?.result?.week?.love).toString()
        }
        val money : String? = astroFortuneBean?.result?.week?.money
        if(!TextUtils.isEmpty(money)){
            requireView().findViewById<TextView>(R.id.tv_money).text = ( astroFortuneBean?.result?.week?.money).toString()
        }
        val career : String? = astroFortuneBean?.result?.week?.career
        if(!TextUtils.isEmpty(career)){
            requireView().findViewById<TextView>(R.id.tv_career).text = ( astroFortuneBean?.result?.week?.career).toString()
        }
        val health : String? = astroFortuneBean?.result?.week?.health
        if(!TextUtils.isEmpty(health)){
            requireView().findViewById<TextView>(R.id.tv_health).text = ( astroFortuneBean?.result?.week?.health).toString()
        }
        requireView().findViewById<TextView>(R.id.tv_noble_star).text = "贵人星座\t\t" + astroFortuneBean?.result?.tomorrow?.star
        requireView().findViewById<TextView>(R.id.tv_lucky_color).text = "幸运颜色\t\t" + astroFortuneBean?.result?.tomorrow?.color
        requireView().findViewById<TextView>(R.id.tv_lucky_number).text = "幸运数字\t\t" + astroFortuneBean?.result?.tomorrow?.number
        requireView().findViewById<TextView>(R.id.tv_presummary).text = (astroFortuneBean?.result?.tomorrow?.presummary).toString()
    }

    /***
     * 03本周
     */
    fun constellationRadioThree() {
        // Renders the week view. Only the tab styling differs from the first part of the today
        // view: ratings and health are read from today and the text panels from week. The labelled
        // lines and presummary are left as they were.
        requireView().findViewById<RadioButton>(R.id.rb_week).isSelected = true
        requireView().findViewById<RadioButton>(R.id.rb_week).isChecked = true
        requireView().findViewById<RadioButton>(R.id.rb_today).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_week).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.rb_month).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_year).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_today).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_week).setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.rb_month).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_year).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RatingBar>(R.id.rating_summary).rating =(astroFortuneBean?.result?.today?.summary?:0).toFloat() //总体运势
        requireView().findViewById<RatingBar>(R.id.rating_love).rating =(astroFortuneBean?.result?.today?.love?:0).toFloat() //爱情运势
        requireView().findViewById<RatingBar>(R.id.rating_money).rating =(astroFortuneBean?.result?.today?.money?:0).toFloat() //财运运势
        requireView().findViewById<RatingBar>(R.id.rating_career).rating = (astroFortuneBean?.result?.today?.career?:0).toFloat() //工作运势
        requireView().findViewById<ProgressBar>(R.id.pb_health).progress = (astroFortuneBean?.result?.today?.health?:0)
        requireView().findViewById<TextView>(R.id.tv_health_percent).text = ((astroFortuneBean?.result?.today?.health ?: 0).toDouble() / 5 * 100).toString() + "%"
        val love : String? = astroFortuneBean?.result?.week?.love
        if(!TextUtils.isEmpty(love)){
            requireView().findViewById<TextView>(R.id.tv_love).text = ( astroFortuneBean?.result?.week?.love).toString()
        }
        val money : String? = astroFortuneBean?.result?.week?.money
        if(!TextUtils.isEmpty(money)){
            requireView().findViewById<TextView>(R.id.tv_money).text = (astroFortuneBean?.result?.week?.money).toString()
        }
        val career : String? = astroFortuneBean?.result?.week?.career
        if(!TextUtils.isEmpty(career)){
            requireView().findViewById<TextView>(R.id.tv_career).text = (astroFortuneBean?.result?.week?.career).toString()
        }
        val health : String? = astroFortuneBean?.result?.week?.health
        if(!TextUtils.isEmpty(health)){
            requireView().findViewById<TextView>(R.id.tv_health).text = (astroFortuneBean?.result?.week?.health).toString()
        }
    }
    /***
     * 04本月
     */
    fun constellationRadioFour() {
        // Renders the month view. Ratings and health come from today, and each of the four text
        // panels comes from month only when its text is non-empty. The labelled lines and
        // presummary are not touched.
        requireView().findViewById<RadioButton>(R.id.rb_month).isSelected = true
        requireView().findViewById<RadioButton>(R.id.rb_month).isChecked = true
        requireView().findViewById<RadioButton>(R.id.rb_today).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_week).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_month).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.rb_year).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_today).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_week).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_month).setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RadioButton>(R.id.rb_year).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RatingBar>(R.id.rating_summary).rating = (astroFortuneBean?.result?.today?.summary?:0).toFloat() //总体运势
        requireView().findViewById<RatingBar>(R.id.rating_love).rating = (  astroFortuneBean?.result?.today?.love?:0 ).toFloat() //爱情运势
        requireView().findViewById<RatingBar>(R.id.rating_money).rating = ( astroFortuneBean?.result?.today?.money?:0).toFloat() //财运运势
        requireView().findViewById<RatingBar>(R.id.rating_career).rating = ( astroFortuneBean?.result?.today?.career?:0).toFloat() //工作运势
        requireView().findViewById<ProgressBar>(R.id.pb_health).progress =( astroFortuneBean?.result?.today?.health?:0)
        requireView().findViewById<TextView>(R.id.tv_health_percent).text = ((astroFortuneBean?.result?.today?.health ?: 0).toDouble() / 5 * 100).toString() + "%"
        val love : String? = astroFortuneBean?.result?.month?.love
        if(!TextUtils.isEmpty(love)){
            requireView().findViewById<TextView>(R.id.tv_love).text = (astroFortuneBean?.result?.month?.love).toString()
        }
        val money : String? = astroFortuneBean?.result?.month?.money
        if(!TextUtils.isEmpty(money)){
            requireView().findViewById<TextView>(R.id.tv_money).text = (astroFortuneBean?.result?.month?.money).toString()
        }
        val career : String? = astroFortuneBean?.result?.month?.career
        if(!TextUtils.isEmpty(career)){
            requireView().findViewById<TextView>(R.id.tv_career).text = (astroFortuneBean?.result?.month?.career).toString()
        }
        val health : String? = astroFortuneBean?.result?.month?.health
        if(!TextUtils.isEmpty(health)){
            requireView().findViewById<TextView>(R.id.tv_health).text = (astroFortuneBean?.result?.month?.health).toString()
        }
    }
    /***
     * 05本年
     */
    fun constellationRadioFive() {
        // Renders the year view with the same steps as the month view, but the text panels are
        // taken from year.
        requireView().findViewById<RadioButton>(R.id.rb_year).isSelected = true
        requireView().findViewById<RadioButton>(R.id.rb_year).isChecked = true
        requireView().findViewById<RadioButton>(R.id.rb_today).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_week).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_month).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<RadioButton>(R.id.rb_year).setTypeface(null, Typeface.BOLD)
        requireView().findViewById<RadioButton>(R.id.rb_today).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_tomorrow).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_week).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_month).setCompoundDrawables(null, null, null, null)
        requireView().findViewById<RadioButton>(R.id.rb_year).setCompoundDrawables(null, null, null, drawable)
        requireView().findViewById<RatingBar>(R.id.rating_summary).rating = ( astroFortuneBean?.result?.today?.summary?:0 ).toFloat() //总体运势
        requireView().findViewById<RatingBar>(R.id.rating_love).rating = (astroFortuneBean?.result?.today?.love?:0 ).toFloat() //爱情运势
        requireView().findViewById<RatingBar>(R.id.rating_money).rating = (astroFortuneBean?.result?.today?.money?:0 ).toFloat() //财运运势
        requireView().findViewById<RatingBar>(R.id.rating_career).rating = (astroFortuneBean?.result?.today?.career?:0 ).toFloat() //工作运势
        requireView().findViewById<ProgressBar>(R.id.pb_health).progress = (astroFortuneBean?.result?.today?.health?:0 )
        requireView().findViewById<TextView>(R.id.tv_health_percent).text = ((astroFortuneBean?.result?.today?.health ?: 0).toDouble() / 5 * 100).toString() + "%"
        val love : String? = astroFortuneBean?.result?.year?.love
        if(!TextUtils.isEmpty(love)){
            requireView().findViewById<TextView>(R.id.tv_love).text = (astroFortuneBean?.result?.year?.love).toString()
        }
        val money : String? = astroFortuneBean?.result?.year?.money
        if(!TextUtils.isEmpty(money)){
            requireView().findViewById<TextView>(R.id.tv_money).text = (astroFortuneBean?.result?.year?.money).toString()
        }
        val career : String? = astroFortuneBean?.result?.year?.career
        if(!TextUtils.isEmpty(career)){
            requireView().findViewById<TextView>(R.id.tv_career).text = (astroFortuneBean?.result?.year?.career).toString()
        }
        val health : String? = astroFortuneBean?.result?.year?.health
        if(!TextUtils.isEmpty(health)){
            requireView().findViewById<TextView>(R.id.tv_health).text = (astroFortuneBean?.result?.year?.health).toString()
        }
    }
    /**
     * Shared bottom indicator for the selected tab, created and sized once in init. If init has
     * not run, the tab methods pass null and no indicator is drawn.
     */
    private var drawable: Drawable? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including a cancelled one, reloads the header and fortune, so they
        // follow whatever star_position holds after the detail screen returns.
        if (requestCode == 999) loadStar()
    }

    private fun loadStar() {
        val list = ConstellationData.getList()
        // Nothing is drawn or requested unless the list has exactly 12 entries.
        if (list.size == 12) {
            var position = SpUtils.getInt("star_position")
            // A saved 0 is read as 3, so the header shows list index 2 and the request uses
            // astroid 1.
            if (position == 0) {
                position = 3
            }
            // saved list position -> astro id expected by the fortune API
            when(position){
                0->{
                }
                // Positions 1 and 2 map to 11 and 12, and positions 3 through 12 map to the
                // position minus 2; for example, 7 gives 5.
                1->{
                    astroid = 11
                }
                2->{
                    astroid = 12
                }
                3->{
                    astroid = 1
                }
                4->{
                    astroid = 2
                }
                5->{
                    astroid = 3
                }
                6->{
                    astroid = 4
                }
                7->{
                    astroid = 5
                }
                8->{
                    astroid = 6
                }
                9->{
                    astroid = 7
                }
                10->{
                    astroid = 8
                }
                11->{
                    astroid = 9
                }
                12->{
                    astroid = 10
                }
            }
            Log.e("loadStar","$position == ")
            // position is 1-based, so positions 1 to 12 use list indices 0 to 11. The chosen
            // entry's imageId, name and time must be non-null, or the !! throws.
            requireView().findViewById<ImageView>(R.id.iv_star).setImageResource(list.get(position - 1).imageId!!)
            requireView().findViewById<TextView>(R.id.tv_star_name).text = list.get(position - 1).name!!
            requireView().findViewById<TextView>(R.id.tv_star_time).text = list.get(position - 1).time!!
            // Runs after astroid is set, because the request built later in getJiShu reads that
            // field.
            getRateList()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a fortune request still in flight, so it cannot reach constellationRadioOne after
        // the view is gone, where requireView would throw.
        fortuneJob?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Calling init again when the fragment is shown only re-arms the native ad flag; the
        // isInit guard skips the rest.
        if (!hidden) {
            init()
        }

    }

    //获取运势信息
    private fun getRateList() {
        // The key is cached in SpUtils under "appkey", so only a request made while that cache is
        // empty goes through KeyInfro.
        appkey = SpUtils.getString("appkey")
        if(StringUtils.isEmpty(appkey)){
            getAccountInfro()
        }else{
            getJiShu()
        }

    }

    private fun getAccountInfro() {
        KeyInfro.getAcccount(
            "YOUR_APP_ID",
            false,
            "YOUR_APP_SECRET",
            object : AccountCallBack {
                override fun jishuInfro(key: String?) {
                    // A null key becomes an empty string in the field while the raw value is
                    // saved, and getJiShu is called either way.
                    appkey = key?:""
                    SpUtils.set("appkey",key)
                    getJiShu()
                }

            })
    }

    private fun getJiShu() {
        // This runs on the main dispatcher because constellationRadioOne updates views directly.
        // Each call replaces fortuneJob.
        fortuneJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // The request parameters are the app key, which is empty when unknown, and the
                // astroid chosen by loadStar.
                val map = HashMap<String, Any>()
                map["appkey"] = appkey ?: ""
                map["astroid"] = astroid

                // The request runs inside the Main-dispatcher coroutine. An exception from it is
                // caught below and ends the coroutine with nothing drawn.
                val fortune = ApiClient(ApiClient.FORTUNE).service.getAstroFortune(map)

                // A msg other than "ok" is logged and dropped, leaving the previous bean and views
                // unchanged.
                if (fortune.msg != "ok") {
                    LogUtils.e(fortune.msg)
                    return@launch
                }
                astroFortuneBean = fortune
                // A new fortune always redraws the today view, whichever tab was selected.
                constellationRadioOne()
            } catch (e: Exception) {
            }
        }
    }
}
