/*
 * Shows a message alert: on first creation it reads the "message" extra from the launching intent
 * and adds a MessageDialogFragment that carries it as an argument.
 */
package jp.ne.d2c.sydador.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import core.Layouts
import dialog.MessageDialogFragment

/**
 * メッセージをアラートで表示するActivity
 */
class SydadorDialogActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layouts.activitySydadorDialog)
        // On recreation the fragment manager restores the dialog already added, so adding another
        // here would show it twice.
        if (savedInstanceState != null) return

        // アラートを表示する
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        val args = Bundle()
        val fragment: Fragment = MessageDialogFragment()
        val message: String? = intent.getStringExtra("message")
        args.putString("message", message)
        fragment.setArguments(args)
        // The fragment is added with no container and a null tag, so it gets no slot in the
        // layout.
        transaction.add(fragment, null)
        transaction.commit()
    }

    companion object
}
