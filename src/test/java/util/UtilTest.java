package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    static class Num implements Orderable {
        int n;
        Num(int n) {
            this.n = n;
        }
        public int compareTo(Orderable o) {
            return n - ((Num) o).n;
        }
    }

    static IVector numbers(int[] values) {
        IVector v = new IVector();
        for (int i = 0; i < values.length; i++) {
            v.addElement(new Num(values[i]));
        }
        return v;
    }

    static String text(IVector v) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            sb.append(((Num) v.elementAt(i)).n).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void quickSortOrdersUpAndDown() {
        IVector v = numbers(new int[] {5, 3, 9, 3, 1, 7});
        Sort.quickSort(v, 0, v.size() - 1, true);
        assertEquals("1 3 3 5 7 9", text(v));
        Sort.quickSort(v, 0, v.size() - 1, false);
        assertEquals("9 7 5 3 3 1", text(v));
        v = numbers(new int[] {4, 3, 2, 1});
        Sort.quickSort(v, 1, 2, true);
        assertEquals("4 2 3 1", text(v));
    }

    @Test
    public void bsearchFindsPresentKeysOnly() {
        IVector v = numbers(new int[] {1, 3, 5, 7, 9});
        for (int i = 0; i < v.size(); i++) {
            assertEquals(i, Search.bsearch(v, new Num(2 * i + 1), 0, v.size() - 1));
        }
        assertEquals(-1, Search.bsearch(v, new Num(4), 0, v.size() - 1));
        assertEquals(-1, Search.bsearch(v, new Num(0), 0, v.size() - 1));
        assertEquals(-1, Search.bsearch(v, new Num(10), 0, v.size() - 1));
        assertEquals(-1, Search.bsearch(new IVector(), new Num(1), 0, -1));
    }

    @Test(timeout = 10000)
    public void indexOfFindsTheFirstMatch() {
        assertEquals(4, StringUtil.indexOf("NI3 XXX3", "XXX3"));
        assertEquals(3, StringUtil.indexOf("abcabd", "abd"));
        assertEquals(0, StringUtil.indexOf("abab", "ab"));
        assertEquals(2, StringUtil.indexOf("abab", "ab", 1));
        assertEquals(2, StringUtil.indexOf("aaab", "ab", -3));
        assertEquals(-1, StringUtil.indexOf("abc", "abcd"));
        assertEquals(-1, StringUtil.indexOf("abcabc", "acb"));
        assertEquals(-1, StringUtil.indexOf("Hello", "LLO"));
        assertEquals(2, StringUtil.indexOf("Hello", "LLO", 0, true));
        assertEquals(4, StringUtil.indexOf("NI3 好", "好"));
        assertEquals(-1, StringUtil.indexOf("NI3 好", "你好"));
        assertEquals(-1, StringUtil.indexOf("\u0100x", "\u0000x"));
        assertEquals(4, StringUtil.indexOf("NI3 义", "义"));
        assertEquals(0, StringUtil.indexOf("ab", ""));
        assertEquals(2, StringUtil.indexOf("ab", "", 2));
    }

    @Test
    public void indexOfDelimitersTellsWhetherAnyOccurs() {
        assertEquals(0, StringUtil.indexOf("a b", new char[] {'x', ' '}));
        assertEquals(-1, StringUtil.indexOf("ab", new char[] {'x', ' '}));
        assertEquals(-1, StringUtil.indexOf("ab", new char[0]));
    }
}
