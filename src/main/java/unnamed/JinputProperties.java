/*
 * Holds the program's settings in a property set backed by settings.properties, with public fields
 * as a working copy. initProperties fills in defaults, propertiesToVar copies stored values into
 * the fields, and varToProperties writes the fields back. An edit to a field reaches the property
 * set only after varToProperties runs.
 */
package unnamed;

import java.io.File;

import util.PropertyManager;

public final class JinputProperties extends PropertyManager {

    public String codeType;

    public String fontName;

    public int fontSize;

    public int fontStyle;

    public boolean userDicEnabled;

    public String lookFeel;

    public String language;

    /**
     * Defaults: style 0, size 14, and the user dictionary stored as 1, which propertiesToVar reads
     * as enabled.
     */
    public synchronized void initProperties() {
        setProperty("fontName",         decode(""));
        setProperty("fontStyle", 0);
        setProperty("fontSize", 14); // Default value
        setProperty("userDicEnabled", 1);
        setProperty("codeType", "");
        setProperty("language", decode(""));
        setProperty("lookFeel", decode(""));
    }


    public JinputProperties() {
        // Relative path, so it resolves against the working directory.
        super(new File("settings.properties"));
    }

    public synchronized void propertiesToVar() {
        fontName = getStringProperty("fontName");
        fontStyle = getIntProperty("fontStyle");
        fontSize = getIntProperty("fontSize");
        // Any nonzero stored value counts as enabled, not just 1.
        userDicEnabled = (getIntProperty("userDicEnabled") != 0);
        codeType = getStringProperty("codeType");
        language = getStringProperty("language");
        lookFeel = getStringProperty("lookFeel");
    }

    public String toString() {
        return decode("");
    }

    public synchronized void varToProperties() {
        setProperty("fontName", fontName);
        setProperty("fontStyle", fontStyle);
        setProperty("fontSize", fontSize);
        // Stored as 1 or 0 so propertiesToVar turns it back into the same flag.
        setProperty("userDicEnabled", (userDicEnabled)?1:0);
        setProperty("codeType", codeType);
        setProperty("language", language);
        setProperty("lookFeel", lookFeel);
    }

    /**
     * Subtracts the key character at each position and adds 127 when the difference is zero or
     * below.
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
}
