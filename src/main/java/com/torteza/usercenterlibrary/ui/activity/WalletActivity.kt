/*
 * Shows the wallet layout and finishes when its back text is tapped.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.os.Bundle

import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.usercenterlibrary.R
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 我的钱包: the title bar with its back button.
 */
class WalletActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        // mBackTv is looked up in the content view, so this must follow setContentView.
        mBackTv.setOnClickListener { finish() }
    }
}
