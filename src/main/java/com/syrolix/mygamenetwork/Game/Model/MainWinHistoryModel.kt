/*
 * One win history entry, with every field kept as a plain string.
 */
package com.syrolix.mygamenetwork.Game.Model

class MainWinHistoryModel (
    val win_id:String,
    val win_message:String,
    val win_amount:String,
    val win_referenceno:String,
    val win_date:String,
    val win_time:String,
    val win_datetime:String
)
