/*
 * Checks RalroVia.main end to end against a live database. One test builds the tables from the
 * project schema, seeds co-occurrence rows, writes keywords to res-termFreq.txt and compares
 * res-expandedKeyword.txt line by line. The other passes a wrong password and checks that an
 * SQLException is reported and no output file appears. Both tests share the two file paths, which
 * are removed after each test.
 */
package ralrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** Runs against the MariaDB user and database that .ci/run creates. */
public class RalroViaTest {
    private static final String[] ARGS = {"ralrovia", "ralrovia", "test_"};
    private final Path input = Paths.get("res-termFreq.txt");
    private final Path output = Paths.get("res-expandedKeyword.txt");

    @After
    public void removeFiles() throws Exception {
        // Uses deleteIfExists because the wrong-password test never creates the output file.
        Files.deleteIfExists(input);
        Files.deleteIfExists(output);
    }

    private static void insert(PreparedStatement statement, Object... values) throws Exception {
        // JDBC parameters are 1-based, so value i fills placeholder i + 1.
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        statement.execute();
    }

    @Test
    public void writesTopTenWordsOfEachKeywordInInputOrder() throws Exception {
        try (Connection connection = DriverManager.getConnection(
                "jdbc:mysql://localhost/test_wortschatzindo", ARGS[0], ARGS[1])) {
            connection.createStatement().execute("DROP TABLE IF EXISTS words, co_s");
            String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")));
            // Splitting on semicolons plus trailing whitespace gives each statement its own
            // execute call.
            for (String create : schema.split(";\\s*")) connection.createStatement().execute(create);
            // With latin1 the non-latin keyword makes its query fail, so the run must carry on
            // past a failing keyword.
            connection.createStatement().execute("ALTER TABLE words CONVERT TO CHARSET latin1");
            PreparedStatement word = connection.prepareStatement("INSERT INTO words VALUES (?, ?)");
            PreparedStatement co = connection.prepareStatement("INSERT INTO co_s VALUES (?, ?, ?)");
            for (int id = 1; id <= 13; id++) insert(word, id, "w" + id);
            // w1 co-occurs with w2..w12, its sig rising with the id; w13 with w2 and w3.
            for (int id = 2; id <= 12; id++) insert(co, 1, id, id);
            insert(co, 13, 2, 5);
            insert(co, 13, 3, 1);
        }
        Files.write(input, Arrays.asList("w13", "absent", "w1", "日本")); // latin1: query fails

        RalroVia.main(ARGS);

        // w13 yields w2 (sig 5) before w3 (sig 1), and "absent" yields no lines.
        List<String> expected = new ArrayList<>(Arrays.asList("w2 ", "w3 "));
        // w1's sigs rise with the id, so descending order runs w12 down to w3; w2 (sig 2) would be
        // eleventh and is cut.
        for (int id = 12; id >= 3; id--) expected.add("w" + id + " ");
        assertEquals(expected, Files.readAllLines(output));
    }

    @Test
    public void wrongPasswordPrintsErrorAndWritesNothing() throws Exception {
        Files.write(input, Arrays.asList("w1"));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush makes the printed text reach the buffer before it is read; the finally block
        // restores stdout for later tests.
        System.setOut(new PrintStream(printed, true));
        try {
            RalroVia.main(new String[] {ARGS[0], "wrong", ARGS[2]});
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("SQLException"));
        assertFalse(Files.exists(output));
    }
}
