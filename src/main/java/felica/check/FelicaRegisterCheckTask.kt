/*
 * Runs a one-shot check of whether the chip holds the expected registration data and publishes a
 * FelicaRegisterResult through resultLiveData. checkFelicaRegister connects to the chip service
 * with this object as the listener. onConnected then asks FelicaManager to activate, and the
 * activation result arrives later through finished or errorOccurred. finished opens the chip,
 * selects, reads the result, then closes, inactivates and disconnects. The failure paths
 * disconnect and post FELICA_UNDERFIND.
 */
package felica.check

import android.content.Context
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import com.felicanetworks.mfc.AppInfo
import com.felicanetworks.mfc.FelicaEventListener
import dpoint.felica.FelicaManager
import dpoint.felica.FelicaServiceConnection
import felica.result.FelicaRegisterResult

class FelicaRegisterCheckTask(private val context: Context) :
    FelicaEventListener, FelicaServiceConnection.ConnectionListener {

    companion object {
        private val TAG = FelicaRegisterCheckTask::class.java.simpleName
    }

    private var isRelease: Boolean = false
    private var felicaController = FelicaServiceConnection(context)
    /**
     * Typed Any, so observers must cast the value; FelicaUtil uses a safe cast.
     */
    val resultLiveData: MutableLiveData<Any> = MutableLiveData()

    // setValue on the main thread, postValue from any other thread
    private fun postResult(data: Any) {
        // setValue delivers synchronously to active observers. postValue delivers later on the
        // main thread, and if it is posted twice before delivery, only the last value arrives.
        if (Looper.myLooper() == Looper.getMainLooper()){
            resultLiveData.value = data
        }else{
            resultLiveData.postValue(data)
        }
    }


    fun checkFelicaRegister(isRelease: Boolean) {
        // This must be stored before connect, because onConnected reads it asynchronously.
        this.isRelease = isRelease
        if (context == null) {
            throw IllegalArgumentException("context is Null.")
        }
        try {
            felicaController.setListener(this)
            felicaController.connect()
        } catch (e: Exception) {
            Logger.info("${TAG}.checkFelicRegister: ${e.message}\n${e.stackTraceToString()}",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
            // A failure to disconnect is swallowed here so the failure result is still posted.
            try {
                felicaController.disconnect()
            } catch (e: Exception) {

            }
            postResult(FelicaRegisterResult.FELICA_UNDERFIND)
        }
    }

    override fun onConnected() {
        Logger.info("Felica Service Connect Async Success.",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
        // On success nothing is posted here; the result comes later through finished or
        // errorOccurred on this listener.
        if (FelicaManager.instance.activateFelica(isRelease, context, this)) {
        } else {
            Logger.info("${TAG}.onFelicaServiceConnected: Activate Async Failed...",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
            try {
                felicaController.disconnect()
            } catch (e: Exception) {
                Logger.info("${TAG}.onConnected: disconnected() failure.\n${e.stackTraceToString()}",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
            }
            postResult(FelicaRegisterResult.FELICA_UNDERFIND)
        }
    }

    override fun errorOccurred(id: Int, msg: String?, otherAppInfo: AppInfo?) {
        var result: String = ""
        // The text is used only for the log. For example, id 7 with msg "busy" and pid 123 logs
        // "Felica#errorOccurred:FeliCa Chip is used by other application(PID:123) error
        // detail:busy".
        when (id) {
            1 -> {
                result += "unknown error "
            }
            3 -> {
                result += "HTTP error "
            }
            4 -> {
                result += "valid permits not found "
            }
            7 -> {
                result += "FeliCa Chip is used by other application(PID:${otherAppInfo?.pid ?: ""}) "
            }
            8 -> {
                result += "MFC version is too old  "
            }
            9 -> {
                result += "MFC utility version is too old "
            }
            else -> {
                result += "unexpected error "
            }
        }

        result = "Felica#errorOccurred:${result}"
        result = "${result}error detail:${msg ?: "null"}"
        Logger.info("$TAG.errorOccurred: result -> $result",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")

        // A failed inactivation is only logged; the disconnect and the post still happen.
        if (!FelicaManager.instance.inactivateFelica()) {
            Logger.info("$TAG.errorOccurred: inactivateFelica() failed.",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
        }
        try {
            felicaController.disconnect()
        } catch (e: Exception) {
            Logger.info("${TAG}.errorOccurred: disconnected() failure.\n${e.stackTraceToString()}",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
        }

        postResult(FelicaRegisterResult.FELICA_UNDERFIND)
    }

    override fun finished() {
        // This default is kept if open or select fails, so checkDpointData's value is used only
        // when both succeed.
        var result = FelicaRegisterResult.FELICA_UNDERFIND

        if (FelicaManager.instance.openFelica()) {
            if (FelicaManager.instance.selectInternal()) {
                result = FelicaManager.instance.checkDpointData()
            }
            // Close runs whenever open succeeded, even if select failed.
            if (!FelicaManager.instance.closeFelica()) {
                Logger.info("$TAG.finished: Felica#close() failed.",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
            }
        }
        // Teardown runs in the order close, inactivate, disconnect, with each failure only logged.
        // The result is posted last.
        if (!FelicaManager.instance.inactivateFelica()) {
            Logger.info("$TAG.finished: Felica#inactivateFelica() failed.",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
        }
        try {
            felicaController.disconnect()
        } catch (e: Exception) {
            Logger.info("$TAG.finished: Felica#disconnected() failure.",tag = "dpoint DpointFelicaPlugin FelicaRegisterCheckTask")
        }

        postResult(result)
    }
}
