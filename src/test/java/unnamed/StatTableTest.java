/*
 * Checks StatTable, a file-backed count of how often one character index follows another in GB2312
 * text. train feeds text through update(DataInputStream, false), count reads a pair with getCount,
 * and idx gives a character's index from its two GB2312 bytes. Each table lives in a temporary
 * folder under the working directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatTableTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("."));

    static short idx(char c) throws Exception {
        byte[] gb = String.valueOf(c).getBytes("GB2312");
        return Code.GBToIndex(gb[0], gb[1]);
    }

    static int count(StatTable t, String pair) throws Exception {
        return t.getCount(idx(pair.charAt(0)), idx(pair.charAt(1)));
    }

    static void train(StatTable t, String text) throws Exception {
        t.update(new DataInputStream(new ByteArrayInputStream(text.getBytes("GB2312"))), false);
    }

    @Test
    public void mainTrainsATableFromTextFiles() throws Exception {
        File text = folder.newFile("text.gb");
        FileOutputStream out = new FileOutputStream(text);
        out.write("中国人民中国\n大学生\n".getBytes("GB2312"));
        out.close();
        File table = new File(folder.getRoot(), "t.dat");
        // main takes the table file first and then the text files to train from; pairs don't span
        // lines, so 国大 stays at 0 while 民中 inside a line counts.
        StatTable.main(new String[] {table.getPath(), text.getPath()});
        StatTable t = new StatTable(table);
        assertEquals(2, count(t, "中国"));
        assertEquals(1, count(t, "国人"));
        assertEquals(1, count(t, "民中"));
        assertEquals(1, count(t, "学生"));
        assertEquals(0, count(t, "国大"));
    }

    @Test
    public void chainedRowKeepsEveryCountThroughCompactAndLaterUpdates() throws Exception {
        File file = new File(folder.getRoot(), "t.dat");
        StatTable t = new StatTable(file);
        // Twelve distinct followers of 一, the last seen twice, build the chained row; compact and
        // a later update of another row must lose none of them.
        String followers = "甲乙丙丁戊己庚辛壬癸子丑";
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < followers.length(); i++) {
            text.append('一').append(followers.charAt(i)).append('\n');
        }
        text.append("一丑");
        train(t, text.toString());
        t.compact();
        train(t, "丑一");
        assertEquals(1, count(t, "丑一"));
        t.compact();
        assertEquals(1, count(t, "丑一"));
        // A second table read from the same file shows that the counts were persisted and not only
        // held by t.
        StatTable read = new StatTable(file);
        assertEquals(1, count(read, "丑一"));
        for (int i = 0; i < followers.length(); i++) {
            String pair = "一" + followers.charAt(i);
            int expected = i == followers.length() - 1 ? 2 : 1;
            assertEquals(pair, expected, count(read, pair));
            assertEquals(pair, expected, count(t, pair));
        }
    }

    @Test
    public void bytesThatAreNoHanziBreakTheChain() throws Exception {
        StatTable t = new StatTable(new File(folder.getRoot(), "t.dat"));
        // The ASCII a and the full-width comma end a run of characters just as a newline does, so
        // only pairs inside 民大学 count.
        train(t, "中a国\n人，民大学");
        assertEquals(0, count(t, "中国"));
        assertEquals(0, count(t, "国人"));
        assertEquals(0, count(t, "人民"));
        assertEquals(1, count(t, "民大"));
        assertEquals(1, count(t, "大学"));
    }

    @Test
    public void countReachingShortMaxHalvesTheTable() throws Exception {
        StatTable t = new StatTable(new File(folder.getRoot(), "t.dat"));
        train(t, "天地\n天人\n天人\n天人\n天人\n人地");
        short a = idx('天'), b = idx('地');
        // 32766 updates plus the trained one bring 天地 to Short.MAX_VALUE, which halves the table:
        // 天地 ends at 32767 / 2 = 16383, 天人 drops from 4 to 2, and 人地 keeps its 1.
        for (int i = 1; i < Short.MAX_VALUE; i++) {
            t.update(a, b);
        }
        assertEquals(Short.MAX_VALUE / 2, count(t, "天地"));
        assertEquals(2, count(t, "天人"));
        assertEquals(1, count(t, "人地"));
    }
}
