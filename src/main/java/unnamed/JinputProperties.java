package unnamed;

import java.io.File;

import util.PropertyManager;

public final class JinputProperties extends PropertyManager {

    public String stringValue1;

    public String stringValue2;

    public int intValue1;

    public int intValue2;

    public boolean flag;

    public String stringValue3;

    public String stringValue4;

    public synchronized void initProperties() {
        setProperty(decode(""),         decode(""));
        setProperty(decode(""), 0);
        setProperty(decode(""), 14); // Default value
        setProperty(decode(""), 1);
        setProperty(decode(""), "");
        setProperty(decode(""), decode(""));
        setProperty(decode(""), decode(""));
    }


    public JinputProperties() {
        super(new File(decode("")));
    }

    public synchronized void propertiesToVar() {
        stringValue2 = getStringProperty(decode(""));
        intValue2 = getIntProperty(decode(""));
        intValue1 = getIntProperty(decode(""));
        flag = (getIntProperty(decode("")) != 0);
        stringValue1 = getStringProperty(decode(""));
        stringValue4 = getStringProperty(decode(""));
        stringValue3 = getStringProperty(decode(""));
    }

    public String toString() {
        return decode("");
    }

    public synchronized void varToProperties() {
        setProperty(decode(""), stringValue2);
        setProperty(decode(""), intValue2);
        setProperty(decode(""), intValue1);
        setProperty(decode(""), (flag)?1:0);
        setProperty(decode(""), stringValue1);
        setProperty(decode(""), stringValue4);
        setProperty(decode(""), stringValue3);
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
