/*
 * Holds a case-insensitive dictionary from keys to strings, loaded from and saved to a GB2312 text
 * file with one "key value" line per entry. Keys are upper-cased on every put, get, remove and
 * load, so lookups ignore case. A missing file yields an empty dictionary whose file is still kept
 * for a later save.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class UserDic {
	/**
	 * Keys stored here are always upper case.
	 */
	Hashtable entries = new Hashtable();
	File file;
	
	public String get(String eng) {
		return (String)entries.get(eng.toUpperCase());
	}
	public void put(String eng, String chi) {
		entries.put(eng.toUpperCase(), chi); 
	}
	public void remove(String eng) {
		entries.remove(eng.toUpperCase()); 
	}
	
	/**
	 * Overwrites the file with one line per entry, key, a space, then value, in the Hashtable's
	 * enumeration order.
	 */
	public void save() throws IOException {
		FileWriter f;
		BufferedWriter b;
		PrintWriter d;
		
		f = new FileWriter(file, Charset.forName("GB2312"));
		b = new BufferedWriter(f);
		d = new PrintWriter(b);
		Enumeration e = entries.keys();
		while (e.hasMoreElements()) {
			String key=(String)e.nextElement();
			String value=get(key);
			d.println(key + " " + value);
		}
		d.close();
		b.close();
		f.close();
	}
	
	/**
	 * Each line needs at least two whitespace-separated tokens; extra tokens are ignored, and a
	 * blank or one-token line throws FormatException with the line number and file name.
	 */
	public UserDic(File file) throws IOException, FormatException {
		this.file=file;
		
		InputStreamReader r;
		LineNumberReader ln;
		FileInputStream f=null;
		
		try {
			f=new FileInputStream(file);
			r=null;
			try { 
				r=new InputStreamReader(f, "GB2312");
			} catch (Exception e)
			{ 
				e.printStackTrace();
			}
			ln=new LineNumberReader(r);
			
			String line=null;
			while ((line=ln.readLine())!=null) {
				StringTokenizer s=new StringTokenizer(line);
				String s1=s.hasMoreTokens() ? s.nextToken().toUpperCase() : null;
				String s2=s.hasMoreTokens() ? s.nextToken() : null;
				if (s1==null)
					throw new FormatException(decodeText("")+ln.getLineNumber() + decodeText("") + file.getName());
				else if (s2==null)
					throw new FormatException(decodeText("")+ln.getLineNumber() + decodeText("") + file.getName());
				entries.put(s1, s2);
			}
		} catch (FileNotFoundException e) {
			// A missing file is not an error; file was set first so save can create it.
			return;
		} finally {
			if (f!=null)
				f.close();
		}
	}
	private static String decodeText(String s) {
		char[] c=s.toCharArray(), key="".toCharArray();
		int i, j, d;
		int len=c.length, keylen=key.length;
		for (i=0; i<len; i++) {
			j=i%keylen;
			d=c[i]-key[j];
			if (d<=0)
				d+=0x7F;
			c[i]=(char)d;
		}
		return new String(c);
	}
}
