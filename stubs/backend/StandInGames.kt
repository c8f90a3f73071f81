// A stand-in for the app's backend, which can't be had: the records it keeps in memory and the game
// rules (results, bid numbers, wins) it applies. The HTTP side is BackendStandIn.kt.
package backend

import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

internal val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy")
internal val CLOCK: DateTimeFormatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
internal val STAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
internal val HMS: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")

/** "14:30:00" -> "02:30 PM", as the labels next to the times read. */
internal fun label(hms: String): String = LocalTime.parse(hms, HMS).format(CLOCK)

/** The time of day now, to the second, as the app compares it (device local time). */
internal fun nowTime(): LocalTime = LocalTime.now().withNano(0)

internal class User(
    val id: Int, var name: String, val phone: String, var pass: String,
    val demo: Boolean, var verified: Boolean, var apikey: String, var balance: Long,
) {
    var email = ""
    var otp: String? = null
    // A password reset asked for an OTP; once it is verified the password may change without the old one.
    var resetting = false
    var fcmToken = ""
    // Payout details for withdrawals.
    var upi = ""
    var payPhone = ""
    var payApp = ""
    var accNumber = ""
    var accName = ""
    var ifsc = ""
    var bankName = ""
}

/** A wallet transaction: a deposit (credit) or a withdrawal (debit). */
internal class Txn(
    val id: Int, val userId: Int, val amount: Long, val type: String, var status: String,
    val note: String, val ref: String, val at: LocalDateTime,
)

internal class Withdrawal(
    val id: Int, val userId: Int, val ref: String, val amount: Long, var status: String,
    val note: String, val at: LocalDateTime,
)

/** kind is "market", "starline" or "gali"; closeTime is only a market's. */
internal class Game(
    val kind: String, val id: String, val name: String, var openTime: String, val closeTime: String,
    var result: String,
)

internal class Bid(
    val id: Int, val userId: Int, val game: Game, val type: String, val number: String,
    val session: String?, val points: Long, val at: LocalDateTime,
) {
    var settled = false
    val ref get() = (100000 + id).toString()
    val text get() = "${game.name} - ${rateOf(game.kind, type).label}" +
        (session?.let { " (${it.replaceFirstChar(Char::uppercase)})" } ?: "") + " - $number"
}

internal class Win(val id: Int, val bid: Bid, val amount: Long, val at: LocalDateTime)

/** "value" points pay "rate" points: a win pays points * rate / value. */
internal class Rate(val label: String, val value: Long, val rate: Long)

internal val RATES: Map<String, Map<String, Rate>> = mapOf(
    "market" to linkedMapOf(
        "singledigit" to Rate("Single Digit", 1, 9),
        "jodidigit" to Rate("Jodi Digit", 1, 90),
        "singlepana" to Rate("Single Pana", 1, 140),
        "doublepana" to Rate("Double Pana", 1, 280),
        "triplepana" to Rate("Triple Pana", 1, 600),
        "halfsangam" to Rate("Half Sangam", 1, 1000),
        "fullsangam" to Rate("Full Sangam", 1, 10000),
    ),
    "starline" to linkedMapOf(
        "singledigit" to Rate("Single Digit", 1, 9),
        "singlepana" to Rate("Single Pana", 1, 140),
        "doublepana" to Rate("Double Pana", 1, 280),
        "triplepana" to Rate("Triple Pana", 1, 600),
    ),
    "gali" to linkedMapOf(
        "leftdigit" to Rate("Left Digit", 1, 9),
        "rightdigit" to Rate("Right Digit", 1, 9),
        "jodidigit" to Rate("Jodi Digit", 1, 90),
    ),
)

internal fun rateOf(kind: String, type: String): Rate = RATES.getValue(kind).getValue(type)

private val ONE = Regex("\\d")
private val TWO = Regex("\\d\\d")
private val PANA = Regex("\\d{3}")

/** A pana is three digits: all different (single), exactly two alike (double), all alike (triple). */
private fun panaOf(s: String, kinds: Int) = PANA.matches(s) && s.toSet().size == kinds

/** Whether number is a valid bid number for the game type, as the bid screens build it. */
internal fun validNumber(type: String, n: String): Boolean = when (type) {
    "singledigit", "leftdigit", "rightdigit" -> ONE.matches(n)
    "jodidigit" -> TWO.matches(n)
    "singlepana" -> panaOf(n, 3)
    "doublepana" -> panaOf(n, 2)
    "triplepana" -> panaOf(n, 1)
    // Open digit with close pana ("4-123"), or open pana with close digit ("123-4").
    "halfsangam" -> n.split("-").let { it.size == 2 && (ONE.matches(it[0]) && PANA.matches(it[1]) || PANA.matches(it[0]) && ONE.matches(it[1])) }
    "fullsangam" -> n.split("-").let { it.size == 2 && PANA.matches(it[0]) && PANA.matches(it[1]) }
    else -> false
}

/** The digit a pana gives: the last digit of its sum ("123" -> "6"). */
internal fun digitOf(pana: String): String = (pana.sumOf { it - '0' } % 10).toString()

