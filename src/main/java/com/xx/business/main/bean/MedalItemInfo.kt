/*
 * Serializable medal entry holding an image string and a grey value defaulting to "0".
 */
package com.xx.business.main.bean

import java.io.Serializable

data class MedalItemInfo(
    var img: String = "",
    var grey: String = "0"
) : Serializable
