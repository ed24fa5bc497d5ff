/*
 * Supplies the program's base table of localized texts as a ListResourceBundle. The key and text
 * pairs are built once, when the class initializes. ResourceBundle.getBundle falls back to this
 * table for any locale that has no closer bundle, and for keys that a locale bundle such as
 * JinputResources_zh leaves out.
 */
package unnamed;

import java.util.ListResourceBundle;

public class JinputResources extends ListResourceBundle {

    /**
     * Returns the shared static array itself, so changing an element changes the table for every
     * instance that has not yet loaded it.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Subtracts the key character at the same position from each character, adding 127 when the
     * difference is zero or negative.
     */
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
    /**
     * Each row is a key followed by its text. Neither may be null, because ListResourceBundle
     * rejects null keys and values while it builds its lookup. Every row except the first builds
     * both parts with decode; the first row keeps its text as a plain literal.
     */
    static final Object[][] contents = {
        {decode(""), ""},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
        {decode(""), decode("")},
    };
}
