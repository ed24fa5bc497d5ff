/*
 * Checks that Analyzer.process narrows groups of candidate character indexes to one choice each,
 * using the pair counts in a StatTable. The table is trained from GB2312 text and kept in a
 * temporary folder under the working directory. groups turns each candidate string into its index
 * array through PinyinDicTest.indexes, so inputs and expected results compare as short[][].
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalyzerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("."));

    static short[][] groups(String[] candidates) throws Exception {
        short[][] result = new short[candidates.length][];
        for (int i = 0; i < candidates.length; i++) {
            result[i] = PinyinDicTest.indexes(candidates[i]);
        }
        return result;
    }

    @Test
    public void countsChooseTheCandidates() throws Exception {
        StatTable table = new StatTable(new File(folder.getRoot(), "t.dat"));
        // The two lines link 拟 to 郝 and 郝 to 人, and the expected result picks exactly those over
        // 你, 好 and 仁.
        StatTableTest.train(table, "拟郝\n郝人");
        short[][] result = new Analyzer(table).process(groups(new String[] {"你拟", "好郝", "人仁"}));
        assertArrayEquals(groups(new String[] {"拟", "郝", "人"}), result);
    }

    @Test
    public void unlinkedGroupsKeepOneCandidate() throws Exception {
        StatTable table = new StatTable(new File(folder.getRoot(), "t.dat"));
        // With an untrained table no pair has a count, and each group is expected to keep its
        // first candidate.
        short[][] result = new Analyzer(table).process(groups(new String[] {"你拟", "好郝"}));
        assertArrayEquals(groups(new String[] {"你", "好"}), result);
    }

    @Test
    public void singleGroupIsLeftWhole() throws Exception {
        StatTable table = new StatTable(new File(folder.getRoot(), "t.dat"));
        // A lone group has no neighbour to pair with, so all its candidates come back.
        short[][] result = new Analyzer(table).process(groups(new String[] {"好郝"}));
        assertArrayEquals(groups(new String[] {"好郝"}), result);
    }
}
