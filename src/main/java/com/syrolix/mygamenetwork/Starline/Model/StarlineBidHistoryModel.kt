/*
 * Holds one placed Starline bid as received, every field kept as a string.
 */
package com.syrolix.mygamenetwork.Starline.Model

class StarlineBidHistoryModel(
    val bid_id: String,
    val bid_text: String,
    val bid_amount: String,
    val bid_refid: String,
    val bid_date: String,
    val bid_time: String,
    val bid_datetime: String
)
