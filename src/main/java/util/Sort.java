/*
 * Recursive in-place quicksort over the inclusive range left..right, ascending when isUp and
 * descending otherwise, done through Indexable swaps.
 */
package util;

public final class Sort {

   public static void quickSort (Indexable data, int left, int right, boolean isUp) {
      Orderable dataVal = null;
      int endIndex = left;
      if (left >= right) return;
      dataVal = (Orderable)data.elementAt (left);
      // Elements that belong before the first-element pivot move to just after endIndex; the final
      // swap places the pivot between both halves.
      for (int i = left + 1; i <= right; i++)
         if (isUp && ((Orderable)data.elementAt(i)).compareTo(dataVal) < 0 ||
                    !isUp && ((Orderable)data.elementAt(i)).compareTo(dataVal) > 0)
            data.swap (++endIndex, i);
      data.swap (left, endIndex);
      quickSort (data, left, endIndex - 1, isUp);
      quickSort (data, endIndex + 1, right, isUp);
   }

   Sort () { }
}
