/*
 * Localizes app strings at runtime: init stores the settings, reads a JSON config from the assets,
 * builds language and version URLs from it, and hands them to a lazily created StringManager that
 * serves strings by key. Activity lifecycle callbacks swap the layout inflater factories of
 * matching AppCompatActivity instances for a MultiLanguageViewFactory, so inflated text views read
 * their text from this runtime. init must run before any other call, since application is lateinit
 * and the URLs depend on the loaded config; updateSelectLanguage reruns the URL step with a new
 * code.
 */
package com.landaren.framework.sora.multilanguage.runtime

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import com.landaren.framework.sora.multilanguage.base.MultiLanguageConfig
import com.landaren.framework.sora.multilanguage.base.MultiLanguageFileUtils
import com.landaren.framework.sora.multilanguage.base.MultiLanguageUrlUtils
import com.landaren.gson.Gson
import com.landaren.sora.commlib.utils.setAPPLICATION
import com.landaren.sora.log.SoraLog
import java.io.InputStreamReader

class MultiLanguageRuntime {

    private lateinit var application: Application

    private var enableUpdate: Boolean = false
    private var isDebug: Boolean = false

    private var languageCode = "" //当前选中的语言
    private var packageName:String = ""

    /**
     * Stays all empty until initParams replaces it; an empty versionName here later selects the
     * URLs that leave out the app version.
     */
    private var configInfo: MultiLanguageConfig = MultiLanguageConfig("", "", "", "", "", emptyList())

    private val stringManager: StringManager by lazy {
        StringManager()
    }

    fun init(
        context: Application,
        appId:String,
        bizId:String,
        languageCode:String,
        packageName:String,
        isDebug:Boolean = false,
        enableUpdate:Boolean = false,
        bizPrefix:String = ""
    ) {
        setAPPLICATION(context)
        // Must run first: it sets the lateinit application and loads configInfo, and both
        // following steps read them.
        initParams(context,appId,bizId,languageCode,packageName,isDebug,enableUpdate,bizPrefix)
        initViewFactory()
        initStringManager(bizPrefix)

    }

    private fun initParams(
        application: Application,
        appId: String,
        bizId: String,
        languageCode: String,
        packageName:String,
        isDebug: Boolean,
        enableUpdate: Boolean,
        bizPrefix: String
    ){
        this.application = application
        this.languageCode = languageCode
        this.packageName = packageName
        this.isDebug = isDebug
        this.enableUpdate = enableUpdate

        // The asset name comes from bizPrefix, or from appId and bizId when bizPrefix is empty; a
        // missing or unparsable file falls back to an all-empty config with no languages, so init
        // goes on instead of throwing.
        this.configInfo = try {
            InputStreamReader(application.assets.open(
                MultiLanguageFileUtils.getConfigFileName(bizPrefix.ifEmpty { MultiLanguageFileUtils.prefix(appId,bizId) })
            )).use { reader ->
                Gson().fromJson(reader, MultiLanguageConfig::class.java)
            }
        }catch (e:Exception){
            e.printStackTrace()
            MultiLanguageConfig("","","","","", emptyList())
        }

        SoraLog.i("配置参数为：" +
                "context:${application},appId:$appId,bizId:$bizId,languageCode:$languageCode,isDebug:$isDebug,enableUpdate:$enableUpdate,configInfo:${this.configInfo}"
        )

    }


