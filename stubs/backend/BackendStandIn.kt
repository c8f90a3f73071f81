// A stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 that
// answers every route of Utils/ApiPlaceHolder (POST <url>/appapi/api/<route>, JSON in and out) from
// state it keeps in memory. Game records and rules are in StandInGames.kt.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Collections

class BackendStandIn {
    private var server: HttpServer? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()

    val port: Int get() = server?.address?.port ?: error("BackendStandIn is not started")
    val url: String get() = "http://127.0.0.1:$port"

    // Hooks for tests: whether registration asks for an OTP (verify_otp "1") or lets the app verify
    // it at once (verify_otp "0"); routes that answer HTTP 500 (e.g. "user-register", so that
    // RegisterActivity falls back to the next route).
    @Volatile var otpRequired = true
    val failingRoutes: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
    // Hook for tests: how long each route waits before it answers, as on a slow network.
    @Volatile var answerDelayMillis = 0L

    // ---- state ----
    private val appKeys = mutableSetOf<String>()
    private val users = linkedMapOf<Int, User>()
    private val lastOtp = mutableMapOf<String, String>()
    private val txns = mutableListOf<Txn>()
    private val withdrawals = mutableListOf<Withdrawal>()
    private val games = mutableListOf<Game>()
    private val bids = mutableListOf<Bid>()
    private val wins = mutableListOf<Win>()
    private var nextId = 1
    private val notices = listOf(
        Triple("Welcome", "Welcome to My Game Network. Results are declared on time, every day.", "01-01-2024"),
        Triple("Withdrawals", "Withdrawal requests are paid within 24 hours.", "02-01-2024"),
    )
    private var bannerText = "Welcome to My Game Network - play responsibly"
    private var offlinePayment = "<p>For offline payment send the amount to UPI <b>mygamenetwork@upi</b> and share the receipt on WhatsApp.</p>"
    private val contact = linkedMapOf("mobile1" to "9000000099", "whatsapp" to "919000000099", "email1" to "support@mygamenetwork.example", "telegram" to "mygamenetwork")
    private val minDeposit = 100L
    private val maxDeposit = 50000L
    private val minWithdrawal = 100L
    private val minBid = 10L
    private val maxBid = 10000L
    private var withdrawOpen = "00:00:00"
    private var withdrawClose = "23:59:59"

    init {
        addUser("Test User", "9000000001", "secret1", demo = false, balance = 1000)
        addUser("Demo User", "9000000002", "demo12", demo = true, balance = 0)
        // Times hold whatever the hour: running with open time passed, running with open time still
        // ahead, closed for the day; Starline and Gali games are open until their open_time.
        games += Game("market", "1", "Morning", "00:00:01", "23:59:59", "***-**-***")
        games += Game("market", "2", "Night", "23:59:58", "23:59:59", "***-**-***")
        games += Game("market", "3", "Closed", "00:00:00", "00:00:01", "123-60-578")
        games += Game("starline", "1", "Starline 1", "23:59:59", "", "***-*")
        games += Game("starline", "2", "Starline 2", "00:00:01", "", "250-7")
        games += Game("starline", "3", "Starline 3", "23:59:59", "", "480-2")
        games += Game("gali", "1", "Gali", "23:59:59", "", "**")
        games += Game("gali", "2", "Desawar", "00:00:01", "", "45")
        games += Game("gali", "3", "Faridabad", "23:59:59", "", "72")
    }

