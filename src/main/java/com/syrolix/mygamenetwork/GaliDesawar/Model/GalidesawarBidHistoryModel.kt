/*
 * Holds one bid-history record; the amount, date and time are all plain Strings.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Model

class GalidesawarBidHistoryModel(
    val bid_id: String,
    val bid_text: String,
    val bid_amount: String,
    val bid_refid: String,
    val bid_date: String,
    val bid_time: String,
    val bid_datetime: String
)
