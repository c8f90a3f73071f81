/*
 * Holds one game's listing: its names, open time and label, three status fields and its result,
 * all as Strings.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Model

class GalidesawarModel(
    val gameid: String,
    val gamename: String,
    val name_hindi: String,
    val open_time: String,
    val opentime_label: String,
    val game_status: String,
    val market_status: String,
    val open_result_status: String,
    val result: String
)
