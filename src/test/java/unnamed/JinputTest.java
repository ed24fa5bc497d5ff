/*
 * Starts the real main window and checks the settings file it writes, the look and feel menu, and
 * that saved settings reach the next window. setUp resets the working folder through
 * JinputFixture.clean; tearDown disposes the window and restores Metal, because the look and feel
 * is global to UIManager and would otherwise carry into later tests. Menus are reached by
 * position: Tools is menu 0, its item 0 is the look and feel submenu and item 5 saves the
 * settings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JinputTest {

    Jinput window;

    @Before
    public void setUp() throws Exception {
        JinputFixture.clean();
    }

    @After
    public void tearDown() throws Exception {
        JinputFixture.close(window);
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    static Properties settings() throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream("settings.properties");
        p.load(in);
        in.close();
        return p;
    }

    static JMenu tools(Jinput w) {
        // Menu 0 of the bar; the helpers count items by position, so reordering the menus breaks
        // them.
        return w.getJMenuBar().getMenu(0);
    }

    /** The installed look and feel that is not the current one, and its menu item. */
    static JMenuItem otherLookAndFeelItem(Jinput w) {
        // The first item whose text differs from the current look and feel's name, so clicking it
        // always causes a change; fails when only one look and feel is installed.
        JMenu menu = (JMenu) tools(w).getItem(0);
        String current = UIManager.getLookAndFeel().getName();
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (!menu.getItem(i).getText().equals(current)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("one look and feel only");
    }

    static String classNameOf(String name) {
        UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getName().equals(name)) {
                return infos[i].getClassName();
            }
        }
        // null when no installed look and feel has that display name.
        return null;
    }

    @Test
    public void startShowsTheWindowAndWritesTheDefaultSettings() throws Exception {
        window = JinputFixture.open();
        assertTrue(window.isShowing());
        Properties p = settings();
        // All seven keys are written at start, with empty strings for unset text values and 1 for
        // the user dictionary being on.
        assertEquals(7, p.size());
        assertEquals("", p.getProperty("fontName"));
        assertEquals("0", p.getProperty("fontStyle"));
        assertEquals("14", p.getProperty("fontSize"));
        assertEquals("1", p.getProperty("userDicEnabled"));
        assertEquals("", p.getProperty("codeType"));
        assertEquals("", p.getProperty("language"));
        assertEquals("", p.getProperty("lookFeel"));
    }

    @Test
    public void lookAndFeelItemSetsTheLookAndFeel() throws Exception {
        window = JinputFixture.open();
        final JMenuItem item = otherLookAndFeelItem(window);
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
        assertEquals(item.getText(), window.properties.lookFeel);
        assertEquals(classNameOf(item.getText()),
                     UIManager.getLookAndFeel().getClass().getName());
    }

    @Test
    public void savedSettingsAreLoadedByTheNextWindow() throws Exception {
        window = JinputFixture.open();
        final JMenuItem item = otherLookAndFeelItem(window);
        final String name = item.getText();
        JinputFixture.onEdt(new Runnable() {
            public void run() {
                item.doClick();
                window.userDicItem.setState(false);
                // Item 5 writes the current settings, so both changes must then be in the file.
                tools(window).getItem(5).doClick();
            }
        });
        assertEquals(name, settings().getProperty("lookFeel"));
        assertEquals("0", settings().getProperty("userDicEnabled"));
        JinputFixture.close(window);
        // Metal is restored before reopening so the new window's look and feel can only come from
        // the saved file.
        UIManager.setLookAndFeel(new MetalLookAndFeel());

        window = JinputFixture.open();
        assertEquals(name, window.properties.lookFeel);
        assertFalse(window.userDicItem.getState());
        JMenu menu = (JMenu) tools(window).getItem(0);
        // Exactly the saved look and feel's item is selected and every other is not.
        for (int i = 0; i < menu.getItemCount(); i++) {
            assertEquals(menu.getItem(i).getText().equals(name),
                         menu.getItem(i).isSelected());
        }
        assertEquals(classNameOf(name), UIManager.getLookAndFeel().getClass().getName());
    }
}
