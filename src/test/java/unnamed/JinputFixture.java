/*
 * Static helpers shared by the window tests: clean resets the working folder, open and close
 * create and dispose a Jinput window on the event thread, and the rest find buttons, wait for
 * windows and run code on the event thread. Tests call clean before open so each window starts
 * from default settings. Modal dialogs must be opened through later and then found with await,
 * because onEdt would block until the dialog closed.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Runs the main window in the tests' working folder (target/scratch), with
 * fresh copies of the data files and no settings or user dictionary.
 */
final class JinputFixture {

    /**
     * Without the basedir property, the data folder is looked for one level above the working
     * folder.
     */
    static final File DATA = new File(System.getProperty("basedir", ".."), "data");

    static void clean() throws IOException {
        // Removing these makes the next window write default settings and start with an empty user
        // dictionary; a file that is already gone is ignored, since delete just returns false.
        new File("settings.properties").delete();
        new File("user.dic").delete();
        String[] names = {"pinyin.dic", "stat.dat"};
        for (int i = 0; i < names.length; i++) {
            File from = new File(DATA, names[i]);
            // A data file that doesn't exist is skipped without error, leaving any copy already in
            // the working folder in place.
            if (from.exists()) {
                Files.copy(from.toPath(), new File(names[i]).toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Jinput open() throws Exception {
        // The one-element array lets the anonymous Runnable hand the window back; invokeAndWait
        // makes the value visible here once it returns.
        final Jinput[] window = new Jinput[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = new Jinput();
            }
        });
        return window[0];
    }

    /** Disposes the window without its close handler, which ends the program. */
    static void close(final Jinput window) throws Exception {
        // A null window, as when a test failed before opening one, is ignored.
        if (window == null) {
            return;
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                WindowListener[] listeners = window.getWindowListeners();
                for (int i = 0; i < listeners.length; i++) {
                    window.removeWindowListener(listeners[i]);
                }
                window.dispose();
            }
        });
    }

    /** The button that Alt and the given key press. */
    static JButton button(Container c, int mnemonic) {
        // Depth-first search in component order, returning the first match or null. A mnemonic of
        // 0 matches the first button that has none set.
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JButton
                && ((JButton) children[i]).getMnemonic() == mnemonic) {
                return (JButton) children[i];
            }
            if (children[i] instanceof Container) {
                JButton b = button((Container) children[i], mnemonic);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static void convert(final Jinput window, final String pinyin) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window.inputPane.setText(pinyin);
                window.convertButton.doClick();
            }
        });
    }

    /** Waits for a showing window of exactly the given class. */
    static Window await(Class type) throws InterruptedException {
        // Polls every 50 ms for up to 100 tries, about five seconds; the class must match exactly,
        // so subclasses don't count.
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j].isShowing() && windows[j].getClass() == type) {
                    return windows[j];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " shows");
    }

    static void awaitClosed(Window w) throws InterruptedException {
        // Same five-second polling as await; fails if the window still shows afterwards.
        for (int i = 0; i < 100 && w.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (w.isShowing()) {
            throw new AssertionError(w.getClass().getName() + " stays open");
        }
    }

    /** Runs r on the event thread without waiting: it may open a modal dialog. */
    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private JinputFixture() {
    }
}
