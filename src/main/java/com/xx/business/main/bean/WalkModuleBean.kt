/*
 * Serializable holder carrying only an integer view type, zero by default.
 */
package com.xx.business.main.bean

import java.io.Serializable

data class WalkModuleBean(
    var viewType: Int =0
): Serializable
