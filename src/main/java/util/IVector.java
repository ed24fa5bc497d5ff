/*
 * Vector implementing Indexable, whose swap exchanges two elements so Sort and Search can work on
 * it.
 */
package util;

import java.util.Vector;

public class IVector extends Vector implements Indexable {
   public IVector () { super (); }
   public IVector (int n) { super (n); }
   public IVector (int n, int incr) { super (n, incr); }

   public void swap (int u, int v) {
      Object obj = elementAt (u);
      setElementAt (elementAt (v), u);
      setElementAt (obj, v);
   }
}
