package com.syrolix.mygamenetwork.Wallet.Model

/**
 * One transaction of user-wallet-getdata; trxn_type is "credit" or "debit".
 */
class HistoryModel(
    val id: String,
    val amount: String,
    val trxn_type: String,
    val trxn_status: String,
    val trxn_note: String,
    val txn_ref: String,
    val bid_date: String,
    val bid_time: String
)
