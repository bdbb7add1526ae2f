/*
 * Checks Dutil helpers: Dspider.getHtml with each fetch tool against a local Tserver and a dead
 * port, Dattribute.toUrlArgument encoding, and printed output captured by Tserver.out.
 * Dspider.ToolName is static, shared by every test, so the fetch test restores jsoup whatever
 * happens.
 */
package Dutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Dproject.Ones;
import Dproject.Pbase;
import Dtest.Tserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DutilTest {

    // Tsoup's path: Dspider with its default tool, jsoup
    @Test
    void dspiderFetchesWithEachToolAndGivesPlaceholderOnFailure() throws Exception {
        Tserver server = new Tserver().page("/a/page", "<p>hello</p>");
        try {
            for (int tool : new int[] { Dspider.TOOL_JSOUP, Dspider.TOOL_OKHTTP, Dspider.TOOL_RAW }) {
                // The static field picks the tool for every later getHtml call, so each pass of
                // the loop tests one tool.
                Dspider.ToolName = tool;
                // repeated slashes in the path are collapsed
                assertTrue(Dspider.getHtml(server.root + "//a//page").contains("hello"), "tool " + tool);
                // Nothing listens on port 1, so the fetch fails and getHtml gives this fixed text
                // instead of throwing.
                assertEquals("什么也没有获取到", Dspider.getHtml("http://127.0.0.1:1/"));
            }
        } finally {
            Dspider.ToolName = Dspider.TOOL_JSOUP;
            server.stop();
        }
    }

    @Test
    void toUrlArgumentEncodesFieldsThatHaveAValue() {
        Dattribute attr = new Dattribute(new String[] { "null", "word", "empty", "pn" });
        attr.set("word", "宋 茜&");
        attr.put("pn", "2");
        // Only word and pn have values, so null and empty are left out; each field gets a leading
        // & in declared order, 宋 becomes %E5%AE%8B, the space + and & %26.
        assertEquals("&word=%E5%AE%8B+%E8%8C%9C%26&pn=2", attr.toUrlArgument());
    }

    @Test
    void printingHelpers() throws Exception {
        Dattribute attr = new Dattribute(new String[] { "null", "url" });
        attr.set("url", "u1");
        Ones ones = new Ones();
        ones.setOnesOfPage(new ArrayList<Dattribute>(List.of(attr)));
        Dthread thread = new Dthread(() -> Dprint.print("ran"));
        String out = Tserver.out(() -> {
            // With 4 and 2 only elements 2 and 3 are printed, as "index: value".
            Dprint.printArray(new String[] { "a", "b", "c", "d", "e" }, 4, 2);
            Pbase.print(new ArrayList<Object>(List.of(attr)));
            ones.print(false);
            thread.start();
            try {
                // join keeps the thread's "ran" inside the capture and last, as endsWith needs.
                thread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(out.startsWith("2: c\n3: d\nsize:1\n\turl:u1\n"), out);
        assertTrue(out.contains("NumberOfOne:1") && out.endsWith("ran\n"), out);
        assertEquals("空的", Pbase.getHtml("http://127.0.0.1:1/"));
    }
}
