/*
 * Checks Code's conversions among GB2312 byte pairs, index numbers and Unicode: bytes B0 A1 map to
 * FIRST_HANZI_INDEX and F7 FE to INDEX_COUNT - 1, indexToGB writes two bytes per index, and
 * indexToUnicode maps indexes back to the characters.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeTest {

    @Test
    public void indexGbAndUnicodeConvertBothWays() throws Exception {
        assertEquals(Code.FIRST_HANZI_INDEX, Code.GBToIndex((byte) 0xB0, (byte) 0xA1));
        assertEquals(Code.INDEX_COUNT - 1, Code.GBToIndex((byte) 0xF7, (byte) 0xFE));
        byte[] gb = new byte[4];
        Code.indexToGB(new short[] {(short) Code.FIRST_HANZI_INDEX, (short) (Code.INDEX_COUNT - 1)}, gb);
        assertArrayEquals(new byte[] {(byte) 0xB0, (byte) 0xA1, (byte) 0xF7, (byte) 0xFE}, gb);
        assertEquals('啊', Code.indexToUnicode((short) Code.FIRST_HANZI_INDEX));
        assertEquals("你好", new String(Code.indexToUnicode(PinyinDicTest.indexes("你好"))));
    }
}