    //初始化获取activity的ViewFactory
    private fun initViewFactory() {


        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // This callback exists only from API 29 (Q), so there injection runs before the
            // activity's own onCreate; older versions use onActivityCreated below, and the two
            // opposite version checks keep it from running twice.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityPreCreated(activity, savedInstanceState)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    injectFactory(activity)

                }
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    injectFactory(activity)

                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

        })
    }

    private fun injectFactory(activity: Activity) {

        if (activity is AppCompatActivity) {
            val className = activity.javaClass.name
            // Only activities whose class name contains packageName get the wrapper; an empty
            // packageName matches every class.
            if (className.contains(packageName)){
                // Wraps the inflater's current Factory2, or else the AppCompat delegate, which
                // implements that interface; with neither, the activity is left unchanged.
                val factory = activity.layoutInflater.factory2 ?: activity.delegate as? LayoutInflater.Factory2 ?: return
                try {
                    // Both private fields are overwritten by reflection, so inflation through
                    // either mFactory or mFactory2 goes through the wrapper; exceptions here are
                    // ignored.
                    var field = LayoutInflater::class.java.getDeclaredField("mFactory")
                    field.isAccessible = true
                    field[activity.layoutInflater] = MultiLanguageViewFactory(factory,this)
                    field = LayoutInflater::class.java.getDeclaredField("mFactory2")
                    field.isAccessible = true
                    field[activity.layoutInflater] = MultiLanguageViewFactory(factory,this)
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun initStringManager(bizPrefix: String){
        // A non-empty versionName picks the two URL builders that include the version, an empty
        // one picks the two without it; isDebug chooses between hostDebug and hostRelease.
        val supportVersion = configInfo.versionName.isNotEmpty()
        val host = if (isDebug) configInfo.hostDebug else configInfo.hostRelease
        val languageUrl = if (supportVersion) {
            MultiLanguageUrlUtils.generateWithAppVersionLangUrl(configInfo.versionName,host,configInfo.bizId,configInfo.appId,languageCode)
        }else {
            MultiLanguageUrlUtils.generateWithoutAppVersionLangUrl(host,configInfo.bizId,configInfo.appId,languageCode)
        }
        val versionUrl = if (supportVersion) {
            MultiLanguageUrlUtils.generateWithAppVersionVersionUrl(configInfo.versionName,host,configInfo.bizId,configInfo.appId,languageCode)
        }else {
            MultiLanguageUrlUtils.generateWithoutAppVersionVersionUrl(host,configInfo.bizId,configInfo.appId,languageCode)
        }
        SoraLog.i("supportVersion为：$supportVersion")
        SoraLog.i("languageCode为：$languageCode")
        SoraLog.i("languageUrl为：$languageUrl")
        SoraLog.i("versionUrl为：$versionUrl")


        // A code outside languageList is only logged; loading still goes ahead with it.
        if (!configInfo.languageList.contains(languageCode)){
            SoraLog.i("languageCode:$languageCode" + "不在languageList${configInfo.languageList}范围")
        }


        stringManager.init(
            application,
            bizPrefix.ifEmpty { MultiLanguageFileUtils.prefix(configInfo.appId,configInfo.bizId) },
            languageCode,
            configInfo.versionName,
            languageUrl,
            versionUrl,
            application.cacheDir.absolutePath,
            enableUpdate
        )
    }

    fun getLanguageCodeList(): List<String> {
        return configInfo.languageList
    }

    fun getCurrentLanguageCode(): String {
        return languageCode
    }

    /**
     * 支持运行中动态切换语言
     */
    fun updateSelectLanguage(
        languageCode: String,
        bizPrefix: String = "",
        resetAppCallback:(()->Unit)? = null
    ){
        // Rebuilds the URLs and calls init on the same string manager with the new code before the
        // callback runs; views already inflated keep the text they were given.
        this.languageCode = languageCode
        initStringManager(bizPrefix)
        resetAppCallback?.invoke()
    }

    @JvmOverloads
    operator fun get(id: String, defString: String = ""): String {
        return try {
            // Any exception from the string manager yields an empty string, not defString.
            stringManager.get(id, defString)
        } catch (e: Exception) {
            ""
        }
    }

    @JvmOverloads
    fun getFormatContent(
        id: String,
        vararg args: Any?,
        defString: String = "",
        placeholderRegex:String = "\\{%(\\d+)%\\}",
        replacementRegex:String = "%$1\\$\\s"
    ): String {
        return try {
            // The default regexes turn placeholders like {%1%} into format specifiers like %1$s,
            // so "Hi {%1%}" with argument "x" gives "Hi x". Because args is a vararg, defString
            // and the regexes must be passed by name; any failure, such as a missing argument,
            // returns an empty string.
            val formatStr = get(id, defString)
                .replace(Regex(placeholderRegex),replacementRegex)
            String.format(formatStr, *args)
        } catch (e: Exception) {
            ""
        }
    }
}
