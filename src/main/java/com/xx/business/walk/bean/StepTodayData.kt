/*
 * Serializable holder for distance, calorie and step_time, defaulting to zero or empty.
 */
package com.xx.business.walk.bean

import java.io.Serializable

data class StepTodayData(
    var distance: Double = 0.0,
    var calorie: Double = 0.0,
    var step_time: String = ""
) : Serializable
