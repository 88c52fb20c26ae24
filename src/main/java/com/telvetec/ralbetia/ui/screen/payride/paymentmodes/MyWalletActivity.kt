package com.telvetec.ralbetia.ui.screen.payride.paymentmodes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.RalbetiaApp
import com.telvetec.ralbetia.ui.activity.BaseActivity
import com.telvetec.ralbetia.ui.screen.wallet.WalletFragment

/**
 * The wallet screen opened from a payment mode, to buy credit or manage cards during a payment.
 */
class MyWalletActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, MyWalletActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The title and up arrow are set only when the action bar exists.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.navigation_wallet)
        // The payment provider is given this activity before the wallet is loaded.
        RalbetiaApp.appPaymentProvider.setContext(this)

        // Only on first creation; after recreation the restored fragment stays and no second one
        // is added.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, WalletFragment.newInstance()).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Payment screens started from the wallet report back here, so the provider gets their
        // request code and data.
        RalbetiaApp.appPaymentProvider.onActivityResult(requestCode, data)
    }
}
