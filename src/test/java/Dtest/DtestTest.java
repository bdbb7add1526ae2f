/*
 * Tests of small demo mains: log4j level filtering, Tmain's requests, and the OkHttp and Tspider
 * fetches. The request tests route fixed hosts through Tserver's proxy and https override, then
 * check both the output and the request log.
 */
package Dtest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class DtestTest {

    @Test
    void tlog4jPrintsTheLevelsAtTheThreshold() {
        String out = Tserver.out(() -> {
            try {
                Tlog4j.main(null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        for (String level : new String[] { "error", "info", "warn", "fatal" })
            assertTrue(out.contains(level), out);
        // debug and trace lie below the configured threshold, so neither may appear.
        assertTrue(!out.contains("debug") && !out.contains("trace"), out);
    }

    @Test
    void tmainMethodsReachTheirSitesAndTheSqlManager() throws Exception {
        // https() serves Tmain's https urls, and the SqlManager path answers 1 to the SQL posts.
        Tserver server = new Tserver().proxy().https()
                .page("/index.php", "<ul id=\"menu-nav\" class=\"menu\"><li>首页</li></ul>")
                .page("/2018/01/31b29.jpg", "jpg")
                .page("/Scripts/SqlManager.php", "1");
        // download() writes to this fixed path; deleting the file first makes the check prove a
        // fresh write.
        File image = new File("D:\\mzitu\\0.jpg");
        image.delete();
        Tmain t = new Tmain();
        try {
            String out = Tserver.out(() -> {
                t.get();
                t.download();
                t.post();
                t.sql();
                t.key();
            });
            // The output holds the menu item, the SQL manager's answer 1 and two Tkey strings, in
            // call order.
            assertEquals("0: <li>首页</li>\n1\nstring2\nstring3\n", out);
            assertEquals("jpg", Files.readString(image.toPath()));
            // Both SQL posts go out in order with the same project; the second statement is
            // url-encoded, with the space as '+' and ';' as %3B.
            assertTrue(server.logged().contains("POST http://localhost:9999/Scripts/SqlManager.php &project=Pmzitu_v1&sql=show databases\n"
                    + "POST http://localhost:9999/Scripts/SqlManager.php &project=Pmzitu_v1&sql=delete+from+image.test%3B"), server.logged());
        } finally {
            image.delete();
            server.stop();
        }
    }

    @Test
    void tokHttpAndTspiderFetchTheirPages() throws Exception {
        Tserver server = new Tserver().proxy().page("/", "<p>1940k</p><i>a1</i><i>b2</i>");
        try {
            assertTrue(Tserver.out(() -> TokHttp.main(null)).contains("<p>1940k</p>"));
            // Tspider returns group 1 of each match: the letter before the digit.
            assertEquals(List.of("a", "b"), new Tspider().execute(server.root + "/", "<i>(.)\\d</i>", 1));
            // Exactly two requests: TokHttp's to its fixed host through the proxy, then Tspider's.
            assertEquals(2, server.log.size());
            assertTrue(server.log.get(0).startsWith("GET http://1940k.com/ "), server.logged());
        } finally {
            server.stop();
        }
    }
}
