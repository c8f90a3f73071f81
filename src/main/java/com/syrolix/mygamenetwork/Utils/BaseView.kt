/*
 * Contract for red and green short messages; BaseActivity implements both.
 */
package com.syrolix.mygamenetwork.Utils

interface BaseView {
    fun showSnackBarRed(msg : String)

    fun showSnackBarGreen(msg : String)
}
