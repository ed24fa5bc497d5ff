/*
 * Checks PinyinDic, which reads a GB2312 file of syllable lines and turns pinyin into sorted
 * arrays of character indexes. dic writes Unicode test text as GB2312 to a temporary file. Each
 * line of SMALL holds a syllable, then one colon-separated field of characters per tone from 1 to
 * 5, as main's printout shows. indexes converts characters through StatTableTest.idx, so expected
 * arrays use the same numbering as the dictionary.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PinyinDicTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("."));

    /** A dictionary file of lines written in Unicode, stored as GB2312. */
    PinyinDic dic(String text) throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("GB2312"));
        out.close();
        return new PinyinDic(file);
    }

    static short[] indexes(String chars) throws Exception {
        short[] result = new short[chars.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = StatTableTest.idx(chars.charAt(i));
        }
        return result;
    }

    static final String SMALL = "NI:妮:泥你:你拟:逆::\nHAO:蒿:豪:好郝:好号::\nHA:哈:蛤:哈:::\n";

    UserDic emptyUserDic() throws Exception {
        return new UserDic(new File(folder.getRoot(), "none.dic"));
    }

    @Test
    public void lineWithoutPhonemeIsAFormatException() throws Exception {
        try {
            // The second line starts with a colon and so has no syllable, and the constructor must
            // throw.
            dic("NI:妮:::::\n:哈:::::\n");
            fail();
        }
        catch (FormatException e) {
        }
    }

    @Test
    public void toneDigitChoosesOneTone() throws Exception {
        // NI3 takes only the third field, 你拟; HAO without a digit merges all fields, 蒿, 豪, 好郝 and
        // 好号, sorted and with 好 kept once.
        short[][] parsed = dic(SMALL).parse("NI3 HAO", false, emptyUserDic());
        assertArrayEquals(sorted(indexes("你拟")), parsed[0]);
        assertArrayEquals(sorted(indexes("蒿豪号好郝")), parsed[1]);
    }

    static short[] sorted(short[] a) {
        // Sorting a clone leaves the caller's array unchanged.
        short[] copy = (short[]) a.clone();
        java.util.Arrays.sort(copy);
        return copy;
    }

    @Test
    public void lookupMergesSortsAndDeduplicates() throws Exception {
        PinyinDic d = dic(SMALL);
        short[] ni = d.lookup("NI", 0, false);
        assertArrayEquals(sorted(indexes("妮泥你拟逆")), ni);
        // Tone 0 takes every field; tone 3 of HAO gives 好郝, and fuzzy matching adds HA's third
        // field, 哈.
        short[] fuzzy = d.lookup("HAO", 3, true);
        assertArrayEquals(sorted(indexes("好郝哈")), fuzzy);
    }

    @Test
    public void unknownSyllableIsAFormatExceptionWithItsTone() throws Exception {
        try {
            dic(SMALL).parse("NI XYZ2", true, emptyUserDic());
            fail();
        }
        catch (FormatException e) {
            // The message is the rejected syllable with its tone digit, which the window shows in
            // its status field.
            assertEquals("XYZ2", e.getMessage());
        }
    }

    /** The user dictionary's tests, run where the platform encoding isn't GB. */
    @Test
    public void userDicTestPassesOnAUtf8Platform() throws Exception {
        // A child JVM with file.encoding set to UTF-8 runs UserDicTest, so user.dic handling
        // cannot rely on a GB platform default. Its output goes to utf8.log, and only the exit
        // code is checked: JUnitCore exits with 0 when every test passed.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Dfile.encoding=UTF-8", "-Dbasedir=" + System.getProperty("basedir", ".."),
            "-cp", System.getProperty("java.class.path"),
            "org.junit.runner.JUnitCore", UserDicTest.class.getName())
            .redirectErrorStream(true).redirectOutput(new File("utf8.log")).start();
        assertEquals(0, child.waitFor());
    }

    @Test
    public void validPhonemesAreTheDictionarysSyllables() throws Exception {
        PinyinDic d = dic(SMALL);
        assertTrue(d.isValidPhoneme("ni"));
        assertTrue(d.isValidPhoneme("HA"));
        assertFalse(d.isValidPhoneme("zg"));
        // Validity is membership of a whole syllable, ignoring case; the prefix N is rejected.
        assertFalse(d.isValidPhoneme("N"));
    }

    @Test
    public void mainPrintsTheDictionary() throws Exception {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write("HA:哈:::::\n".getBytes("GB2312"));
        out.close();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            PinyinDic.main(new String[] {file.getPath()});
        }
        finally {
            System.setOut(old);
        }
        // main prints the syllable, then each tone number followed by its characters, one per
        // line, in GB2312 with the platform line separator.
        assertEquals("HA\n1哈\n2\n3\n4\n5\n".replace("\n", System.lineSeparator()),
                     printed.toString("GB2312"));
    }
}
