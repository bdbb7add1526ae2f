/*
 * End-to-end tests of the site crawlers, each run against a Tserver that serves canned pages. Each
 * test points the crawler's static root and depth fields at the server, captures the crawler's
 * output with Tserver.out, and checks both that output and the server's request log. proxy() and
 * https() send the crawlers' fixed hosts to the same server. Every test stops its server in
 * finally, so the proxy settings don't reach later tests.
 */
package Dproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Dtest.Tmain;
import Dtest.Tmzitu;
import Dtest.Tserver;

import Durllib.Durllib_2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrawlerTest {

    @Test
    void p1940kReachesThePlayPageAndGivesTheCdnSources() throws Exception {
        // The list page claims three pages and has two items, but only item 1 has its detail and
        // play pages served, so any visit to item 2 would get a 404.
        Tserver server = new Tserver()
                .page("/Html/89", "<div>共 9 部 1/3</div><div class=\"movie_list\"><ul>"
                        + "<li><a href=\"v/1.html\"><img src=\"c1.jpg\"></a><span class=\"movie_date\">2018-01-01</span><h3>片一</h3></li>"
                        + "<li><a href=\"v/2.html\"><img src=\"c2.jpg\"></a><span class=\"movie_date\">2018-01-02</span><h3>片二</h3></li></ul></div>")
                .page("/v/1.html", "<a href=\"p/1.html\">在线播放</a><div class=\"downurl\"><a href=\"d/1.torrent\">下载</a></div>")
                .page("/p/1.html", "<script>var vHLSurl = \"http://\"+CN1+\"/v/1.m3u8\";</script>");
        try {
            // These fields are static and stay set after the test, so another test that uses
            // P1940k must set its own.
            P1940k.URL_ROOT = server.root + "/";
            // This depth constant is what keeps the walk from going past the first item.
            P1940k.LEVEL_WANT = P1940k.VDOS_ONE_PAGE_SORT;
            String out = Tserver.out(P1940k::manageSort);
            // The play page names only one host variable, yet five CDN hosts are expected, v4 on
            // port 8443, so the sources come from a host list in the crawler and not from the
            // page.
            for (String host : new String[] { "a", "b", "c", "d", "v4" })
                assertTrue(out.contains("url_source:http://www." + host + ".29cdn.com" + (host.equals("v4") ? ":8443" : "") + "/v/1.m3u8\n"), out);
            assertTrue(out.contains("url_download:d/1.torrent"), out);
            // one category, one page, one item
            assertFalse(server.logged().contains("/v/2.html"), server.logged());
        } finally {
            server.stop();
        }
    }

    @Test
    void p990btPrintsEachTorrentsLinks() throws Exception {
        // Each listTable row holds the link, title, size and torrent count; https() lets the
        // crawler's https links reach this server.
        Tserver server = new Tserver().https()
                .page("/sort-1-1.html", "<table id=\"listTable\" class=\"t\"><tr>"
                        + "<td style=\"text-align:left;\"><a href=\"bt/1.html\" title=\"x\"> 第一</a></td><td>1GB</td><td><span class=\"bts_2\">3</span></td></tr>"
                        + "<td style=\"text-align:left;\"><a href=\"bt/2.html\" title=\"y\"> 第二</a></td><td>2GB</td><td><span class=\"bts_2\">4</span></td></tr></table>")
                .page("/bt/1.html", "<a href=\"down.php?h=1\">点击此处下载种子</a><a href=\"magnet:?xt=1\">使用磁力链下载</a>")
                .page("/bt/2.html", "<a href=\"down.php?h=2\">点击此处下载种子</a><a href=\"magnet:?xt=2\">使用磁力链下载</a>");
        try {
            P990bt.LEVEL_WANT = P990bt.BTS_ONES_PAGE_SORT;
            // manageOnes is given the list page directly, so no category walk takes place.
            String out = Tserver.out(() -> new P990bt().manageOnes(server.root + "/sort-1-1.html"));
            // url_one keeps the real site host even though the page came from the local server,
            // and the title's leading space is trimmed.
            assertTrue(out.contains("\tdesc:第一\n\tsize:1GB\n\tnum_bt:3\nurl_one:https://www.990bt.com/bt/1.html\n\turl_download:down.php?h=1\n\turl_magnet:magnet:?xt=1\n"), out);
            assertTrue(out.contains("\turl_download:down.php?h=2\n\turl_magnet:magnet:?xt=2\n"), out);
            // The last number in sort-X-N.html is the page, so page 5 of sort-2-1 is sort-2-5.
            assertEquals("https://www.990bt.com/sort-2-5.html", P990bt.generatePageUrl("https://www.990bt.com/sort-2-1.html", 5));
        } finally {
            server.stop();
        }
    }

    @Test
    void pabc119FindsPartsAndTheirIframeSources() throws Exception {
        Tserver server = new Tserver().proxy();
        // The api pages point at frame1 and frame2 under root, and those hold the final video
        // urls.
        String frame = server.root + "/frame";
        // The escaped play list has two '#'-ended parts, each "name$id$type"; the second id
        // carries url-encoded id and seq arguments.
        server.page("/play", "mac_url=unescape('%u7B2C1%u96C6$LLabc123$flv#%u7B2C2%u96C6$id%3D5%26seq%3D2$xx#')")
                .page("/detail", "<li data-num=\"1\"><a href=\"play\" title=\"x\">高清</a></li>")
                .page("//api/opentv.php", "<iframe class=\"f\" src=\"" + frame + "1\"></iframe>")
                .page("/YunPlay.php", "<iframe class=\"f\" src=\"" + frame + "2\"></iframe>")
                .page("/frame1", "['http://cdn/ll.m3u8',1]").page("/frame2", "['http://cdn/yun.mp4',1]")
                .page("/sort", "<a>首页</a><a>上一页</a><a href=\"vod-type-id-1-pg-7.html\">7</a><a>尾页</a>"
                        + "<ul><li><img data-url=\"c.jpg\"><div class=\"movie-headline\"><a href=\"vod-detail-1.html\" target=\"_blank\">名</a></div><p>角色</p></li></ul>");
        try {
            Pabc119.URL_ROOT = server.root + "/";
            List<String> sources = List.of("http://cdn/ll.m3u8", "http://cdn/yun.mp4");
            // The detail page and the play page give the same sources, because the detail page's
            // link leads to the play page.
            assertEquals(sources, Pabc119.getVideoAt(server.root + "/play", "play"));
            assertEquals(sources, Pabc119.getVideoAt(server.root + "/detail", "detail"));
            // The second part's encoded '=' and '&' are decoded, and its id and seq go to the
            // fixed api host along with a key argument.
            assertTrue(server.logged().contains("GET http://api.17kb.tv/YunPlay.php?&key=YOUR_API_KEY&id=5&seq=2 "), server.logged());

            Pabc119.SortInfo sort = Pabc119.getStatisticOfSort(server.root + "/sort");
            // The page count is read from the link just before the last one, here 7.
            assertEquals(7, sort.getNum_page());
            // The fields come out in the order Dattribute was given: cover, detail, name, role.
            assertEquals("{url_cover=c.jpg, url_detail=vod-detail-1.html, name_video=名, role_video=角色}", sort.getAttr_ones().get(0).toString());

            // the keyword goes url-encoded, its space too
            server.page("/index.php", "<a class=\"showPlay\" href=\"vod-detail-1.html\"><img data-url=\"c.jpg\"><div class=\"movie-headline\"><a target=\"_blank\">名</a></div><p>角色</p>");
            // The search page returns one item, and its name field is read back.
            assertEquals("名", Pabc119.searchVideo("Iron Man").get(0).get("name_video"));
            assertTrue(server.logged().endsWith("/index.php?m=vod-search-wd-Iron+Man "), server.logged());
        } finally {
            server.stop();
        }
    }

    @Test
    void bdimagePrintsImageUrlsWithCleanedTitles() throws Exception {
        // Two image records in JSON-like text; the first title has <strong> tags and an escaped
        // slash, both of which must be stripped.
        Tserver server = new Tserver().page("/search/index",
                "\"objURL\":\"http://img/1.jpg\",\"w\":1,\"fromPageTitle\":\"<strong>宋茜<\\/strong>.美图\",\"objURL\":\"http://img/2.jpg\",\"fromPageTitle\":\"二\"");
        try {
            // URL_ROOT already holds a query string, so the crawler's own arguments are appended
            // to it with '&'.
            PbdImage.URL_ROOT = server.root + "/search/index?tn=baiduimage";
            String out = Tserver.out(() -> new Tmain().bdimage());
            // The first item's desc loses its tags and the dot, which shows how titles are
            // cleaned.
            assertTrue(out.contains("\turl:http://img/1.jpg\n\tdesc:宋茜美图\n1*"), out);
            assertTrue(out.contains("\turl:http://img/2.jpg\n\tdesc:二\n"), out);
            // The search word goes url-encoded in utf-8 after pn=1, with tn kept from URL_ROOT.
            assertTrue(server.log.get(0).contains("?tn=baiduimage&pn=1&word=%E5%AE%8B%E8%8C%9C "), server.logged());
        } finally {
            server.stop();
        }
    }

    @Test
    void pbtdiggsMainWalksToTheDownloadFormWithTheTypedCaptcha() throws Exception {
        // A search result whose title is split by a <b> tag; the link's fixed host reaches this
        // server through the proxy.
        String search = "<dl>\n<dt><a href=\"http://btdiggs.com/d/1.html\" target=\"_blank\">电影<b>一</b></a></dt></dl>";
        // The search path holds the crawler's fixed keyword exactly as the crawler encodes it, so
        // any change to that keyword breaks this key.
        Tserver server = new Tserver().proxy().page("/search/5pil6aOO5Y2B6YeM5LiN5aaC5L2g/1/0/0.html", search)
                .page("/d/1.html", "<dd class=\"infohash\">ABCD</dd><dt>种子大小</dt><dd>1GB</dd><dt>收录日期</dt><dd>2018</dd>"
                        + "<dt>种子人气</dt><dd>9</dd><a class=\"magnet\" href=\"magnet:?xt=ABCD\">")
                .page("/hash/ABCD", "<div class=\"captcha\"><img src=\"/captcha\"></div><div class=\"downbox\"><input name=\"key\" value=\"K1\">")
                .page("/captcha", "png").page("/download", "torrent");
        // System.in is replaced with a typed captcha answer and restored in finally.
        InputStream in = System.in;
        // Pbtdiggs saves the captcha image to this fixed path, and the file is deleted afterwards.
        File captcha = new File("E:\\captcha.png");
        try {
            // The typed "AbC" is expected to arrive lowercased in the posted form below.
            System.setIn(new ByteArrayInputStream("AbC\n".getBytes()));
            assertTrue(Tserver.out(() -> Pbtdiggs.main(null)).contains("torrent"));
            assertEquals("png", Files.readString(captcha.toPath()));
            // The form post carries the infohash from the detail page, the key from the download
            // box and the captcha text in lower case.
            assertTrue(server.logged().endsWith("POST http://storetorrents.com/download &infohash=ABCD&key=K1&captcha=abc"), server.logged());
            // Given the page text directly, getOnes strips the <b> tag from the title.
            assertEquals("电影一", Pbtdiggs.getOnes(null, search).get(0).get("title"));
            // The number right after the keyword is the page, so page 3 replaces the 1.
            assertEquals("http://btdiggs.com/search/x/3/0/0.html", Pbtdiggs.getFullPageLink("http://btdiggs.com/search/x/1/0/0.html", 3));
        } finally {
            System.setIn(in);
            captcha.delete();
            server.stop();
        }
    }

    /**
     * One group's page: tag, date, views, title, a two-page count and the first image; mzitu()
     * serves it for the group and its pages, with a01 swapped for a02 on page 2.
     */
    static final String GROUP_PAGE = "<div class=\"main-meta\"><a class=\"category tag\">性感</a><span>发布于 2018-01-01</span><span>99次浏览</span></div>"
            + "<h2 class=\"main-title\">组图</h2><div class=\"pagenavi\"><span>1</span><span>2</span></div>"
            + "<div class=\"main-image\"><img src=\"http://i.meizitu.net/2018/01/a01.jpg\"></div>";

    /**
     * Serves a sort index, its first list page holding one group, that group's pages, and an SQL
     * manager that answers 1.
     */
    static Tserver mzitu() throws Exception {
        String nav = "<div class=\"nav-links\"><span>第</span>1<span>页</span></div>";
        String pins = "<ul id=\"pins\">" + "<li><span><a href=\"http://www.mzitu.com/1\" target=\"_blank\">组图</a></span>"
                        + "<span class=\"time\">2018-01-01</span><span class=\"view\">9次</span></li></ul>";
        // Pmzitu_v1 asks for the sort with a slash after it, Pmzitu_v2 without
        return new Tserver().proxy().page("/xinggan/", nav).page("/xinggan//page/1", pins).page("/xinggan", nav).page("/xinggan/page/1", pins)
                .page("/1", GROUP_PAGE).page("/1/1", GROUP_PAGE).page("/1/2", GROUP_PAGE.replace("a01", "a02"))
                .page("/sqlmanager", "1");
    }

    @Test
    void tmzituWritesTheUrlLogAndPostsEachImagesRecord(@TempDir Path dir) throws Exception {
        Tserver server = mzitu();
        try {
            // The log file lands at saveTo plus mzitu.log, which is why saveTo ends with a
            // separator.
            Pmzitu_v1.saveTo = dir + File.separator;
            // toSql is static, so it is reset in finally.
            Pmzitu_v1.toSql = true;
            Tserver.out(() -> Tmzitu.main(null));
            // One image url per line, in page order, for the group's two pages.
            assertEquals("http://i.meizitu.net/2018/01/a01.jpg\nhttp://i.meizitu.net/2018/01/a02.jpg\n",
                    Files.readString(dir.resolve("mzitu.log")).replace("\r", ""));
            // Only the last post is checked: the a02 record, with its fields in the order
            // Dattribute.toUrlArgument writes them.
            assertTrue(server.logged().endsWith("POST http://localhost:9999/sqlmanager &url=http%3A%2F%2Fi.meizitu.net%2F2018%2F01%2Fa02.jpg"
                    + "&desc=%E7%BB%84%E5%9B%BE&time=2018-01-01&hot=9%E6%AC%A1&sort=xinggan&project=Pmzitu_v1"), server.logged());
        } finally {
            Pmzitu_v1.toSql = false;
            server.stop();
        }
    }

    @Test
    void pmzituV2PrintsEachImageAndTheGroupsStatistic() throws Exception {
        Tserver server = mzitu();
        try {
            // The real host is used, and proxy() sends it to the server.
            Pmzitu_v2.URL_ROOT = "http://www.mzitu.com";
            Pmzitu_v2.LEVEL_WANT = Pmzitu_v2.IMGS_ONE_PAGE_SORT;
            // Each printed line pairs a page url with its image url, separated by a tab.
            String out = Tserver.out(() -> Pmzitu_v2.managePages("http://www.mzitu.com/xinggan"));
            assertTrue(out.contains("http://www.mzitu.com/1/1\thttp://i.meizitu.net/2018/01/a01.jpg\n"), out);
            assertTrue(out.contains("http://www.mzitu.com/1/2\thttp://i.meizitu.net/2018/01/a02.jpg\n"), out);
            // Sum is the count of pages in the page navigation, and Hot is the view count with its
            // suffix removed.
            out = Tserver.out(() -> Pmzitu_v2.getStatisticOfOne("http://www.mzitu.com/1").print());
            assertTrue(out.contains("\tHome:http://www.mzitu.com/1\n\tSum:2\n\tCurrent:http://i.meizitu.net/2018/01/a01.jpg\n"
                    + "\tSort:性感\n\tTime:2018-01-01\n\tHot:99\n\ttitle:组图\n"), out);
            // a list page that fails gives no groups
            Tserver.out(() -> Pmzitu_v2.manageOnes("http://www.mzitu.com/none"));
        } finally {
            server.stop();
        }
    }

    @Test
    void pucmmwPrintsEachPostsImages() throws Exception {
        Tserver server = new Tserver();
        String post = server.root + "/post/1";
        // Only page 1 of the list is served; the depth constant keeps the walk there even though
        // the pagination shows more pages.
        server.page("/haohaizikanbujian", "<div class=\"pagination\"><a>下一页</a><a>5</a><a>尾页</a></div>")
                .page("/haohaizikanbujian/page/1", "<ul id=\"post_container\" class=\"p\"><li><div class=\"thumbnail\"><a href=\"" + post
                        + "\" title=\"帖子\"></a></div></li></ul>")
                .page("/post/1", "<div class=\"post_content\"><img file=\"http://img/1.jpg\"><img file=\"http://img/2.jpg\"></div>");
        try {
            Pucmmw.URL_ROOT = server.root + "/";
            Pucmmw.LEVEL_WANT = Pucmmw.IMGS_ONE_PAGE_SORT;
            String out = Tserver.out(Pucmmw::manageSort);
            // Each post prints its url and title, then one image url per line taken from the file
            // attributes.
            assertTrue(out.contains("url_one:" + post + "\ndesc:帖子\nhttp://img/1.jpg\nhttp://img/2.jpg\n"), out);
            // getStatisticOfOne numbers its images starting from 0.
            assertEquals("0http://img/1.jpg\n1http://img/2.jpg\n", Tserver.out(() -> Pucmmw.getStatisticOfOne(post).print()));
            // a list page or a post that fails gives no posts or images
            Tserver.out(() -> {
                Pucmmw.manageOnes(server.root + "/none");
                Pucmmw.manageOne(server.root + "/none");
            });
        } finally {
            server.stop();
        }
    }

    @Test
    void phnujwxtAndMusicMainsPrintTheAnswers() throws Exception {
        // Two JSON answers for the music mains; the score page is added below as gb2312 bytes
        // because page() always writes utf-8.
        Tserver server = new Tserver().proxy().page("/v1/restserver/ting", "{\"song\":1}").page("/search/get/", "{\"songs\":2}");
        server.pages.put("/xscj/Stu_MyScore_rpt.aspx", "成绩".getBytes("gb2312"));
        try {
            String out = Tserver.out(() -> {
                Phnujwxt.main(null);
                // fromEncoding is reset here so that the music answers are decoded as utf-8.
                Durllib_2.fromEncoding = "utf-8";
                PbdMusic.main(null);
                PwyMusic.main(null);
            });
            assertTrue(out.contains("成绩\n") && out.contains("{\"song\":1}\n") && out.contains("{\"songs\":2}\n"), out);
            // The first request is the score POST, with its form data in the body.
            assertTrue(server.log.get(0).startsWith("POST http://hdjw1.hnu.cn/xscj/Stu_MyScore_rpt.aspx sel_xn=2017&"), server.logged());
            // the non-ascii word goes percent-encoded in utf-8
            assertTrue(server.log.get(2).contains("&s=%E8%93%9D%E8%8E%B2%E8%8A%B1&"), server.logged());
        } finally {
            Durllib_2.fromEncoding = "utf-8";
            // Cookie is taken out of the shared RequestProperty so it doesn't go out with later
            // tests' requests.
            Durllib_2.RequestProperty.remove("Cookie");
            server.stop();
        }
    }
}
