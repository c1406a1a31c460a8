/*
 * Gives each app icon a name tied to its drawable resource id, and defines dp sizes for icons
 * placed beside text. Screens can read either the capitalized properties or the camelCase getters.
 * Both return the same Int id, so the two names can be compared or swapped freely. The directional
 * set holds a subset of those ids, so a caller can check membership to decide whether to mirror an
 * icon in right-to-left layouts.
 */
package com.norsania.chat.ui.icons

import androidx.compose.ui.unit.dp
import com.norsania.chat.R

object MeenIcons {
    /**
     * Each value is a generated R id, not a drawable; of these, only Back, Forward, ArrowLeft,
     * ArrowRight, Reply and Send are listed in directional.
     */
    val Back: Int = R.drawable.ic_meen_back
    val Forward: Int = R.drawable.ic_meen_forward
    val ArrowLeft: Int = R.drawable.ic_meen_arrow_left
    val ArrowRight: Int = R.drawable.ic_meen_arrow_right
    val Search: Int = R.drawable.ic_meen_search
    val Person: Int = R.drawable.ic_meen_person
    val Bell: Int = R.drawable.ic_meen_bell
    val EyeOff: Int = R.drawable.ic_meen_eye_off
    val Info: Int = R.drawable.ic_meen_info
    val Image: Int = R.drawable.ic_meen_image
    val Send: Int = R.drawable.ic_meen_send
    val Shuffle: Int = R.drawable.ic_meen_shuffle
    val Plus: Int = R.drawable.ic_meen_plus
    val Lock: Int = R.drawable.ic_meen_lock
    val Settings: Int = R.drawable.ic_meen_settings
    val Edit: Int = R.drawable.ic_meen_edit
    val Moon: Int = R.drawable.ic_meen_moon
    val Copy: Int = R.drawable.ic_meen_copy
    val Trash: Int = R.drawable.ic_meen_trash
    val Flame: Int = R.drawable.ic_meen_flame
    val Poll: Int = R.drawable.ic_meen_poll
    val ChevronDown: Int = R.drawable.ic_meen_chevron_down
    val Reply: Int = R.drawable.ic_meen_reply
    val Close: Int = R.drawable.ic_meen_close
    val Check: Int = R.drawable.ic_meen_check
    val Mic: Int = R.drawable.ic_meen_mic
    val Globe: Int = R.drawable.ic_meen_globe
    val Mask: Int = R.drawable.ic_meen_mask
    val Link: Int = R.drawable.ic_meen_link
    val Share: Int = R.drawable.ic_meen_share
    val Qr: Int = R.drawable.ic_meen_qr
    val Key: Int = R.drawable.ic_meen_key
    val Shield: Int = R.drawable.ic_meen_shield
    val BellOff: Int = R.drawable.ic_meen_bell_off
    val Download: Int = R.drawable.ic_meen_download
    val Block: Int = R.drawable.ic_meen_block

    // camelCase names the screens read; each getter returns the id above.
    @get:JvmName("back") val back get() = Back
    /**
     * The JvmName is required because this getter and the Forward property would both compile to
     * getForward(), a JVM signature clash that stops the build; the same holds for every getter in
     * this group.
     */
    @get:JvmName("forward") val forward get() = Forward
    @get:JvmName("arrowRight") val arrowRight get() = ArrowRight
    @get:JvmName("person") val person get() = Person
    @get:JvmName("search") val search get() = Search
    @get:JvmName("plus") val plus get() = Plus
    @get:JvmName("info") val info get() = Info
    @get:JvmName("image") val image get() = Image
    @get:JvmName("edit") val edit get() = Edit
    @get:JvmName("flame") val flame get() = Flame
    @get:JvmName("check") val check get() = Check
    @get:JvmName("mask") val mask get() = Mask
    @get:JvmName("link") val link get() = Link
    @get:JvmName("key") val key get() = Key
    @get:JvmName("shield") val shield get() = Shield
    @get:JvmName("bellOff") val bellOff get() = BellOff
    @get:JvmName("download") val download get() = Download
    /** Older screens name the back chevron these ways; it is the Back icon. */
    val backChevron get() = Back
    /**
     * No JvmName is needed here, since no capitalized property also compiles to getChevronLeft().
     */
    val chevronLeft get() = Back

    /** Icons that represent a direction and must mirror in RTL. */
    val directional: Set<Int> = setOf(Back, Forward, ArrowLeft, ArrowRight, Reply, Send)
}

/** Icon sizes for icons set beside text. */
object MeenIconSize {
    /**
     * These are density-independent units, so at a screen density of 2.0, sm draws 32 pixels and
     * md draws 40.
     */
    val sm = 16.dp
    val md = 20.dp
}
