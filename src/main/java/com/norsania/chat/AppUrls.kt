package com.norsania.chat

/**
 * App-wide URL configuration. BASE_URL, WS_URL and the HTTPS deep-link
 * patterns are all derived from DOMAIN.
 */
object AppUrls {
    /** Bare apex domain — no scheme, no path. */
    const val DOMAIN: String = "app.example"

    /** HTTPS origin used by deep-link helpers below. */
    const val BASE_URL: String = "https://$DOMAIN"

    /**
     * WebSocket endpoint (note: secure `wss://`). With the system property `norsania.server` set
     * (e.g. http://127.0.0.1:43210) it is that host's /ws (ws://127.0.0.1:43210/ws).
     */
    val WS_URL: String
        get() = System.getProperty("norsania.server")?.replaceFirst("http", "ws")?.plus("/ws") ?: "wss://$DOMAIN/ws"

    /** Public APK download. */
    const val DOWNLOAD_URL: String = "$BASE_URL/downloads/meen.apk"

    /** Privacy-policy page. */
    const val PRIVACY_URL: String = "$BASE_URL/privacy"

    /** Hosted invite landing (HTTPS). */
    const val INVITE_DEEP_LINK_PATTERN: String = "$BASE_URL/invite/{code}"

    /** Custom-scheme invite pattern, path form. */
    const val INVITE_APP_LINK_PATTERN: String = "meen://join/{code}"

    /** Custom-scheme invite pattern, query form. */
    const val INVITE_APP_QUERY_PATTERN: String = "meen://join?code={code}"

    /** Hosted whisper link pattern (HTTPS). */
    const val WHISPER_DEEP_LINK_PATTERN: String = "$BASE_URL/u/{slug}?ct={ct}&tid={tid}"

    /** Custom-scheme whisper pattern. */
    const val WHISPER_APP_LINK_PATTERN: String = "meen://u/{slug}?ct={ct}&tid={tid}"

    /** Build a concrete invite URL (HTTPS). Use when generating QR codes. */
    fun inviteUrl(code: String): String = "$BASE_URL/invite/$code"

    /** Build a concrete whisper URL. Use when generating QR codes. */
    fun whisperUrl(slug: String): String = "$BASE_URL/u/$slug"
}
