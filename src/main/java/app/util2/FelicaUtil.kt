/*
 * Keeps one lazily created instance that runs at most one registration check at a time and
 * forwards its outcome to the app channel as a boolean flag. doFelicaRegisterCheck first reads a
 * boolean from shared preferences and, if it is false, reports right away. Otherwise, unless a
 * check is already active, it reuses or creates a FelicaRegisterCheckTask, observes its LiveData
 * through the given owner, and starts it. isActivated is the shared guard: it is set when a check
 * starts and cleared when a result arrives or the owner is destroyed.
 */
package app.util2

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.log.Logger
import com.ixvano.android.dpoint.application.DpointAppInitializer
import felica.check.FelicaRegisterCheckTask
import felica.result.FelicaRegisterResult

class FelicaUtil private constructor() {
    private var registerTask: FelicaRegisterCheckTask? = null
    companion object {
        private val TAG = FelicaUtil::class.java.simpleName
        private var felicaDevicePrefKey = "flutter.key.applicationControl.felicaDevice"
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads of instance get the
         * same object.
         */
        private val instanceLazy = lazy {
            createInstance()
        }
        val instance: FelicaUtil
            get() = instanceLazy.value

        private fun createInstance():FelicaUtil{
            return FelicaUtil()
        }

        private fun notifyResult(felicaUtil: FelicaUtil, result: Any?){
            val registerResult = result as? FelicaRegisterResult
            // The flag is true for any result other than FELICA_REGISTERED, including null or an
            // object that is not a FelicaRegisterResult. With a null channel the send is skipped,
            // but the guard below is still cleared.
            DpointAppInitializer.channel?.sendFelicaRegisterFlag(registerResult != FelicaRegisterResult.FELICA_REGISTERED)

            felicaUtil.isActivated = false
        }

    }


    private var isActivated: Boolean = false

    private val resultObserver = Observer<Any?>{
        notifyResult(this, it)
    }

    /**
     * Added once per owner (a lifecycle keeps one entry per observer). The result observer goes
     * away with the owner, so the guard is cleared here.
     */
    private val destroyObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                isActivated = false
            }
        }
    }

    fun doFelicaRegisterCheck(isRelease: Boolean, context: Context, lifecycleOwner: LifecycleOwner){
        Logger.info("doFelicaRegisterCheck ---lifecycleOwner=${lifecycleOwner}",tag = "dpoint DpointFelicaPlugin FelicaUtil")
        val sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        if(sharedPreferences.getBoolean(felicaDevicePrefKey,false)){
            if(isActivated.not()){
                // The task is built once with the first caller's context and then reused, so later
                // context arguments are not passed to it.
                if(null == registerTask){
                    registerTask = FelicaRegisterCheckTask(context)
                }

                registerTask?.resultLiveData?.observe(lifecycleOwner,resultObserver)
                // The destroy observer clears the guard, so a check whose owner dies before a
                // result arrives does not block later calls.
                lifecycleOwner.lifecycle.addObserver(destroyObserver)
                registerTask?.checkFelicaRegister(isRelease)
                isActivated = true
            }
        }else{
            Logger.info("felica is no available",tag = "dpoint DpointFelicaPlugin FelicaUtil")
            // The observer is called directly with null, which notifyResult turns into a true flag
            // and a cleared guard.
            this.resultObserver.onChanged(null)
        }
    }
}
