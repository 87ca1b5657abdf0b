/*
 * Shows a MessageFragment in the dialog layout and passes it the "message" extra from the
 * launching intent.
 */
package com.ixvano.android.sydador.sdk.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import dialog.MessageFragment
import app.sydador.ad.LayoutIds

class SydadorDialogActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.dialogActivity)
        // After recreation the fragment manager restores the fragment it already had, so adding
        // one again would give two.
        if (savedInstanceState != null) return
        val fra = supportFragmentManager.beginTransaction()
        val args = Bundle()
        val fragment: Fragment = MessageFragment()
        args.putString("message", intent.getStringExtra("message"))
        fragment.arguments = args
        // Added without a container id or tag.
        fra.add(fragment, null)
        fra.commit()
    }

    companion object
}
