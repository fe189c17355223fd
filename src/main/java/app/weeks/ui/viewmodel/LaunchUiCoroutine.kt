/*
 * Runs the block directly in the caller's coroutine with scope as receiver, launching nothing new.
 */
package app.weeks.ui.viewmodel

import kotlinx.coroutines.CoroutineScope

private suspend fun LaunchUiCoroutine(
    scope: CoroutineScope,
    block: suspend CoroutineScope.() -> Unit
) {
    scope.block() // 执行传入的挂起扩展函数
}