    fun start(port: Int = 0): BackendStandIn {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The OTP last sent to that phone, as the SMS would carry it. */
    @Synchronized fun otpFor(phone: String): String? = lastOtp[phone]

    /** Hook: the withdrawal window from the app settings, "HH:mm:ss" each. */
    @Synchronized fun setWithdrawWindow(open: String, close: String) {
        label(open); label(close)
        withdrawOpen = open
        withdrawClose = close
    }

    /** Hook: moves a game's open time ("HH:mm:ss"), e.g. to a moment just ahead. */
    @Synchronized fun setOpenTime(kind: String, gameId: String, time: String) {
        label(time)
        (games.firstOrNull { it.kind == kind && it.id == gameId } ?: throw IllegalArgumentException("no $kind game $gameId")).openTime = time
    }

    /**
     * Hook: declares a result and settles the bids waiting for it, crediting wins. kind is "market"
     * ("123" open only, then "123-578"), "starline" ("250") or "gali" ("45").
     */
    @Synchronized fun declareResult(kind: String, gameId: String, result: String) {
        val g = games.firstOrNull { it.kind == kind && it.id == gameId } ?: throw IllegalArgumentException("no $kind game $gameId")
        g.result = normaliseResult(kind, result)
        val at = LocalDateTime.now()
        for (b in bids.filter { it.game === g && !it.settled }) {
            val won = outcome(b) ?: continue
            b.settled = true
            if (!won) continue
            val r = rateOf(g.kind, b.type)
            val amount = b.points * r.rate / r.value
            wins += Win(nextId++, b, amount, at)
            users[b.userId]?.let { it.balance += amount }
        }
    }

    // ---- HTTP ----

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            path.startsWith("/appapi/api/") -> {
                val route = path.removePrefix("/appapi/api/").trimEnd('/')
                if (ex.requestMethod != "POST") return send(ex, 405, fail("POST only"))
                Thread.sleep(answerDelayMillis)
                if (route in failingRoutes) return send(ex, 500, fail("$route is unavailable"))
                val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
                val body = try {
                    if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
                } catch (e: Exception) {
                    return send(ex, 400, fail("Body is not a JSON object"))
                }
                val answer = synchronized(this) {
                    try { api(route, body) } catch (r: Refusal) { fail(r.message!!) }
                } ?: return send(ex, 404, fail("Unknown route $route"))
                send(ex, 200, answer)
            }
            path == "/banner.png" -> reply(ex, 200, "image/png", solidPng(0xE5, 0x39, 0x35))
            path.startsWith("/chart/") -> reply(ex, 200, "text/html; charset=utf-8", chart(path).toByteArray())
            else -> send(ex, 404, fail("Not found"))
        }
    }

    private fun send(ex: HttpExchange, code: Int, json: Map<String, Any?>) =
        reply(ex, code, "application/json; charset=utf-8", gson.toJson(json).toByteArray())

    private fun reply(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    @Synchronized private fun chart(path: String): String {
        val (kind, id) = path.removePrefix("/chart/").split("/").let { it.getOrElse(0) { "" } to it.getOrNull(1) }
        val rows = games.filter { it.kind == kind && (id == null || it.id == id) }
            .joinToString("") { "<tr><td>${it.name}</td><td>${it.result}</td></tr>" }
        return "<html><body><h3>Chart</h3><table>$rows</table></body></html>"
    }

    private class Refusal(message: String) : Exception(message)

    private fun ok(vararg pairs: Pair<String, Any?>) = linkedMapOf<String, Any?>("status" to "success", *pairs)
    private fun fail(message: String) = linkedMapOf<String, Any?>("status" to "failure", "message" to message)
    private fun refuse(message: String): Nothing = throw Refusal(message)

    /** A field as text: strings as they are, numbers as written, absent or null as "". */
    private fun JsonObject.s(key: String): String {
        val e = get(key) ?: return ""
        return if (e.isJsonNull) "" else if (e.isJsonPrimitive) e.asString.trim() else e.toString()
    }

    private fun newKey() = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    private fun addUser(name: String, phone: String, pass: String, demo: Boolean, balance: Long): User =
        User(nextId++, name, phone, pass, demo, verified = true, apikey = newKey(), balance = balance).also { users[it.id] = it }

    private fun sendOtp(u: User) {
        val otp = "%04d".format(random.nextInt(10000))
        u.otp = otp
        lastOtp[u.phone] = otp
        println("OTP for ${u.phone}: $otp")
    }

    private fun appKey(b: JsonObject) {
        if (b.s("appkey") !in appKeys) refuse("Invalid app key, please restart the app")
    }

    /** The user the apikey and userid name; the app key too where the caller sends one. */
    private fun auth(b: JsonObject, withAppKey: Boolean = true): User {
        if (withAppKey) appKey(b)
        val u = b.s("userid").toIntOrNull()?.let { users[it] }
        if (u == null || b.s("apikey").isEmpty() || u.apikey != b.s("apikey")) refuse("Invalid user or session, please log in again")
        return u
    }

    private fun byPhone(phone: String): User =
        users.values.firstOrNull { it.phone == phone } ?: refuse("This mobile number is not registered")

    private fun brief(u: User) = mapOf("0" to mapOf("id" to "${u.id}", "apikey" to u.apikey, "username" to u.name, "mobile" to u.phone))

    private fun amountOf(text: String): Long = text.toLongOrNull()?.takeIf { it > 0 } ?: refuse("Enter a valid amount")

    private fun api(route: String, b: JsonObject): Map<String, Any?>? = when (route) {
        "get-appkey" -> newKey().let { appKeys += it; ok("message" to "App key issued", "appkey" to it) }
        "user-login" -> {
            appKey(b)
            val u = byPhone(b.s("login"))
            if (u.pass != b.s("pass")) refuse("Wrong password")
            if (!u.verified) refuse("Mobile number not verified, register again to get a new OTP")
            u.apikey = newKey()
            ok("message" to "Login successful", "data" to brief(u))
        }
        "user-register", "user-create-acc", "user-new-reg", "user-reg-acc" -> register(b)
        "user-otpverify" -> {
            appKey(b)
            val u = byPhone(b.s("phone"))
            if (u.otp == null || u.otp != b.s("otpcode")) refuse("Invalid OTP")
            u.otp = null
            u.verified = true
            ok("message" to "OTP verified", "data" to brief(u))
        }
        "user-resendotp", "user-resetpass" -> {
            appKey(b)
            val u = byPhone(b.s("phone"))
            if (route == "user-resetpass") u.resetting = true
            sendOtp(u)
            ok("message" to "OTP sent to ${u.phone}", "otpsent" to mapOf("status" to "success", "message" to "OTP sent"))
        }
        "user-changepass" -> {
            val u = auth(b)
            if (b.s("pass").isEmpty()) refuse("Enter a password")
            // The drawer's form proves the old password; a reset proves the OTP it verified instead.
            if (b.has("oldpass")) { if (b.s("oldpass") != u.pass) refuse("Old password is wrong") }
            else if (!u.resetting || u.otp != null) refuse("Enter the old password")
            u.resetting = false
            u.pass = b.s("pass")
            ok("message" to "Password changed successfully")
        }
        "user-checkaccount" -> auth(b).let { u ->
            val user = mapOf(
                "id" to "${u.id}", "username" to u.name, "mobile" to u.phone, "email" to u.email,
                "walletbalance" to "${u.balance}", "user_demo" to if (u.demo) "1" else "0", "verified" to if (u.verified) "1" else "0",
            )
            ok("data" to mapOf("0" to user, "appsetting" to mapOf("0" to settings())))
        }
        "user-deleteacc" -> auth(b).let { users.remove(it.id); ok("message" to "Account deleted successfully") }
        "set-fcm-token" -> auth(b, withAppKey = false).let { it.fcmToken = b.s("token").ifEmpty { b.s("fcm_token") }; ok("message" to "Token saved") }
        "dashboard-getbannertext" -> auth(b, withAppKey = false).let {
            ok("data" to if (bannerText.isEmpty()) "" else mapOf("0" to mapOf("id" to "1", "title" to bannerText)))
        }
        "market-getbanners" -> auth(b).let {
            ok("data" to listOf(mapOf("id" to "1", "banner" to "$url/banner.png", "redirect_link" to "")), "display_time" to "3")
        }
        "user-get-notice" -> auth(b).let {
            ok("data" to notices.withIndex().associate { (i, n) ->
                "$i" to mapOf("id" to "${i + 1}", "title" to n.first, "content" to n.second, "notice_date" to n.third, "notice_time" to "10:00 AM")
            })
        }
        "contact-get-list" -> auth(b).let { ok("data" to mapOf("0" to contact)) }
        "profile-get-list" -> auth(b).let { u ->
            ok("data" to listOf(mapOf("id" to "${u.id}", "username" to u.name, "email" to u.email, "mobile" to u.phone)))
        }
        "profile-update" -> auth(b).let { u ->
            if (b.s("username").isEmpty() || b.s("email").isEmpty()) refuse("Enter name and email")
            u.name = b.s("username")
            u.email = b.s("email")
            ok("message" to "Profile updated successfully")
        }
        "user-payment-get-list-new" -> auth(b).let { u ->
            ok("data" to mapOf(
                "phone_apptype" to u.payApp, "phone" to u.payPhone, "upi_id" to u.upi, "account_number" to u.accNumber,
                "account_name" to u.accName, "bank_ifsccode" to u.ifsc, "bank_name" to u.bankName,
            ))
        }
        "user-payment-update-new" -> auth(b).let { u ->
            val type = b.s("type")
            val number = b.s("number").ifEmpty { refuse("Enter the UPI ID or phone number") }
            when (type) {
                "upi" -> u.upi = number
                "googlepay", "phonepe", "paytm" -> { u.payApp = type; u.payPhone = number }
                else -> refuse("Unknown payment type '$type'")
            }
            ok("message" to "Payment details updated successfully")
        }
        "user-bankacc-update" -> auth(b).let { u ->
            val fields = listOf("account_number", "account_name", "ifsc_code", "bank_name").map { b.s(it) }
            if (fields.any { it.isEmpty() }) refuse("Enter all bank details")
            u.accNumber = fields[0]; u.accName = fields[1]; u.ifsc = fields[2]; u.bankName = fields[3]
            ok("message" to "Bank details updated successfully")
        }
        "payment-getofflinemessage" -> auth(b, withAppKey = false).let {
            ok("data" to if (offlinePayment.isEmpty()) emptyMap<String, Any>() else mapOf("0" to mapOf("id" to "1", "content" to offlinePayment)))
        }
        "user-wallet-getdata" -> auth(b).let { u ->
            ok("data" to txns.filter { it.userId == u.id }.reversed().map {
                mapOf(
                    "id" to "${it.id}", "amount" to "${it.amount}", "trxn_type" to it.type, "trxn_status" to it.status,
                    "trxn_note" to it.note, "txn_ref" to it.ref, "bid_date" to it.at.format(DATE), "bid_time" to it.at.format(CLOCK),
                )
            })
        }
        "user-wallet-get-withdrawal-list" -> auth(b).let { u ->
            ok("data" to withdrawals.filter { it.userId == u.id }.reversed().map {
                mapOf(
                    "id" to "${it.id}", "withdrawal_id" to it.ref, "withdraw_amount" to "${it.amount}", "withdraw_status" to it.status,
                    "payment_note" to it.note, "withdraw_date" to it.at.format(DATE), "withdraw_time" to it.at.format(CLOCK),
                )
            })
        }
        "user-wallet-withdraw" -> withdraw(auth(b), b)
        "user-wallet-addpoint" -> addPoint(auth(b), b)
        "market-getgames" -> auth(b).let { ok("data" to games.filter { it.kind == "market" }.map(::gameRow)) }
        "starline-getgames" -> auth(b).let { ok("data" to games.filter { it.kind == "starline" }.map(::gameRow)) }
        "gali-desawar-getgames" -> auth(b).let { ok("data" to games.filter { it.kind == "gali" }.map(::gameRow)) }
        "starline-detail" -> auth(b).let { ok("rates" to rates("starline"), "chart_url" to "$url/chart/starline") }
        "gali-desawar-detail" -> auth(b).let { ok("rates" to rates("gali"), "chart_url" to "$url/chart/gali") }
        "market-submitbid-mutiple" -> submit("market", auth(b), b)
        "starline-submitbid-multiple" -> submit("starline", auth(b), b)
        "gali-desawar-submitbid-multiple" -> submit("gali", auth(b), b)
        "market-getbids" -> bidList("market", auth(b), b)
        "starline-getbids" -> bidList("starline", auth(b), b)
        "gali-desawar-getbids" -> bidList("gali", auth(b), b)
        "market-getwins" -> winList("market", auth(b), b)
        "starline-getwins" -> winList("starline", auth(b), b)
        "gali-desawar-getwins" -> winList("gali", auth(b), b)
        else -> null
    }

    private fun settings() = linkedMapOf(
        "min_deposit" to "$minDeposit", "max_deposit" to "$maxDeposit", "min_withdrawal" to "$minWithdrawal",
        "min_bid" to "$minBid", "max_bid" to "$maxBid",
        "withdraw_opentime" to withdrawOpen, "withdraw_closetime" to withdrawClose,
        "opentime_label" to label(withdrawOpen), "closetime_label" to label(withdrawClose),
        "share_message" to "Play on My Game Network and win! Download the app: https://play.google.com/store/apps/details?id=com.syrolix.mygamenetwork",
        "app_link" to "https://play.google.com/store/apps/details?id=com.syrolix.mygamenetwork",
        "merchantname" to "My Game Network", "upi_id" to "mygamenetwork@upi", "merchantcode" to "5816",
        "whatsapp" to contact["whatsapp"], "telegram" to contact["telegram"],
    )

    private fun register(b: JsonObject): Map<String, Any?> {
        appKey(b)
        val (name, phone, pass) = listOf("username", "phone", "pass").map { b.s(it) }
        if (name.isEmpty() || phone.isEmpty() || pass.isEmpty()) refuse("Enter username, mobile number and password")
        val existing = users.values.firstOrNull { it.phone == phone }
        if (existing != null && existing.verified) refuse("This mobile number is already registered")
        // An unverified number may register again; it gets a fresh OTP.
        val u = existing?.also { it.name = name; it.pass = pass }
            ?: User(nextId++, name, phone, pass, demo = false, verified = false, apikey = newKey(), balance = 0).also { users[it.id] = it }
        sendOtp(u)
        return ok(
            "message" to "Registration successful",
            "verify_otp" to if (otpRequired) "1" else "0",
            // When no OTP is required the app verifies the code itself; otherwise only the SMS has it.
            "otpsent" to mapOf("status" to "success", "message" to "OTP sent", "otpcode" to if (otpRequired) "" else u.otp),
        )
    }

    private fun withdraw(u: User, b: JsonObject): Map<String, Any?> {
        val amount = amountOf(b.s("amount"))
        val now = nowTime()
        if (now < LocalTime.parse(withdrawOpen) || now > LocalTime.parse(withdrawClose))
            refuse("Withdraw requests can be placed between ${label(withdrawOpen)} and ${label(withdrawClose)}")
        if (amount < minWithdrawal) refuse("Minimum withdrawal is $minWithdrawal points")
        if (amount > u.balance) refuse("Insufficient wallet balance")
        // Paid out by target: "upi" to the saved UPI ID, "bank" to the saved account, a phone app to the saved phone.
        val target = b.s("target")
        val (label, account) = when (target) {
            "upi" -> "UPI" to u.upi
            "bank" -> "Bank A/c" to u.accNumber
            "googlepay", "phonepe", "paytm" -> target to u.payPhone
            else -> refuse("Unknown payout method '$target'")
        }
        if (account.isEmpty()) refuse("Save your $label details first")
        val note = "$label $account"
        u.balance -= amount
        val at = LocalDateTime.now()
        val w = Withdrawal(nextId++, u.id, "W${1000 + withdrawals.size + 1}", amount, "pending", note, at)
        withdrawals += w
        txns += Txn(nextId++, u.id, amount, "debit", "pending", "Withdrawal request (${w.note})", w.ref, at)
        return ok("message" to "Withdrawal request placed, request no.", "data" to w.ref, "walletbalance" to "${u.balance}")
    }

    private fun addPoint(u: User, b: JsonObject): Map<String, Any?> {
        val amount = amountOf(b.s("amount"))
        if (amount < minDeposit || amount > maxDeposit) refuse("Deposit must be between $minDeposit and $maxDeposit points")
        val status = b.s("trxn_status").lowercase().ifEmpty { "failed" }
        val paid = status == "success"
        val ref = b.s("trxn_id").ifEmpty { b.s("ref_no") }.ifEmpty { "D${1000 + txns.size + 1}" }
        if (paid) u.balance += amount
        txns += Txn(nextId++, u.id, amount, "credit", status, "Deposit via ${b.s("appname").ifEmpty { "UPI" }}" + if (paid) "" else " ($status)", ref, LocalDateTime.now())
        return if (paid) ok("message" to "$amount points added to your wallet", "wallet_balance" to "${u.balance}")
        else fail("Payment not completed ($status), no points added").apply { put("wallet_balance", "${u.balance}") }
    }

    private fun gameRow(g: Game): Map<String, String> {
        val closes = LocalTime.parse(if (g.kind == "market") g.closeTime else g.openTime)
        val row = linkedMapOf(
            "gameid" to g.id, "name" to g.name, "name_hindi" to g.name,
            "open_time" to g.openTime, "opentime_label" to label(g.openTime),
            "game_status" to "1", "market_status" to if (nowTime() < closes) "open" else "closed",
            "result" to g.result, "open_result_status" to "${openDeclared(g)}",
        )
        if (g.kind == "market") {
            row += "close_time" to g.closeTime
            row += "closetime_label" to label(g.closeTime)
            row += "close_result_status" to "${closeDeclared(g)}"
            row += "chart_url" to "$url/chart/market/${g.id}"
        }
        return row
    }

    private fun rates(kind: String) = RATES.getValue(kind).values.withIndex().associate { (i, r) ->
        "${i + 1}" to mapOf("id" to "${i + 1}", "game_type" to r.label, "value" to "${r.value}", "rate" to "${r.rate}")
    }

    private fun submit(kind: String, u: User, b: JsonObject): Map<String, Any?> {
        val g = games.firstOrNull { it.kind == kind && it.id == b.s("gameid") } ?: refuse("Unknown game")
        val type = b.s("game_type")
        if (type !in RATES.getValue(kind)) refuse("Unknown game type '$type'")
        val rows = (b.get("bid") as? JsonArray)?.map { it as? JsonObject ?: refuse("Invalid bid") } ?: emptyList()
        if (rows.isEmpty()) refuse("Add at least one bid")
        // The same cut-offs the bid screens apply, compared as time of day.
        val now = nowTime()
        val openOver = openDeclared(g) || now > LocalTime.parse(g.openTime)
        if (kind == "market") {
            if (closeDeclared(g) || now > LocalTime.parse(g.closeTime)) refuse("Market is closed for today")
            if (type in setOf("jodidigit", "halfsangam", "fullsangam") && openOver) refuse("Bid can't be placed after the open time")
        } else if (openOver) refuse("Bidding is closed for this game")
        val parsed = rows.map { row ->
            val number = row.s("digit")
            val points = row.s("point").toLongOrNull()?.takeIf { it > 0 } ?: refuse("Enter valid points for $number")
            val session = row.s("session").lowercase().ifEmpty { null }
            if (!validNumber(type, number)) refuse("Invalid number '$number' for ${rateOf(kind, type).label}")
            if (points < minBid) refuse("Minimum bid is $minBid points")
            if (points > maxBid) refuse("Maximum bid is $maxBid points")
            if (session != null && session != "open" && session != "close") refuse("Session is open or close")
            if (kind == "market" && session == "open" && openOver) refuse("Open session is closed, bid for Close")
            Triple(number, points, session)
        }
        val total = parsed.sumOf { it.second }
        if (total > u.balance) refuse("Wallet doesn't have sufficient points")
        u.balance -= total
        val at = LocalDateTime.now()
        parsed.forEach { (number, points, session) -> bids += Bid(nextId++, u.id, g, type, number, session, points, at) }
        return ok("message" to "Bid placed successfully", "walletbalance" to "${u.balance}")
    }

    /** Whether the record's date lies in the caller's from/to range ("dd-MM-yyyy"); no range, all. */
    private fun inRange(at: LocalDateTime, b: JsonObject): Boolean {
        fun day(key: String) = runCatching { LocalDate.parse(b.s(key), DATE) }.getOrNull()
        val d = at.toLocalDate()
        return (day("from")?.let { !d.isBefore(it) } ?: true) && (day("to")?.let { !d.isAfter(it) } ?: true)
    }

    private fun bidList(kind: String, u: User, b: JsonObject) = ok("data" to bids
        .filter { it.userId == u.id && it.game.kind == kind && inRange(it.at, b) }.reversed().map {
            mapOf(
                "bid_id" to "${it.id}", "bid_text" to it.text, "bid_amount" to "${it.points}", "bid_refid" to it.ref,
                "bid_date" to it.at.format(DATE), "bid_time" to it.at.format(CLOCK), "bid_datetime" to it.at.format(STAMP),
            )
        })

    private fun winList(kind: String, u: User, b: JsonObject) = ok("data" to wins
        .filter { it.bid.userId == u.id && it.bid.game.kind == kind && inRange(it.at, b) }.reversed().map {
            mapOf(
                "win_id" to "${it.id}", "win_message" to "Won ${it.amount} points on ${it.bid.text}", "win_amount" to "${it.amount}",
                "win_referenceno" to it.bid.ref, "win_date" to it.at.format(DATE), "win_time" to it.at.format(CLOCK),
                "win_datetime" to it.at.format(STAMP),
            )
        })
}
