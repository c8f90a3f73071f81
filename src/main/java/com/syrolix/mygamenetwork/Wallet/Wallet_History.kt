/*
 * Hosts the wallet history screen: a ViewPager with three fragment pages for all history, deposits
 * and withdrawals, linked to a TabLayout, plus a back button that closes the activity.
 */
package com.syrolix.mygamenetwork.Wallet

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.syrolix.mygamenetwork.R

class Wallet_History : AppCompatActivity() {
    private lateinit var backbtn: ImageView
    private lateinit var pager: ViewPager
    private lateinit var tab: TabLayout
    private lateinit var bar: Toolbar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_history)
        backbtn = findViewById(R.id.backbtn)
        pager = findViewById(R.id.viewpager)
        tab = findViewById(R.id.tab)

        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(Wallet_All_History(), "ALL")
        adapter.addFragment(Wallet_Deposits_History(), "DEPOSITS")
        adapter.addFragment(Wallet_Withdrawal_History(), "WITHDRAWALS")
        // setupWithViewPager runs after the adapter is set and builds one tab for each page, using
        // the adapter's page titles, so all pages must be added first.
        pager.adapter = adapter
        tab.setupWithViewPager(pager)

        backbtn.setOnClickListener {
            finish()
        }
    }
}
