/*
 * Gives each subclass activity short red or green messages pinned to the top of the screen, plus a
 * progress dialog. showLoading and hideLoading share the one progressDialog field, so a second
 * showLoading replaces the first dialog rather than stacking it.
 */
package com.syrolix.mygamenetwork.Utils

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.syrolix.mygamenetwork.R

abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Null until the first showLoading and kept after dismissal, so isShowing, not null, tells
     * whether a dialog is up.
     */
    var progressDialog: Dialog? = null

    override fun showSnackBarRed(msg: String) {
        val snackbar =
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                .setBackgroundTint(resources.getColor(R.color.red))
        val snackbarView = snackbar.view
        // The cast assumes the snackbar's view has FrameLayout parameters; gravity TOP then moves
        // the bar from the bottom edge to the top.
        val layoutParams = snackbarView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        snackbarView.layoutParams = layoutParams
        snackbar.show()

    }

    override fun showSnackBarGreen(msg: String)
    {
        val snackbar =
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT)
                .setBackgroundTint(resources.getColor(R.color.green))
        val snackbarView = snackbar.view
        val layoutParams = snackbarView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        snackbarView.layoutParams = layoutParams
        snackbar.show()
    }

    fun showLoading() {
        // Skips the dialog while the activity is finishing, when showing a new window could fail.
        if (isFinishing) return
        // A dialog still showing is dismissed first, so that none is left without a reference.
        hideLoading()
        progressDialog = Dialog(this)
        progressDialog!!.show()
        if (progressDialog!!.window != null) {
            progressDialog!!.window!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // setCanceledOnTouchOutside(false) stops taps outside from closing the dialog, but the
        // back key can still cancel it.
        progressDialog!!.setContentView(R.layout.progress_dialog)
        progressDialog!!.setCanceledOnTouchOutside(false)
    }

    fun hideLoading() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

}
