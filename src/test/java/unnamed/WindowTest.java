/*
 * Each JUnit test gets a new Jinput window from JinputFixture, which closes it afterwards.
 */
package unnamed;

import org.junit.After;
import org.junit.Before;

/** Tests that each start with a new main window in the scratch folder. */
public abstract class WindowTest {

    /**
     * Package-private so subclasses' tests can use it; setUp replaces it before every test.
     */
    Jinput window;

    @Before
    public void setUp() throws Exception {
        JinputFixture.clean();
        window = JinputFixture.open();
    }

    @After
    public void tearDown() throws Exception {
        JinputFixture.close(window);
    }
}
