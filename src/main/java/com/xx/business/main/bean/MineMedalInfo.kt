/*
 * Serializable medal summary: unclaimed and total counts kept as strings, plus an optional icon
 * list.
 */
package com.xx.business.main.bean

import java.io.Serializable

data class MineMedalInfo(
    var unclaimed_num: String = "0",
    var total_num: String = "0",
    var new_ach_icon_mini: List<String>? = null
) : Serializable
