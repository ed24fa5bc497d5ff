/*
 * Substring search driven by a per-character skip table, with optional case folding, plus a test
 * for whether a string contains any of a set of characters.
 */
package util;

public final class StringUtil {

   static final int TABLE_SIZE = 65536;

   // Bad-character shift table for the pattern search below
   private static int[] buildShiftTable (char[] patChars) {
      int pl = patChars.length;
      int[] tab = new int[TABLE_SIZE];
      for (int i = 0; i < TABLE_SIZE; ++i)
         tab[i] = pl;
      // Later occurrences overwrite earlier ones, so each pattern char maps to its distance from
      // its last occurrence to the pattern end; e.g. pattern AB gives A=1, B=0 and every other
      // char 2.
      for (int i = 0; i < pl; ++i)
         tab[patChars[i]] = pl - i - 1;
      return tab;
   }

   public static final int indexOf (String textStr, String patternStr) {
      return indexOf (textStr, patternStr, 0, false);
   }

   public static final int indexOf (String textStr, String patternStr, int fromIndex) {
      return indexOf (textStr, patternStr, fromIndex, false);
   }

   public static final int indexOf (String textStr, String patternStr, int fromIndex, boolean caseInsensitive) {

      // Both strings are upper-cased, so the result indexes into the upper-cased text.
      char[] textChars = caseInsensitive ? textStr.toUpperCase().toCharArray() : textStr.toCharArray();
      char[] patChars = caseInsensitive ? patternStr.toUpperCase().toCharArray() : patternStr.toCharArray();
      int tl = textChars.length;
      int pl = patChars.length;
      int[] tab = buildShiftTable (patChars);
      if (fromIndex < 0)
         fromIndex = 0;
      int i = fromIndex + pl - 1;
      int j = pl - 1;
      int base = fromIndex;
      if (i >= tl)
         return -1;
      // An empty pattern returns the clamped fromIndex unless fromIndex exceeds the text length.
      if (pl == 0)
         return fromIndex;
      // Compares right to left; once j drops below 0 the whole pattern matched and i+1 is its
      // start, while a mismatch moves i by the table shift, never below base.
      do {
         if (textChars[i] == patChars[j]) {
            if (j == pl-1)
               base = i+1;
            --i;
            --j;
         }
         else {
            i += tab[textChars[i]];
            if (i < base) {
               i = base;
            }
            j = pl - 1;
         }
         if (j < 0)
            break;
      } while (i < tl);
      return j < 0 ? i + 1 : -1;
   }

   // Returns 0 if s contains any of the given characters, -1 otherwise
   public static int indexOf (String s, char[] delimiters) {
      for (int i = 0; i < delimiters.length; i++)
         if (s.indexOf (delimiters[i]) != -1)
            return 0;
      return -1;
   }

   private StringUtil() { }

}