/** The declared part of a result at [start], or null while it still reads "***". */
private fun part(result: String, start: Int, len: Int): String? =
    result.drop(start).take(len).takeIf { it.length == len && it.all(Char::isDigit) }

/** A market result "123-60-578" is open pana, open and close digit, close pana; "*" = not declared. */
internal class MarketResult(result: String) {
    val openPana = part(result, 0, 3)
    val closePana = part(result, 7, 3)
    val openDigit = openPana?.let(::digitOf)
    val closeDigit = closePana?.let(::digitOf)
}

/** Whether the game's open result (for a market also: the close result) is declared. */
internal fun openDeclared(g: Game): Boolean = when (g.kind) {
    "market" -> MarketResult(g.result).openPana != null
    "starline" -> part(g.result, 0, 3) != null
    else -> part(g.result, 0, 2) != null
}

internal fun closeDeclared(g: Game): Boolean = g.kind != "market" || MarketResult(g.result).closePana != null

/**
 * Normalises a result a test declares: market "123" (open only), "123-578" or "123-60-578"; starline
 * "250" or "250-7"; gali "45". Digits are computed from the panas.
 */
internal fun normaliseResult(kind: String, given: String): String {
    val panas = given.split("-").filter { PANA.matches(it) }
    return when (kind) {
        "market" -> {
            require(panas.isNotEmpty()) { "market result is open pana [+ close pana], e.g. 123-578" }
            val op = panas[0]
            val cp = panas.getOrNull(1)
            "$op-${digitOf(op)}${cp?.let(::digitOf) ?: "*"}-${cp ?: "***"}"
        }
        "starline" -> {
            require(panas.isNotEmpty()) { "starline result is a pana, e.g. 250" }
            "${panas[0]}-${digitOf(panas[0])}"
        }
        "gali" -> given.also { require(TWO.matches(it)) { "gali result is two digits, e.g. 45" } }
        else -> throw IllegalArgumentException("kind is market, starline or gali")
    }
}

/** true: the bid won; false: it lost; null: the result it needs is not declared yet. */
internal fun outcome(b: Bid): Boolean? {
    val r = b.game.result
    val n = b.number
    return when (b.game.kind) {
        "market" -> {
            val m = MarketResult(r)
            // A digit or pana bid is for the session it names, or for either when it names none.
            fun either(open: String?, close: String?): Boolean? = when (b.session) {
                "open" -> open?.let { it == n }
                "close" -> close?.let { it == n }
                else -> if (n == open || n == close) true else if (open != null && close != null) false else null
            }
            when (b.type) {
                "singledigit" -> either(m.openDigit, m.closeDigit)
                "singlepana", "doublepana", "triplepana" -> either(m.openPana, m.closePana)
                "jodidigit" -> if (m.openDigit != null && m.closeDigit != null) n == m.openDigit + m.closeDigit else null
                "halfsangam" -> {
                    val (a, c) = n.split("-")
                    if (a.length == 1) m.openDigit?.let { m.closePana?.let { a == m.openDigit && c == m.closePana } }
                    else m.openPana?.let { m.closeDigit?.let { a == m.openPana && c == m.closeDigit } }
                }
                "fullsangam" -> if (m.openPana != null && m.closePana != null) n == "${m.openPana}-${m.closePana}" else null
                else -> false
            }
        }
        "starline" -> part(r, 0, 3)?.let { p -> if (b.type == "singledigit") n == digitOf(p) else n == p }
        else -> part(r, 0, 2)?.let { d ->
            when (b.type) {
                "leftdigit" -> n == d.take(1)
                "rightdigit" -> n == d.takeLast(1)
                else -> n == d
            }
        }
    }
}

/** An 8x8 solid PNG, made here, for the banner URL. */
internal fun solidPng(r: Int, g: Int, b: Int, size: Int = 8): ByteArray {
    fun chunk(out: java.io.DataOutputStream, type: String, data: ByteArray) {
        val crc = java.util.zip.CRC32()
        crc.update(type.toByteArray()); crc.update(data)
        out.writeInt(data.size); out.write(type.toByteArray()); out.write(data); out.writeInt(crc.value.toInt())
    }
    val rows = java.io.ByteArrayOutputStream()
    repeat(size) { rows.write(0); repeat(size) { rows.write(r); rows.write(g); rows.write(b) } }
    val ihdr = java.io.ByteArrayOutputStream().also {
        java.io.DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) }
    }
    val bytes = java.io.ByteArrayOutputStream()
    val out = java.io.DataOutputStream(bytes)
    out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    chunk(out, "IHDR", ihdr.toByteArray())
    val z = java.util.zip.Deflater()
    z.setInput(rows.toByteArray()); z.finish()
    val buf = ByteArray(1024)
    val idat = java.io.ByteArrayOutputStream()
    while (!z.finished()) idat.write(buf, 0, z.deflate(buf))
    chunk(out, "IDAT", idat.toByteArray())
    chunk(out, "IEND", ByteArray(0))
    return bytes.toByteArray()
}
