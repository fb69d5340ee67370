/*
 * A Single source that fetches a URL with Jsoup, blocking the subscribing thread, and emits the
 * page body's HTML as a String.
 */
package com.yr.cdread.activity

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import org.jsoup.Jsoup

class PageFetchSource(private val url: String) : SingleOnSubscribe<Any> {

    override fun subscribe(emitter: SingleEmitter<Any>) {
        val doc = Jsoup.connect(url).get()
        emitter.onSuccess(doc.body().html())
    }
}
