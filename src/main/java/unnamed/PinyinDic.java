/*
 * Loads a colon-separated phoneme dictionary into a sorted list of entries, each holding five
 * per-tone lists of character indices, and answers pinyin queries against it. The constructor
 * reads each line as a phoneme plus five tone fields, turns each two-byte pair into an index
 * through Code.GBToIndex, then sorts the entries so isValidPhoneme and lookup can binary-search
 * them. parse splits a pinyin string into syllables with optional tone digits, calls lookup for
 * each one and falls back to a UserDic when lookup throws. The result holds one array of candidate
 * indices per syllable.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.Vector;

import util.IVector;
import util.Orderable;
import util.Search;
import util.Sort;

public final class PinyinDic {

	/**
	 * Holds PhonemeEntry objects sorted by phoneme once the constructor ends; both binary searches
	 * depend on that order, so any entry added later must be followed by a fresh sort.
	 */
	IVector entries = new IVector();
	
	public PinyinDic(File file) 
		throws FileNotFoundException, 
				IOException, 
				FormatException {

		// The file is decoded as ISO-8859-1, which maps each byte to one char of the same value,
		// so casting chars back to byte restores the GB byte pairs.
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(fis, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LineNumberReader lnr = new LineNumberReader(isr);

		String line = null;
		
		while ((line = lnr.readLine()) != null) {
			PhonemeEntry pe = new PhonemeEntry();
			// With returnDelims set to true, each ':' comes back as its own token, so an empty
			// tone field shows up as a bare ':' instead of being skipped.
			StringTokenizer st = new StringTokenizer(line, ":", true);
			String token = null;
			// Phoneme
			if ((token = st.nextToken()) == null 
					|| token.equals("")) {
				throw new 
					FormatException(decipher("")
							+ lnr.getLineNumber()
							+ decipher("")
							+ file.getName()
							);
			}
			pe.phoneme = token;
			// Separator
			if (!st.nextToken().equals(":")) {
				throw new
					FormatException(decipher("")
							+ lnr.getLineNumber()
							+ decipher("")
							+ file.getName()
							);
			}
			// Tone
			for (int i = 0; i < 5; i++) {
				// Each of the five slots is either a bare ':' (no characters for that tone) or a
				// run of byte pairs followed by ':'. For example, "A:pq:::rs::" gives tone 1 "pq",
				// tones 2 and 3 empty, tone 4 "rs" and tone 5 empty.
				if (!(token = st.nextToken()).equals(":")) {
					// Reads two chars per character, so a field of odd length would run past its
					// end.
					for (int j = 0; j < token.length(); j += 2) {
						pe.charLists[i].addElement(
								new CharIndex(Code.GBToIndex((byte) token.charAt(j), (byte) token.charAt(j + 1))));
					}
					// Separator 
					if (!st.nextToken().equals(":")) {
						throw new
							FormatException(decipher("")
									+ lnr.getLineNumber()
									+ decipher("")
									+ file.getName()
									);
					}
				}
			}
			entries.addElement(pe);
		}
		
		fis.close();
		
		// Sorts ascending by phoneme string through PhonemeEntry.compareTo.
		Sort.quickSort(entries, 0, entries.size() - 1, true);
	}

	
	public final void print() {
		byte[] GB = new byte[2];
		for (int i = 0; i < entries.size(); i++) {
			PhonemeEntry pe = (PhonemeEntry) entries.elementAt(i);
			System.out.println(pe.phoneme);
			for (int t = 0; t < 5; t++) {
				// GB bytes are written raw with System.out.write, so the console must use a GB
				// encoding to show them.
				System.out.print(decipher("") + (t + 1) + "");
				for (int j = 0; j < pe.charLists[t].size(); j++) {
					Code.indexToGB(((CharIndex) pe.charLists[t].elementAt(j)).index, GB);
					System.out.write(GB, 0, 2);
				}
				System.out.println("");
			}
		}
	}


	static final String ENCODING = "ISO-8859-1"; //$NON-NLS-1$
	
	public static void main(String[] args) throws Exception {
		new PinyinDic(new File(args[0])).print();
	}

	public final boolean isValidPhoneme(String phoneme) {
		// Stored phonemes are compared case-sensitively, so the query is upper-cased here; lookup
		// does no such conversion.
		PhonemeEntry pe = new PhonemeEntry(phoneme.toUpperCase());
		int idx = Search.bsearch(entries, pe, 0, entries.size() - 1);
		if (idx >= 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Builds the spelling variants in v, binary-searches each, gathers the indices for the given
	 * tone (0 means all five), throws FormatException when nothing matches, then returns the
	 * sorted indices without duplicates.
	 */
	final short[] lookup(String phoneme, int tone, boolean fuzzyPinyin) 
		throws FormatException {
		
		IVector indices = new IVector();
		
		Vector v = new Vector();
		v.addElement(phoneme);

		if (fuzzyPinyin) {//  special treatment when fuzzy pinyin is applied
			if (decipher("")
						.indexOf(phoneme.charAt(0)) != -1) {
						StringBuffer sb = new StringBuffer(phoneme.substring(0, 1));
				if (phoneme.charAt(1) == 'H') {
					sb.append(phoneme.substring(2));
				}
				else {
					sb.append(new StringBuffer("").append(phoneme.substring(1)).toString());
				}
				v.addElement(sb.toString());
			}
			// The size is taken before the loop, so variants appended inside it are searched later
			// but never expanded again.
			int size = v.size();
			for (int i = 0; i < size; i++) {
				String s = (String) v.elementAt(i);
				if ((s.endsWith("")
						&& !s.endsWith(decipher("")))
						|| s.endsWith("")
						|| s.endsWith("")
					) {
					v.addElement(s + "");
				}
				if ((s.endsWith(decipher(""))
							&& !s.endsWith(decipher("")))
				|| s.endsWith(decipher(""))
				|| s.endsWith(decipher(""))
						) {
					v.addElement(s.substring(0, s.length() - 1));
				}
			}
		}
		
		for (int i = 0; i < v.size(); i++) {
			String s = (String) v.elementAt(i);
			PhonemeEntry pe = new PhonemeEntry(s);
			int idx = Search.bsearch(entries, pe, 0, entries.size() - 1);
			if (idx >= 0) {
				pe = (PhonemeEntry) entries.elementAt(idx);
				for (int t = 0; t < 5; t++) {
					// Tone 0 takes all five lists; tone 3 takes only charLists[2].
					if (tone == 0					// Not specified
							|| tone == t + 1) { // specified tone		
						for (int j = 0; j < pe.charLists[t].size(); j++) {
							indices.addElement(pe.charLists[t].elementAt(j));
						}
					}
				} // for
			} // if
		} // for

		if (indices.size() == 0) {
			// Cannot find the phoneme
			throw new FormatException(phoneme + (tone != 0 ? String.valueOf(tone) : ""));
		}

		// Ensure that no candidate repeats		
		Sort.quickSort(indices, 0, indices.size() - 1, true);
		// After sorting, equal indices sit next to each other, so comparing with the last kept
		// index drops repeats: sorted 4, 4, 7 becomes 4, 7.
		Vector indices2 = new Vector(indices.size());
		short lastIdx = -1;
		for (int i = 0; i < indices.size(); i++) {
			short idx = ((CharIndex) indices.elementAt(i)).index;
			if (idx != lastIdx) {
				indices2.addElement(indices.elementAt(i));
				lastIdx = idx;
			}
		}
		// Copy the unique indices into an array
		short[] charIndices = new short[indices2.size()];
		for (int i = 0; i < indices2.size(); i++) {
			charIndices[i] = ((CharIndex) indices2.elementAt(i)).index;
		}
		
		return charIndices;
	}	

	public final short[][] parse(String pinyin, boolean fuzzyPinyin, UserDic udic) 
		throws FormatException {
		Vector v = new Vector(); 
		StringTokenizer st = new StringTokenizer(pinyin);
		int tone;
		String phoneme;
		while (st.hasMoreTokens()) {
			phoneme = st.nextToken();
			// Treats the last char as a tone digit. "MA3" gives tone 3 and phoneme "MA". For "MA",
			// 'A' - '0' is 17, which is out of range, so tone becomes 0 and the token stays whole.
			// A lone "3" also keeps tone 0.
			tone = phoneme.charAt(phoneme.length() - 1) - '0';
			if (tone >= 1 && tone <= 5 && phoneme.length() > 1) {
				phoneme = phoneme.substring(0, phoneme.length() - 1);
			} else {
				tone = 0;
			}
			
			try {
				v.addElement(lookup(phoneme, tone, fuzzyPinyin));
			} catch (FormatException e) {
				//Check user dic
				String uc = udic.get(phoneme);
				if (uc == null) {
					throw new FormatException(new StringBuffer(phoneme).append(tone != 0 ? String.valueOf(tone) : "").toString());
				}
				// The user-dictionary text is encoded to GB2312 at two bytes per character. Each
				// character becomes its own one-candidate row, so a two-character entry adds two
				// rows to the result.
				byte[] gb = uc.getBytes(Charset.forName("GB2312"));
				short[][] indices = new short[gb.length / 2][1];
				for (int i = 0; i < gb.length; i += 2) {
					indices[i/2][0] = Code.GBToIndex(gb[i], gb[i + 1]);
				}
				for (int i = 0; i < indices.length; i++) {
					v.addElement(indices[i]);
				}
			}
		}
		
		// Copies the rows into an array in the order the syllables appeared in the input.
		short[][] chars = new short[v.size()][];
		for (int i = 0; i < v.size(); i++) {
			chars[i] = (short[])v.elementAt(i);
		}
		
		return chars;
	}


	/**
	 * Same layout as PhonemeEntry, ordered by its phoneme string.
	 */
	private static class PinyinEntry implements Orderable {
		// Order by phoneme
		String phoneme;
		/** vector<char> [*]*/
		Vector[] charList = new Vector[5];
		
		PinyinEntry() {
			this(null);
		}
		
		PinyinEntry(String phoneme) {
			this.phoneme = phoneme;
			for (int i = 0; i < 5; i++) {
				charList[i] = new Vector();
			}
		}

		public int compareTo(Orderable entry) {
			return phoneme.compareTo(((PinyinEntry) entry).phoneme);
		}
	}

	private static class PhonemeEntry implements Orderable {
		// Order by phoneme
		String phoneme;
		/** vector<char> [*]*/
		Vector[] charLists = new Vector[5];
		public int compareTo(Orderable obj) {
			return phoneme.compareTo(((PhonemeEntry) obj).phoneme);
		}
		PhonemeEntry() {
			this(null);
		}
		PhonemeEntry(String p) {
			phoneme = p;
			for (int i = 0; i < 5; i++) {
				charLists[i] = new Vector();
			}
		}
	}
	
	private static class IndexEntry implements Orderable {
		short entry;
		IndexEntry(short e) {
			entry = e;
		}
		public int compareTo(Orderable o) {
			// Two shorts subtracted in int cannot overflow, so the sign of the difference gives
			// the order directly.
			return entry - ((IndexEntry) o).entry; 
		}
	}

	private static class CharIndex implements Orderable {
		short index;
		public int compareTo(Orderable o) {
			// Same int subtraction of shorts; this is the ordering Sort.quickSort uses in lookup
			// before removing duplicates.
			return index - ((CharIndex) o).index; 
		}
		CharIndex(short i) {
			index = i;
		}
	}

	/**
	 * Subtracts the key char from each input char, cycling through the key with i % keyLength, and
	 * returns the resulting string.
	 */
	private static String decipher(String original) {
		char[] cipher = original.toCharArray();
		char[] key = "".toCharArray();
		int cipherLength = cipher.length;
		int keyLength = key.length;
		int plain;
		int j;
		for (int i = 0; i < cipherLength; i++) {
			j = i % keyLength;
			plain = cipher[i] - key[j];
/*	The problem: 
		((char) -1) = 65535
 		Use int to inhibit the escape bug*/
			if (plain <= 0) {
				// Results that are zero or negative are raised by 127. For example, 66 - 67 = -1
				// becomes 126, so the result never wraps to a value near 65535.
				plain += 127;
			}
			cipher[i] = (char) plain;
		}
		return new String(cipher);
	}	
}
