// Stand-in for the websites the app reads (two magnet search engines, the news feed, article,
// gallery and video pages): a small HTTP server on the loopback address, JDK only. Engine answers
// come from catalogue.txt beside this file (every word of the keyword must be in a row's name or
// description, 5 rows a page); the feed, pages and pictures are generated from the keyword.
// The app finds it only through the online parameters `engines` and `mandi_spider`, whose values
// enginesJson(port) and spiderJson(port) give.
package site

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO

object LocalSite {

    /** Catalogue rows an engine page holds. */
    const val PAGE_SIZE = 5

    /** Items the feed has for any keyword; the app asks 12 at a time by offset. */
    const val FEED_SIZE = 14
    const val FEED_PAGE = 12

    // How the HTML engine's rows and the video page's player are read (see magnetHtml, pageHtml).
    private const val ROW_REGEX = """<a class="name" href="/detail/([0-9a-f]{40})">(.*?)</a>\s*<p class="des">(.*?)</p>"""
    private const val VIDEO_REGEX = """"video_url":"(http[^"]+)""""

    class Row(val name: String, val des: String, val hash: String, val size: String)

    private class FeedKind(val page: String, val title: String, val images: Int)

    private val feedKinds = listOf(
        FeedKind("article", "%s: news of the week", 1),
        FeedKind("video", "%s: play-through video", 1),
        FeedKind("gallery", "%s: screenshots", 3),
        FeedKind("article", "%s: beginner's guide", 1)
    )

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var rows: List<Row> = emptyList()
    private var startSeconds = 0L

    private val host: String
        get() = InetAddress.getLoopbackAddress().hostAddress

    /** Starts the site on the loopback address (port 0 = any free port) and returns the bound port. */
    @JvmStatic
    @JvmOverloads
    fun start(port: Int = 0, catalogue: File = File("stubs/site/catalogue.txt")): Int {
        stop()
        rows = catalogue.readLines().map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .map { line ->
                val f = line.split("|").map { it.trim() }
                Row(f[0], f[1], f[2], f[3])
            }
        startSeconds = System.currentTimeMillis() / 1000
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex ->
            try {
                answer(ex)
            } finally {
                ex.close()
            }
        }
        executor = Executors.newCachedThreadPool()
        s.executor = executor
        s.start()
        server = s
        return s.address.port
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    /** Value of the `engines` online parameter: one JSON engine and one HTML (regex) engine. */
    @JvmStatic
    fun enginesJson(port: Int): String {
        val base = "http://$host:$port"
        return """{
"local_json":{"charset":"utf-8","request":${jsonString("$base/magnet/api?q=@name@&p=@index@")},"start_page":1,
 "json_datas_key":["data","list"],"name":"title","des":["desc","size"],
 "url_format":"magnet:?xt=urn:btih:@hash@","url_keys":["hash"]},
"local_html":{"charset":"utf-8","request":${jsonString("$base/magnet/html?q=@name@&p=@index@")},"start_page":0,
 "regex":${jsonString(ROW_REGEX)},
 "regex_keys":["url","name","des"],"magnet_pre":"magnet:?xt=urn:btih:"}
}"""
    }

    /** Value of the `mandi_spider` online parameter: the news parser ("tt"). */
    @JvmStatic
    fun spiderJson(port: Int): String {
        val base = "http://$host:$port"
        return """{
"tt":{"request":${jsonString("$base/toutiao/search/?offset=@page@&keyword=@keyword@")},"charset":"utf-8",
 "begin":["<article>"],"end":["</article>"],"include":"",
 "replace":{"\n":"<br/>","(site ad)":""},
 "show_img_only":"gallery-only",
 "video_url_pattern":${jsonString(VIDEO_REGEX)}}
}"""
    }

