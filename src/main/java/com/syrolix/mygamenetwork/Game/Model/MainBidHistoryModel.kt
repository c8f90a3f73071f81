/*
 * One bid history entry; every field is held as a string.
 */
package com.syrolix.mygamenetwork.Game.Model

class MainBidHistoryModel(
    val bid_id:String,
    val bid_text:String,
    val bid_amount:String,
    val bid_refid:String,
    val bid_date:String,
    val bid_time:String,
    val bid_datetime:String
)
