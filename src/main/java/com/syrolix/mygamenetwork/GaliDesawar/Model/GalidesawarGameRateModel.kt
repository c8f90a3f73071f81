/*
 * Holds one game-type rate entry, with value and rate stored as Strings.
 */
package com.syrolix.mygamenetwork.GaliDesawar.Model

class GalidesawarGameRateModel(
    val id: String,
    val game_type: String,
    val value: String,
    val rate: String
)
