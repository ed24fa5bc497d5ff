/*
 * Drives the main window's conversion of pinyin into characters and checks the output area, status
 * field, candidate bar and the Clear and Paste buttons. The window comes from WindowTest, and
 * every Swing action runs through JinputFixture.onEdt so that it has finished before anything is
 * read. clickOutput fakes a mouse release at a caret position, which is how the output area fills
 * the selection bar with the candidates of the character there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.Test;

public class ConvertTest extends WindowTest {

    void convert(String pinyin) throws Exception {
        JinputFixture.convert(window, pinyin);
    }

    /** Clicks the output character at pos; returns the candidates shown. */
    String clickOutput(final int pos) throws Exception {
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                window.outputArea.setCaretPosition(pos);
                // The event goes straight to the area's mouseReleased method rather than through
                // the event queue, so no on-screen position is needed; only the caret set above
                // decides which character is chosen.
                window.outputArea.mouseReleased(new MouseEvent(window.outputArea,
                    MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            }
        });
        // Read after invokeAndWait has returned, so the bar already shows the candidates for the
        // clicked character.
        return window.selectionBar.getText();
    }

    @Test
    public void convertsPinyinToCharacters() throws Exception {
        assertTrue(window.convertButton.isEnabled());
        convert("ni3 hao3");
        assertEquals("你好", window.outputArea.getText());
        convert("zhong1 guo2 ren2");
        assertEquals("中国人", window.outputArea.getText());
        convert("wo3 men shi4 zhong guo ren");
        // Syllables without tone digits still give one character each; only the count is checked
        // because the choice depends on the data files.
        assertEquals(6, window.outputArea.getText().length());
        assertTrue(window.addToDicButton.isEnabled());
    }

    @Test
    public void unknownSyllableIsReportedAndSelected() throws Exception {
        // An unknown syllable leaves the output empty, shows the syllable uppercased with its
        // digit in the status field and selects it as typed in the input; a hanzi and a lone digit
        // are rejected the same way.
        convert("ni3 xxx3");
        assertEquals("XXX3", window.statusField.getText());
        assertEquals("xxx3", window.inputPane.getSelectedText());
        assertEquals("", window.outputArea.getText());
        convert("ni3 好");
        assertEquals("好", window.statusField.getText());
        assertEquals("好", window.inputPane.getSelectedText());
        convert("ni 3");
        assertEquals("3", window.statusField.getText());
        assertEquals("3", window.inputPane.getSelectedText());
    }

    @Test
    public void clickedCharacterOffersItsCandidates() throws Exception {
        convert("ni3 hao3");
        assertEquals('好', clickOutput(1).charAt(0));
        clickOutput(0);
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                // append takes the text and one candidate array per character, so position 2 later
                // offers exactly 中钟.
                window.outputArea.append("中", new char[][] {"中钟".toCharArray()});
            }
        });
        assertEquals("中钟", clickOutput(2));
        convert("hao3");
        String candidates = clickOutput(0);
        assertTrue(candidates, candidates.length() > 1);
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                // Clicking position 1 of the bar replaces the single output character with the
                // second candidate.
                window.selectionBar.setCaretPosition(1);
                window.selectionBar.mouseReleased(new MouseEvent(window.selectionBar,
                    MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            }
        });
        assertEquals(candidates.substring(1, 2), window.outputArea.getText());
    }

    @Test
    public void clearEmptiesAllAndPasteTakesTheClipboard() throws Exception {
        convert("ni3 hao3");
        clickOutput(0);
        window.setStatus("status");
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                // The button with mnemonic L empties input, output, bar and status, and disables
                // the add-to-dictionary button.
                JinputFixture.button(window, KeyEvent.VK_L).doClick();
            }
        });
        assertEquals("", window.inputPane.getText());
        assertEquals("", window.outputArea.getText());
        assertEquals("", window.selectionBar.getText());
        assertEquals("", window.statusField.getText());
        assertFalse(window.addToDicButton.isEnabled());

        // The button with mnemonic P then replaces the input with this text from the system
        // clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
            new StringSelection("zhong1 guo2"), null);
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                JinputFixture.button(window, KeyEvent.VK_P).doClick();
            }
        });
        assertEquals("zhong1 guo2", window.inputPane.getText());
    }

    @Test
    public void fuzzyCheckBoxWidensTheCandidates() throws Exception {
        // With userDicItem on, which is its default, hao3 also offers 哈; switched off, 哈
        // disappears from the candidates.
        assertTrue(window.userDicItem.getState());
        convert("hao3");
        assertTrue(clickOutput(0).indexOf('哈') != -1);
        window.userDicItem.setState(false);
        convert("hao3");
        assertEquals(-1, clickOutput(0).indexOf('哈'));
    }
}
