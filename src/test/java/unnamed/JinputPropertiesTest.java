/*
 * Checks JinputProperties.loadProperties against settings.properties in the working folder: when
 * missing, the file is written from the defaults; when present, every field is read from it and
 * the file is left untouched. setUp deletes the file so each test starts from the missing case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class JinputPropertiesTest {

    File file = new File("settings.properties");

    @Before
    public void setUp() {
        file.delete();
    }

    @Test
    public void missingFileIsWrittenFromTheDefaults() throws Exception {
        JinputProperties p = new JinputProperties();
        p.loadProperties();
        assertTrue(file.exists());
        assertEquals(14, p.fontSize);
        assertTrue(p.userDicEnabled);
        // Reading the file back proves the default fontSize was stored, not only held in memory.
        assertEquals("14", JinputTest.settings().getProperty("fontSize"));
    }

    @Test
    public void presentFileIsReadAndNotOverwritten() throws Exception {
        FileWriter w = new FileWriter(file);
        w.write("fontName=Serif\nfontStyle=1\nfontSize=20\nuserDicEnabled=0\n"
                + "codeType=Big5\nlanguage=zh\nlookFeel=Metal\n");
        w.close();
        byte[] before = Files.readAllBytes(file.toPath());
        JinputProperties p = new JinputProperties();
        p.loadProperties();
        assertEquals("Serif", p.fontName);
        assertEquals(1, p.fontStyle);
        assertEquals(20, p.fontSize);
        assertFalse(p.userDicEnabled);
        assertEquals("Big5", p.codeType);
        assertEquals("zh", p.language);
        assertEquals("Metal", p.lookFeel);
        // Comparing raw bytes proves that loading did not rewrite the file, not even with the same
        // values.
        assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(file.toPath())));
    }
}
