package com.melsaro.mobilepoker.app_compose.compose.shared.ui.webview

/**
 * An object that a page's scripts call, under its global name.
 */
interface JavaScriptCallback {
    val name: String
}
