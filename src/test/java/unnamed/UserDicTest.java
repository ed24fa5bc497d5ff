/*
 * Checks adding phrases to the user dictionary from the main window, and the UserDic rules;
 * PinyinDicTest also runs this class in a child JVM whose platform encoding is UTF-8.
 * openAddDialog presses the button with mnemonic D without waiting and returns the modal
 * AddToDicDialog once it shows; press then types a key and clicks Add or Cancel. The dictionary
 * file is user.dic in the working folder, which JinputFixture.clean deletes before each window.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

public class UserDicTest extends WindowTest {

    File file = new File("user.dic");

    AddToDicDialog openAddDialog() throws Exception {
        JinputFixture.later(new Runnable() {
            public void run() {
                JinputFixture.button(window, KeyEvent.VK_D).doClick();
            }
        });
        return (AddToDicDialog) JinputFixture.await(AddToDicDialog.class);
    }

    /** Types the key and presses Add, or Cancel (the dialog's other button). */
    static void press(final AddToDicDialog dialog, final String key, final boolean add) {
        JinputFixture.later(new Runnable() {
            public void run() {
                dialog.setKey(key);
                JButton addButton = dialog.getRootPane().getDefaultButton();
                // Cancel is taken as the second component of the Add button's parent, so both must
                // stay in that panel in that order.
                JButton cancelButton = (JButton) addButton.getParent().getComponent(1);
                (add ? addButton : cancelButton).doClick();
            }
        });
    }

    String convert(String pinyin) throws Exception {
        JinputFixture.convert(window, pinyin);
        return window.outputArea.getText();
    }

    @Test
    public void addedPhraseConvertsFromItsKey() throws Exception {
        convert("zhong1 guo2");
        AddToDicDialog dialog = openAddDialog();
        assertEquals("中国", dialog.getPhrase());
        press(dialog, "zg", true);
        JinputFixture.awaitClosed(dialog);
        // The key is stored uppercased, then a space and the phrase, in GBK whatever the platform
        // encoding is.
        assertEquals("ZG 中国", new String(Files.readAllBytes(file.toPath()), "GBK").trim());
        assertEquals("中国", convert("zg"));
        // The phrase still converts with the user dictionary item off and after a restart, so the
        // entry is saved and looked up regardless of that switch.
        window.userDicItem.setState(false);
        assertEquals("中国", convert("zg"));
        JinputFixture.close(window);
        window = JinputFixture.open();
        assertEquals("中国", convert("zg"));
    }

    @Test
    public void badKeysShowAnErrorAndStoreNothing() throws Exception {
        window.userDic.put("ab", "中国");
        convert("zhong1 guo2");
        AddToDicDialog dialog = openAddDialog();
        // Each key must be refused with an error dialog while the add dialog stays open: an empty
        // key, the syllable ni, ab which is already stored, and a key with a space.
        String[] keys = {"", "ni", "ab", "z g"};
        for (int i = 0; i < keys.length; i++) {
            press(dialog, keys[i], true);
            final JDialog error = (JDialog) JinputFixture.await(JDialog.class);
            JinputFixture.onEdt(new Runnable() {
                public void run() {
                    error.setVisible(false);
                }
            });
            assertTrue(keys[i], dialog.isShowing());
        }
        press(dialog, "zg", false);
        JinputFixture.awaitClosed(dialog);
        assertFalse(file.exists());
        assertNull(window.userDic.get("zg"));
    }

    @Test
    public void userDicRules() throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // The second line has a key but no phrase, which must make the constructor throw; keys are
        // then matched without regard to case.
        out.write("ZG 中国\nRMB\n".getBytes("GBK"));
        out.close();
        try {
            new UserDic(file);
            fail();
        }
        catch (FormatException e) {
        }
        UserDic dic = new UserDic(new File("none.dic"));
        dic.put("Zg", "中国");
        assertEquals("中国", dic.get("zG"));
        dic.remove("ZG");
        assertNull(dic.get("zg"));
    }
}
