/*
 * Checks the Tools and Help menus of a WindowTest window: the code type Copy uses, saving and
 * reloading settings, the language choice, the About dialog and clearing the status field. Menus
 * are reached by position through JinputTest.tools, and buttons by mnemonic through
 * JinputFixture.button. Actions that open a modal dialog run through JinputFixture.later, and the
 * dialog is then found with await, since invokeAndWait would block until it closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;

import org.junit.Test;

public class ToolsTest extends WindowTest {

    /**
     * Copy writes to the system clipboard, and the tests read it back from here.
     */
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    /** Clicks item i of the Tools menu's submenu m (0 look and feel, 1 language, 2 code type). */
    void choose(final int m, final int i) throws Exception {
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                ((JMenu) JinputTest.tools(window).getItem(m)).getItem(i).doClick();
            }
        });
    }

    void click(final JButton button) throws Exception {
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    void save() throws Exception {
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                JinputTest.tools(window).getItem(5).doClick();
            }
        });
    }

    /**
     * Closing and opening again makes the new window load the settings just saved.
     */
    void reopen() throws Exception {
        JinputFixture.close(window);
        window = JinputFixture.open();
    }

    String copied() throws Exception {
        // The button with mnemonic C copies the output, encoded by the chosen code type, to the
        // clipboard.
        click(JinputFixture.button(window, KeyEvent.VK_C));
        return (String) clipboard.getData(DataFlavor.stringFlavor);
    }

    @Test
    public void copyUsesTheChosenCodeType() throws Exception {
        clipboard.setContents(new StringSelection("before"), null);
        // With empty output, the clipboard keeps its earlier text.
        assertEquals("before", copied());
        JinputFixture.convert(window, "ni3 hao3");
        assertEquals("你好", copied());
        choose(2, 0);
        // Code type item 0 gives escapes of four lowercase hex digits per character; item 2 gives
        // the Big5 bytes read back in the platform encoding.
        assertEquals("\\u4f60\\u597d", copied());
        choose(2, 2);
        assertEquals(new String("你好".getBytes("Big5")), copied());
    }

    @Test
    public void codeTypeItemIsSavedAndSelectedAtTheNextStart() throws Exception {
        choose(2, 2);
        assertEquals("Big5", window.properties.codeType);
        save();
        assertEquals("Big5", JinputTest.settings().getProperty("codeType"));
        reopen();
        assertEquals("Big5", window.properties.codeType);
        // The saved Big5 choice shows as the selected item of the code type submenu in the new
        // window.
        assertTrue(((JMenu) JinputTest.tools(window).getItem(2)).getItem(2).isSelected());
    }

    /** Chooses language item i, closing the message that it shows, saves, and starts again. */
    void chooseLanguageAndRestart(final int i) throws Exception {
        // Run without waiting because choosing a language shows a modal message, which is then
        // closed by hiding it.
        JinputFixture.later(new Runnable() {
            public void run() {
                ((JMenu) JinputTest.tools(window).getItem(1)).getItem(i).doClick();
            }
        });
        final JDialog message = (JDialog) JinputFixture.await(JDialog.class);
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                message.setVisible(false);
            }
        });
        save();
        reopen();
    }

    @Test
    public void languageChoiceTakesEffectAtTheNextStart() throws Exception {
        chooseLanguageAndRestart(0);
        assertEquals("zh", window.properties.language);
        // Item 0 stores zh, and after a restart the window's resources are JinputResources_zh;
        // item 1 goes back to en and the base JinputResources.
        assertSame(JinputResources_zh.class, window.resources.getClass());
        chooseLanguageAndRestart(1);
        assertEquals("en", window.properties.language);
        assertSame(JinputResources.class, window.resources.getClass());
    }

    @Test
    public void aboutOpensAndItsButtonClosesIt() throws Exception {
        JinputFixture.later(new Runnable() {
            public void run() {
                window.getJMenuBar().getMenu(1).getItem(0).doClick();
            }
        });
        AboutDialog about = (AboutDialog) JinputFixture.await(AboutDialog.class);
        // The About dialog's button has no mnemonic, so mnemonic 0 finds it.
        click(JinputFixture.button(about, 0));
        JinputFixture.awaitClosed(about);
    }

    @Test
    public void resetAndLeavingTheStatusFieldSetTheStatus() throws Exception {
        window.setStatus("status");
        click(window.resetButton);
        assertEquals("", window.statusField.getText());
        window.setStatus("status");
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                // Dispatching MOUSE_EXITED to the status field clears it, as the reset button
                // does.
                window.statusField.dispatchEvent(new MouseEvent(window.statusField,
                    MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
            }
        });
        assertEquals("", window.statusField.getText());
    }
}
