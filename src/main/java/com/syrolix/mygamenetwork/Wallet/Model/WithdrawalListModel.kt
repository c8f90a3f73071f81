package com.syrolix.mygamenetwork.Wallet.Model

/**
 * One request of user-wallet-get-withdrawal-list.
 */
class WithdrawalListModel(
    val id: String,
    val withdrawal_id: String,
    val withdraw_amount: String,
    val withdraw_status: String,
    val payment_note: String,
    val withdraw_date: String,
    val withdraw_time: String
)
