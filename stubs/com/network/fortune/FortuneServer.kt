// Stand-in for the fortune web service (a server that can't be had): a small HTTP server on
// java.net.ServerSocket that answers GET /astro/fortune?appkey=..&astroid=.. with the JSON shape of
// AstroFortuneBean, computing each sign's fortune from its astro id (1 Aries .. 12 Pisces) and the
// date. An unknown id gets another msg than "ok" and no result.
// Run: java -cp <classes, kotlin-stdlib, gson> com.network.fortune.FortuneServer [port] [host]
package com.network.fortune

import com.data.bean.AstroFortuneBean
import com.google.gson.Gson
import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Random

class FortuneServer(port: Int = 0, private val host: String = "127.0.0.1") : Closeable {

    private val socket = ServerSocket(port, 50, InetAddress.getByName(host))

    val port: Int get() = socket.localPort

    /** The address to give ApiClient (system property fortune.base.url). */
    val baseUrl: String get() = "http://$host:$port/"

    init {
        Thread({
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                Thread({ answer(client) }, "fortune-client").apply { isDaemon = true }.start()
            }
        }, "fortune-server").apply { isDaemon = true }.start()
    }

    private fun answer(client: Socket) = client.use {
        val input = it.getInputStream().bufferedReader(Charsets.UTF_8)
        val target = (input.readLine() ?: return@use).split(" ").getOrNull(1) ?: "/"
        while (!input.readLine().isNullOrEmpty()) { /* headers are not needed */ }
        val path = target.substringBefore('?')
        val query = target.substringAfter('?', "").split('&').filter { p -> p.contains('=') }
            .associate { p -> decode(p.substringBefore('=')) to decode(p.substringAfter('=')) }
        val (status, body) = if (path == "/astro/fortune") {
            "200 OK" to Gson().toJson(reply(query["astroid"]?.toIntOrNull(), LocalDate.now()))
        } else {
            "404 Not Found" to "{\"msg\":\"not found\"}"
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        val head = "HTTP/1.1 $status\r\nContent-Type: application/json; charset=utf-8\r\n" +
            "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n"
        it.getOutputStream().apply { write(head.toByteArray(Charsets.US_ASCII)); write(bytes); flush() }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    override fun close() = socket.close()

    companion object {
        val SIGNS = listOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座")
        private val COLORS = listOf("红色", "橙色", "黄色", "绿色", "青色", "蓝色", "紫色", "白色", "黑色", "金色")
        private val MOODS = listOf("平稳", "顺利", "有起伏", "多有收获", "宜守不宜攻")

        /** The reply for astro id [astroid] on [date]: the same id and date give the same fortune. */
        fun reply(astroid: Int?, date: LocalDate): AstroFortuneBean {
            if (astroid == null || astroid !in 1..12) return AstroFortuneBean(msg = "astroid错误")
            val result = AstroFortuneBean.Result(
                today = day(astroid, date),
                tomorrow = day(astroid, date.plusDays(1)),
                week = period(astroid, "本周", date.with(DayOfWeek.MONDAY).toEpochDay()),
                month = period(astroid, "本月", date.year * 12L + date.monthValue),
                year = period(astroid, "本年", date.year.toLong())
            )
            return AstroFortuneBean(msg = "ok", result = result)
        }

        private fun day(id: Int, date: LocalDate): AstroFortuneBean.Day {
            val r = Random(id * 1_000_003L + date.toEpochDay())
            val day = AstroFortuneBean.Day(summary = 1 + r.nextInt(5), love = 1 + r.nextInt(5),
                money = 1 + r.nextInt(5), career = 1 + r.nextInt(5), health = 1 + r.nextInt(5),
                star = SIGNS[r.nextInt(12)], color = COLORS[r.nextInt(COLORS.size)],
                number = r.nextInt(10).toString())
            day.presummary = "${SIGNS[id - 1]}${date.monthValue}月${date.dayOfMonth}日：整体运势${MOODS[day.summary!! - 1]}。"
            return day
        }

        private fun period(id: Int, name: String, seed: Long): AstroFortuneBean.Period {
            val r = Random(id * 7_919L + seed * 31 + name.hashCode())
            val sign = SIGNS[id - 1]
            return AstroFortuneBean.Period(
                job = "$sign${name}求职${MOODS[r.nextInt(5)]}",
                love = "$sign${name}爱情${MOODS[r.nextInt(5)]}",
                money = "$sign${name}财运${MOODS[r.nextInt(5)]}",
                career = "$sign${name}工作${MOODS[r.nextInt(5)]}",
                health = "$sign${name}健康${MOODS[r.nextInt(5)]}"
            )
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = FortuneServer(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1) ?: "127.0.0.1")
            println("fortune server at ${server.baseUrl} (set -Dfortune.base.url=${server.baseUrl})")
            Thread.currentThread().join()
        }
    }
}
