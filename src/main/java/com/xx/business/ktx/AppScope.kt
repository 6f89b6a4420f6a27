package com.xx.business.ktx

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * 应用级全局协程作用域
 */
val appScope = CoroutineScope(SupervisorJob())
