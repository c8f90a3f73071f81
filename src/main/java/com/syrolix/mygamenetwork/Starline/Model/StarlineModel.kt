/*
 * Describes one Starline game with its open time, statuses and result, all held as strings.
 */
package com.syrolix.mygamenetwork.Starline.Model

class StarlineModel(
    val gameid: String,
    val gamename: String,
    val open_time: String,
    val game_status: String,
    val market_status: String,
    val result: String,
    val open_result_status: String
)
