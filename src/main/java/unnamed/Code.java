package unnamed;

import java.io.PrintStream;

/**
 * Converts between character indexes, GB-encoded bytes and Unicode characters.
 */

public final class Code {

    public static final int INDEX_COUNT=8178;

    public static final int HANZI_COUNT=6768;

    public static final int FIRST_HANZI_INDEX=1410;

    // Return the index corresponding to the given GB byte pair.

    public static final short GBToIndex(byte byte1, byte byte2) {
        return (short) ((byte1 - ((byte) 0xa1)) * 94
                    + (byte2 - ((byte) 0xa1)));
    }

    // Converts index(es) into a GB buffer

    public static final void indexToGB(short char_index, byte[] GB_buffer) {
        indexToGB(char_index, GB_buffer, 0);
    }

    public static final void indexToGB(short[] char_indexes,
            byte[] GB_buffer) {
        for (int i = 0; i<char_indexes.length; i++)
            indexToGB(char_indexes[i], GB_buffer, 2*i);
    }

    // Writes the two GB bytes of an index at the given offset

    public static final void indexToGB(short char_index, byte[] GBbuffer, int offset) {
        GBbuffer[offset] = (byte) ((char_index / 94) + ((byte) 0xa1));
        GBbuffer[offset+1] = (byte) ((char_index % 94) + ((byte) 0xa1));
    }

    // Converts index into value of corresponding glyph

    public static final char indexToUnicode(short char_index) {
        byte[] GBbuffer = new byte[2];
        indexToGB(char_index,GBbuffer);
        String s = null;
        try {
            s = new String(GBbuffer, "GB2312");
        }
        catch (Exception e) { System.out.println(e); };
        return s.charAt(0);
    }

    //Converts indexes into their corresponding glyph values

    public static final char[] indexToUnicode(short[] char_indexes) {
        byte[] GBbuffer = new byte[char_indexes.length*2];
        for (int i = 0; i<char_indexes.length; i++)
            indexToGB(char_indexes[i], GBbuffer, 2*i);
        String s = null;
        try {
            s = new String(GBbuffer, "GB2312");
        }
        catch (Exception e) { System.out.println(e); };
        return s.toCharArray();
    }

    // Prints the GB bytes of an index to a print stream

    public static final void printGB(PrintStream out, short char_index) {
        byte[] GBbuffer = new byte[2];
        indexToGB(char_index, GBbuffer);
        out.write(GBbuffer,0,2);
    }

    private static String decode(String enc) {
        char[] cenc = enc.toCharArray();
        char[] pass = "".toCharArray();
        int cl = cenc.length;
        int pl = pass.length;
        for (int i=0;i<cl;i++) {
            int pos = i%pl;
            int d = cenc[i]-pass[pos];
            if (d<=0) { d+=127; }
            cenc[i] = (char) d;
        }
        return new String(cenc);
    }
}