    /** Rows matching every word of the keyword (case-insensitive), in catalogue order. */
    @JvmStatic
    fun search(keyword: String): List<Row> {
        val words = keyword.split(Regex("\\s+")).filter { it.isNotEmpty() }
        return rows.filter { row -> words.all { (row.name + " " + row.des).contains(it, true) } }
    }

    /** Starts the site (port from the first argument, else any free one) and prints the two parameters. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = start(args.getOrNull(0)?.toInt() ?: 0)
        println("LocalSite on http://$host:$port")
        println("engines=" + enginesJson(port).replace("\n", ""))
        println("mandi_spider=" + spiderJson(port).replace("\n", ""))
    }

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = query(ex)
        val key = query["q"] ?: query["keyword"] ?: ""
        val page = Regex("^/toutiao/(article|video|gallery)/(\\d+)/?$").find(path)
        val picture = Regex("^/toutiao/(large|list)/(\\w+)-(\\d+)\\.png$").find(path)
        when {
            path == "/magnet/api" -> send(ex, "application/json; charset=utf-8", magnetJson(key, query["p"]?.toIntOrNull() ?: 1))
            path == "/magnet/html" -> send(ex, "text/html; charset=utf-8", magnetHtml(key, query["p"]?.toIntOrNull() ?: 0))
            path.startsWith("/toutiao/search") ->
                send(ex, "application/json; charset=utf-8", feedJson(key, query["offset"]?.toIntOrNull() ?: 0, port(ex)))
            page != null -> send(ex, "text/html; charset=utf-8", pageHtml(page.groupValues[1], page.groupValues[2].toInt(), key, port(ex)))
            picture != null -> sendBytes(ex, "image/png", png(picture.groupValues[1] == "large", picture.groupValues[2], picture.groupValues[3].toInt()))
            else -> sendBytes(ex, "text/plain", "not found".toByteArray(), 404)
        }
    }

    // JSON engine: pages from 1.
    private fun magnetJson(key: String, p: Int): String {
        val list = pageOf(search(key), p - 1).joinToString(",") {
            """{"title":${jsonString(it.name)},"desc":${jsonString(it.des)},"size":${jsonString(it.size)},"hash":${jsonString(it.hash)}}"""
        }
        return """{"data":{"list":[$list]}}"""
    }

    // HTML engine: pages from 0.
    private fun magnetHtml(key: String, p: Int): String {
        val list = pageOf(search(key), p).joinToString("\n") {
            """<div class="row"><a class="name" href="/detail/${it.hash}">${escapeHtml(it.name)}</a>
  <p class="des">${escapeHtml(it.des)}, ${escapeHtml(it.size)}</p></div>"""
        }
        return "<html><head><title>${escapeHtml(key)}</title></head><body>\n<h2>Results for ${escapeHtml(key)}</h2>\n$list\n</body></html>"
    }

    private fun pageOf(list: List<Row>, index: Int): List<Row> =
        if (index < 0) emptyList() else list.drop(index * PAGE_SIZE).take(PAGE_SIZE)

    private fun feedTitle(i: Int, key: String) = feedKinds[i % feedKinds.size].title.format(key) + " #" + (i + 1)

    // FEED_SIZE items for any keyword, 12 from the offset. Item 5 has no creator (the app drops
    // it), item 12 only a datetime text instead of create_time.
    private fun feedJson(key: String, offset: Int, port: Int): String {
        val base = "http://$host:$port/toutiao"
        val items = (offset until minOf(offset + FEED_PAGE, FEED_SIZE)).map { i ->
            val kind = feedKinds[i % feedKinds.size]
            val pageUrl = "$base/${kind.page}/$i/?q=" + URLEncoder.encode(key, "UTF-8")
            val images = (0 until kind.images).joinToString(",") { """{"url":${jsonString("$base/large/${kind.page}$i-$it.png")}}""" }
            val fields = arrayListOf(
                """"title":${jsonString(feedTitle(i, key))}""",
                """"abstract":${jsonString("What is new about $key, part ${i + 1}.")}""",
                """"has_video":${kind.page == "video"}""",
                """"image_url":${jsonString("//$host:$port/toutiao/large/${kind.page}$i-0.png")}""",
                """"comments_count":"${(i * 7) % 31}"""",
                """"digg_count":"${(i * 13) % 97}"""",
                """"article_url":${jsonString(pageUrl)}"""
            )
            if (kind.page == "video") fields += """"play_effective_count":"${100 + i * 37}""""
            if (kind.page != "video") fields += """"image_detail":[$images]"""
            if (i == 12) fields += """"datetime":"2024-06-01 08:00"""" else fields += """"create_time":${startSeconds - i * 3600}"""
            if (i != 5) fields += """"media_creator_id":"${1000 + i % 3}","media_name":${jsonString("$key Daily")}"""
            "{" + fields.joinToString(",") + "}"
        }
        return """{"message":"success","data":[${items.joinToString(",\n")}]}"""
    }

    private fun pageHtml(kind: String, i: Int, key: String, port: Int): String {
        val title = escapeHtml(feedTitle(i, key))
        val base = "http://$host:$port/toutiao"
        val head = "<html><head><title>$title</title></head><body>\n<div class=\"nav\">Home | News | Video</div>\n"
        val foot = "\n<div class=\"footer\">Related: more about ${escapeHtml(key)}</div>\n</body></html>"
        val body = when (kind) {
            "video" -> "<h1>$title</h1>\n<div id=\"player\"></div>\n" +
                    "<script>var player = {\"video_url\":\"$base/media/video$i.mp4\",\"poster\":\"$base/large/video$i-0.png\"};</script>"
            "gallery" -> "<div class=\"gallery-only\">\n<h1>$title</h1>\n" +
                    (0 until 3).joinToString("\n") { "<img src=\"$base/large/gallery$i-$it.png\">" } + "\n</div>"
            else -> "<article>\n<h1>$title</h1>\n" +
                    "<p>${escapeHtml(key)} keeps its players busy: here is what changed this week.</p>\n" +
                    "<img src=\"$base/large/article$i-0.png\">\n" +
                    "<p>(site ad)Read the whole story on the site.</p>\n" +
                    "<p>Part ${i + 1} of the series ends here.</p>\n</article>"
        }
        return head + body + foot
    }

    // A plain placeholder picture: a coloured card with a lighter band; "list" is the thumbnail size.
    private fun png(large: Boolean, name: String, i: Int): ByteArray {
        val w = if (large) 320 else 160
        val hgt = if (large) 200 else 100
        val hue = ((name.hashCode() * 31 + i * 47) and 0xff)
        val color = (0xff shl 24) or ((hue and 0xff) shl 16) or (((hue * 3) and 0xff) shl 8) or ((255 - hue) and 0xff)
        val band = color or 0x00606060
        val img = BufferedImage(w, hgt, BufferedImage.TYPE_INT_ARGB)
        for (y in 0 until hgt) for (x in 0 until w) {
            img.setRGB(x, y, if (y > hgt / 3 && y < hgt * 2 / 3) band else color)
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(img, "png", out)
        return out.toByteArray()
    }

    private fun port(ex: HttpExchange) = ex.localAddress.port

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }.associate {
            val kv = it.split("=", limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv[1], "UTF-8")
        }

    private fun send(ex: HttpExchange, type: String, text: String) = sendBytes(ex, type, text.toByteArray(Charsets.UTF_8))

    private fun sendBytes(ex: HttpExchange, type: String, body: ByteArray, code: Int = 200) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun jsonString(s: String): String = buildString {
        append('"')
        for (c in s) when (c) {
            '"' -> append("\\\"")
            '\\' -> append("\\\\")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '\t' -> append("\\t")
            else -> if (c < ' ') append(String.format("\\u%04x", c.code)) else append(c)
        }
        append('"')
    }

    private fun escapeHtml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
