/*
 * Three-way comparison; Sort and Search treat negative as ordering first.
 */
package util;

public interface Orderable {
   public int compareTo (Orderable obj);
}
