/*
 * A shared click handler that throws a NullPointerException on every click.
 */
package com.yr.cdread.activity

import android.view.View

object CassClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        throw NullPointerException()
    }
}
