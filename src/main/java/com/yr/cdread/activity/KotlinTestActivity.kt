/*
 * Activity that only inflates the activity_kotlin_test layout on creation and has no behavior of
 * its own.
 */
package com.yr.cdread.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.yr.qmzs.R

class KotlinTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_test)
    }
}
