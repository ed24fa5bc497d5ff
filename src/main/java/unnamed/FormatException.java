/*
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
package unnamed;

public class FormatException extends Exception {

    public FormatException(String s) {
        super(s);
    };
};
