/*
 * Click handler that dismisses the dialog it was given when constructed.
 */
package com.yr.cdread.activity

import android.view.View
import com.yr.cdread.pop.SingCommonDialog

class DismissClickListener(private val dialog: SingCommonDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
