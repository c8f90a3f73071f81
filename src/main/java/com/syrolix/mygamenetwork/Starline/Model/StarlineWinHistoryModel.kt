/*
 * Holds one Starline win record: message, amount, reference number and date and time fields, all
 * strings.
 */
package com.syrolix.mygamenetwork.Starline.Model

class StarlineWinHistoryModel(
    val win_id: String,
    val win_message: String,
    val win_amount: String,
    val win_referenceno: String,
    val win_date: String,
    val win_time: String,
    val win_datetime: String
)
