package com.norsania.chat

/**
 * Client-side profanity filter. It inspects the *whole* input (not just
 * individual words) and catches common evasions:
 *
 *  • Arabic tashkeel / kashida / alef-hamza / ta-marbuta folding
 *  • Separator-spaced slurs:  "ف ا ك"  →  "فاك"
 *  • Transliterated Egyptian slang:  "sharmota"
 *  • Leet-speak:  "5harmota" → "sharmota"
 */
object ProfanityFilter {

    /** Latin / transliterated slurs matched as substrings (raw or de-leeted form). */
    private val LATIN = listOf(
        "fuck", "fuk", "fuc", "motherfuck", "fucker", "fucking",
        "shit", "bullshit", "bitch", "biatch", "bastard", "asshole", "dickhead",
        "dick", "cock", "pussy", "cunt", "twat", "whore", "slut", "wanker", "jerkoff",
        "blowjob", "handjob",
        "nigger", "nigga", "faggot", "fagot", "retard",
        "rape", "rapist", "porn", "pornhub", "xxx", "sex", "anal", "boobs", "tits",
        "titties", "penis", "vagina", "cum", "jizz", "orgasm", "horny", "milf",
        // Egyptian transliterations
        "sharmota", "sharmoota", "sharmout", "gahba", "kahba", "2ahba",
        "manyak", "menyak", "metnak", "kos", "kuss", "zeb", "tiz", "khara", "neek",
        "nik", "ars", "3ars", "khawal", "5awal", "kelb"
    )

    /** Arabic slurs / sexual / insult terms — Latin-free substring match (already folded). */
    private val ARABIC = listOf(
        "نيك", "ينيك", "متناك", "منيوك", "منيك", "نياك", "نايك",
        "كس", "كسم", "كسمك", "كساس", "زب", "زبي", "زبر",
        "طيز", "طياز", "خرا", "خره", "خري", "خرايه",
        "شرموط", "شرموطه", "قحب", "قحبه", "عرص", "معرص",
        "خول", "لوطي", "منيوكه", "عاهره", "داعر", "زاني", "زانيه",
        "لبوه", "عير", "كلب", "حقير", "وسخه", "زباله", "سكس", "اباحي",
        "عاري", "عاريه", "مفلس"
    )

    /** Fold Arabic letter *variants* to one form so one blacklist entry covers all spellings. */
    private fun foldArabic(input: String): String {
        // ARABIC entries must be written in this folded form (ه not ة, ا not أ) or they can never
        // match.
        val sb = StringBuilder(input.length)
        for (ch in input) {
            when (ch) {
                in '\u064B'..'\u0652', '\u0670', '\u0640' -> Unit // tashkeel + tatweel
                'أ', 'إ', 'آ', 'ٱ' -> sb.append('ا')
                'ة' -> sb.append('ه')
                'ى' -> sb.append('ي')
                'ؤ', 'ئ' -> sb.append('ء')
                else -> sb.append(ch)
            }
        }
        return sb.toString()
    }

    /** Map common leet / symbol substitutions to letters (applied AFTER Arabic folding). */
    private fun deLeet(input: String): String {
        val sb = StringBuilder(input.length)
        for (ch in input) {
            val mapped = when (ch) {
                '0' -> 'o'
                '1' -> 'i'
                '3' -> 'e'
                '4', '@' -> 'a'
                '5', '$' -> 's'
                '7' -> 't'
                else -> ch
            }
            sb.append(mapped)
        }
        return sb.toString()
    }

    /** Lower-case, fold Arabic, and strip every non-letter so separators can't hide a word. */
    private fun compact(input: String): String {
        // Lowercasing first lets Latin capitals pass the a-z check. Folding already drops
        // tashkeel, so the kept range only needs U+0621..U+064A; e.g. "ف ا ك" packs to "فاك".
        val folded = foldArabic(input.lowercase())
        val sb = StringBuilder(folded.length)
        for (ch in folded) {
            // Keep a-z, 0-9, and the Arabic block (U+0621..U+064A after folding).
            val keep = (ch in 'a'..'z') || (ch in '0'..'9') || (ch >= '\u0621' && ch <= '\u064A')
            if (keep) sb.append(ch)
        }
        return sb.toString()
    }

    /** True if [text] contains a known slur/profanity in any obfuscated form. */
    fun containsProfanity(text: String): Boolean {
        if (text.isBlank()) return false
        val packed = compact(text)
        // Input made only of spaces, punctuation or emoji packs to empty and is never flagged.
        if (packed.isEmpty()) return false
        // Digits survive compact, so "5harmota" becomes "sharmota" here.
        val packedDeleet = deLeet(packed)
        // Entries of up to four letters ("كس", "ars", "cum", "anal") also sit inside ordinary words
        // and across the joins of packed words ("عكس", "cars", "document", "analysis"), so they
        // count only as a whole word; longer entries match anywhere in the packed text.
        val words = words(text)
        fun found(entry: String, vararg forms: String) =
            if (entry.length <= 4) words.any { it == entry || deLeet(it) == entry }
            else forms.any { it.contains(entry) }
        ARABIC.any { found(it, packed) }.let { if (it) return true }
        // The raw packed form is checked too because entries like "2ahba", "3ars" and "5awal"
        // contain digits that deLeet would rewrite.
        return LATIN.any { found(it, packed, packedDeleet) }
    }

    /** The packed words of [input]; a spaced-out run of single letters ("ك س") is one word. */
    private fun words(input: String): List<String> {
        val words = mutableListOf<String>()
        var spelling = false
        for (w in input.split(Regex("\\s+")).map(::compact).filter { it.isNotEmpty() }) {
            if (w.length == 1 && spelling) words[words.lastIndex] += w else words += w
            spelling = w.length == 1
        }
        return words
    }
}
