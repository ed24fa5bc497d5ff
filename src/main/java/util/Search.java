/*
 * Recursive binary search over the inclusive range left..right of data sorted ascending by
 * compareTo; returns the matching index or -1.
 */
package util;

public final class Search {
   public static int bsearch (Indexable data, Orderable key, int left, int right) {
      if (left > right) return -1;
      int m = (left + right) / 2;
      int tag = key.compareTo ((Orderable)data.elementAt(m));
      if (tag == 0)
         return m;
      else if (tag < 0)
         return bsearch (data, key, left, m-1);
      else
         return bsearch (data, key, m+1, right);
   }

   Search () { }
}
