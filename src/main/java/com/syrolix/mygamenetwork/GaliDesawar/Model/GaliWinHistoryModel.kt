/*
 * Holds one win-history record, with the amount, date and time all kept as Strings.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Model

class GaliWinHistoryModel(
    val win_id: String,
    val win_message: String,
    val win_amount: String,
    val win_referenceno: String,
    val win_date: String,
    val win_time: String,
    val win_datetime: String
)
