/*
 * Positional read and swap access that Sort and Search rely on.
 */
package util;

public interface Indexable {
   public Object elementAt (int i);
   public void swap (int u, int v);
}
