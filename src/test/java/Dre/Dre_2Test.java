/*
 * Checks Dre_2.find both ways: one group of each match as a string, and each match as a Dattribute
 * of named groups.
 */
package Dre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Dutil.Dattribute;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class Dre_2Test {

    @Test
    void findGivesEachMatchAsGroupOrAsNamedFields() {
        String page = "<a href=\"1.html\">one</a><a href=\"2.html\">two</a>";
        String regex = "href=\"(.+?)\">(.+?)<";
        // Group 1 is each link's href, in page order.
        assertEquals(List.of("1.html", "2.html"), Dre_2.find(page, regex, 1));

        // Names map to groups by position, and "null" skips group 0, so url is group 1 and desc is
        // group 2.
        ArrayList<Dattribute> named = Dre_2.find(page, regex, new String[] { "null", "url", "desc" });
        assertEquals(2, named.size());
        assertEquals("{url=2.html, desc=two}", named.get(1).toString());

        // a first name other than "null" holds the whole match
        ArrayList<Dattribute> whole = Dre_2.find(page, regex, new String[] { "all", "url" });
        // Here "all" takes group 0, the whole match, and url takes group 1.
        assertEquals("href=\"1.html\">one<", whole.get(0).get("all"));
        assertEquals("1.html", whole.get(0).get("url"));
    }
}
