package com.xy.calendar.weeks.api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies each host sets and sends them back to it, for as long as the process lives.
 */
object WeekCookieClass {
    private val store = HashMap<String, MutableList<Cookie>>()

    val cookieJar: CookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(store) {
                val kept = store.getOrPut(url.host) { mutableListOf() }
                kept.removeAll { old -> cookies.any { it.name == old.name } }
                kept.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            synchronized(store) {
                val now = System.currentTimeMillis()
                return store[url.host].orEmpty().filter { it.expiresAt > now && it.matches(url) }
            }
        }
    }
}
