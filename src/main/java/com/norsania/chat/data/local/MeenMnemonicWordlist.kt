/*
 * Holds a fixed, ordered list of lowercase words in which a word's value is its position. When
 * first loaded, it checks that there are exactly 256 entries and no repeats, so each byte value
 * maps to one word and each word maps back to one index.
 */
package com.norsania.chat.data.local

/** The 256-word Meen list; a word's index fits in one byte. */
object MeenMnemonicWordlist {

    /**
     * A word's index is just its position in this list, so reordering, inserting or removing an
     * entry changes the word for every later index; for example, index 0 is "able" and index 7 is
     * "adopt".
     */
    val WORDS: List<String> = listOf(
        "able", "acid", "acorn", "acre", "actor", "add", "admit", "adopt",
        "adult", "again", "agent", "agree", "ahead", "aim", "air", "alarm",
        "album", "alert", "alien", "alley", "ally", "alone", "alpha", "alter",
        "amber", "amend", "amount", "anchor", "angel", "ankle", "anvil", "apart",
        "apple", "april", "arch", "argue", "arm", "army", "arrow", "art",
        "ash", "ask", "aspen", "atom", "attic", "august", "aunt", "auto",
        "avail", "avian", "awake", "aware", "away", "axis", "badge", "bag",
        "bake", "balm", "band", "bank", "bar", "barn", "base", "bash",
        "basic", "bat", "bath", "beach", "beam", "bear", "beat", "bed",
        "bee", "bell", "belt", "bench", "best", "beta", "big", "bike",
        "bind", "bird", "birth", "bit", "bite", "black", "blade", "blame",
        "blank", "blast", "blaze", "bless", "blind", "block", "blood", "bloom",
        "blow", "blue", "blur", "board", "boat", "body", "boil", "bold",
        "bone", "book", "boost", "boot", "born", "boss", "bottom", "bow",
        "box", "boy", "brain", "brand", "brave", "bread", "break", "breath",
        "brick", "bridge", "brief", "bring", "broad", "broke", "bronze", "brook",
        "brown", "brush", "build", "bulb", "bull", "bunch", "bus", "bush",
        "busy", "butter", "cable", "cactus", "cage", "cake", "calm", "camp",
        "candy", "cane", "canon", "canyon", "cap", "cape", "captain", "car",
        "card", "care", "cargo", "carrot", "carry", "cart", "case", "cash",
        "cast", "cat", "catch", "cattle", "cause", "cave", "cedar", "cell",
        "cement", "cent", "chair", "chalk", "chance", "change", "chant", "chaos",
        "chapel", "charm", "chase", "chat", "check", "cheek", "cheer", "cheese",
        "cherry", "chest", "chick", "child", "chime", "chin", "chip", "chord",
        "chorus", "chosen", "chrome", "cider", "cigar", "circle", "cite", "city",
        "civil", "clam", "clap", "claw", "clay", "clean", "clear", "clerk",
        "click", "cliff", "climb", "clip", "clock", "cloth", "cloud", "clover",
        "clown", "club", "coach", "coast", "coat", "cobra", "coca", "cocoa",
        "coffee", "coin", "cold", "colt", "comet", "comfort", "comic", "commit",
        "compass", "concert", "conduct", "confess", "copper", "coral", "cord", "corn",
        "couch", "cousin", "cover", "crack", "craft", "crane", "crash", "crazy",
        "cream", "creek", "crest", "crew", "crib", "cricket", "crisp", "crop",
    )

    /**
     * Runs once, on the object's first access. If either check fails, require throws
     * IllegalArgumentException and that first access fails, so a bad list shows up immediately
     * rather than at some later lookup.
     */
    init {
        // Exactly 256 entries gives indices 0 through 255, which covers every unsigned byte value
        // with no gaps.
        require(WORDS.size == 256) { "wordlist must be 256 entries (have ${WORDS.size})" }
        // Building a set drops repeats, so a smaller set means two entries share a word, and that
        // word would map back to more than one index.
        require(WORDS.toSet().size == WORDS.size) { "wordlist has duplicates" }
    }
}
