/*
 * Checks that Tmain prints two Tkey fields read directly and then two read through getters, in
 * that order.
 */
package AlleTia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Dtest.Tserver;

import org.junit.jupiter.api.Test;

class TmainTest {

    @Test
    void printsTwoMembersDirectlyAndTwoThroughGetters() {
        String out = Tserver.out(() -> Tmain.main(null));
        // Carriage returns are dropped so that the check also holds with Windows line ends.
        assertEquals("string1\nstring2\nstring1\nstring3\n", out.replace("\r", ""));
    }
}
