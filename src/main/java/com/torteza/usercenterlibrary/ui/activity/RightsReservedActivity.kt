/*
 * Shows the static rights-reserved layout; tapping the back view closes the screen, and there is
 * no other state or data.
 */
package com.torteza.usercenterlibrary.ui.activity

import android.os.Bundle
import android.view.View

import com.torteza.baselibrary.ui.activity.BaseActivity
import com.torteza.usercenterlibrary.R
import kotlinx.android.synthetic.main.activity_rights_reserved.*

class RightsReservedActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rights_reserved)
        setListener()
    }

    private fun setListener(){
        // The back view is the only listener; finishing returns to whichever screen opened this
        // one.
        mBackTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
    }
}
