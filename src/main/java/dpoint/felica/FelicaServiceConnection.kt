/*
 * Binds to the Felica service, hands the bound instance to FelicaManager and then notifies the
 * optional listener. connect must run first; the system later calls onServiceConnected with the
 * binder. The bound flag lets connect and disconnect each run only once per binding. When the
 * service is lost, FelicaManager's instance is cleared but the flag is left as it is.
 */
package dpoint.felica

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.annotation.UiThread

import com.felicanetworks.mfc.Felica

class FelicaServiceConnection(private val context: Context?) : ServiceConnection {

    interface ConnectionListener {
        @UiThread
        fun onConnected()
    }

    private var listener: ConnectionListener? = null
    /**
     * Becomes true once bindService succeeds; disconnect unbinds only while this is
     * true.
     */
    private var bound: Boolean = false

    companion object {
        private val TAG = FelicaServiceConnection::class.java.simpleName
    }

    @Throws(Exception::class)
    fun connect() {
        if (context == null) {
            throw IllegalArgumentException("connect error:Context is not set.")
        }

        // Repeated connect calls return here, so the service is bound at most once until
        // disconnect.
        if (bound) {
            return
        }

        val service = Intent()
        service.setClass(context, Felica::class.java)
        // BIND_AUTO_CREATE starts the service if needed; on a false result the flag stays false,
        // so a later connect can try again.
        if (!context.bindService(service, this, Context.BIND_AUTO_CREATE)) {
            throw Exception("connect error:Context#bindService() failed.")
        }
        bound = true

    }

    @Throws(Exception::class)
    fun disconnect() {
        val context = this.context
                ?: throw Exception("connect error:Context is not set.")
        if (!bound) {
            return
        }
        context.unbindService(this)
        bound = false
    }

    fun setListener(listener: ConnectionListener?) {
        this.listener = listener
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The cast throws ClassCastException if the service returns any other binder type.
        val binder = service as Felica.LocalBinder
        val felica = binder.instance
        FelicaManager.instance.setFelica(felica)
        bound = true

        // The listener runs only after FelicaManager holds the instance, so onConnected can use
        // it.
        listener?.onConnected()
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // The bound flag stays true here, so disconnect still unbinds after the service is lost.
        FelicaManager.instance.setFelica(null)
    }

}
