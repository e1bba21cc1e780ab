/*
 * Expands each keyword listed in res-termFreq.txt by looking up, in a local MySQL database, the
 * ten words that co-occur with it most significantly, and writes those words to
 * res-expandedKeyword.txt. Optional arguments give the user name, password and a prefix for the
 * database name. Database and driver errors are printed rather than thrown, while file errors
 * propagate out of main.
 */
package ralrovia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RalroVia {
    /**
     * Column 2 of the query is w2.word, the co-occurring word; column 1 would return the keyword
     * itself.
     */
    public static final int INDEX_EXPANDED_WORD = 2;
    public static void main(String[] args) throws FileNotFoundException, IOException {
            
        String userName =  args.length >= 1 && args[0] != null ? args[0] : "root";
        String password = args.length >= 2 && args[1] != null ?  args[1] : "";
        // The third argument is prepended to the database name, so "x_" connects to
        // x_wortschatzindo; without it the name is wortschatzindo.
        String url = String.format("jdbc:mysql://localhost/%swortschatzindo",
                args.length >= 3 && args[2] != null ? args[2] : "");
        System.out.println(userName + " " + url);
        try{
            Class.forName("com.mysql.jdbc.Driver");
            try (Connection connection = DriverManager.getConnection
        (url, userName, password);
            BufferedReader reader = new BufferedReader(new FileReader("res-termFreq.txt"));
            BufferedWriter writer = new BufferedWriter(new FileWriter("res-expandedKeyword.txt"))) {
            String line = null;
            // Every line is read before any query runs, and blank lines are queried like any other
            // keyword.
            List<String> words = new ArrayList<>();
            
            while ((line = reader.readLine()) != null) words.add(line);
            
            for (String word: words) {
                // Top 10 words co-occurring with the keyword, ordered by significance
                String query = "select w1.word, w2.word, s.sig from words w1, words w2, co_s s \n" +
"where w1.w_id = s.w1_id and w2.w_id = s.w2_id and w1.word = \n? order by s.sig desc limit 10;";
                // The keyword is bound as a parameter rather than spliced into the SQL text.
                PreparedStatement statement = connection.prepareStatement(query);
                statement.setString(1, word);
                ResultSet resultSet = statement.executeQuery();

                while (resultSet.next()) { // Iterate over the records.
                    // The columns are obtained starting from 1.
                    String msg = ""+ resultSet.getObject(INDEX_EXPANDED_WORD);
                    
                    // Each expanded word goes on its own line with a trailing space; a keyword
                    // with no matches adds nothing.
                    writer.write(msg + " ");
                    writer.newLine();
                }
                statement.close();
            }
            
            writer.flush();
            writer.close();
            connection.close();
            }
        } catch (SQLException ex) {
            // An SQL error stops the remaining keywords, but whatever was already written is kept
            // when the writer is closed.
            System.out.println(ex);
        } catch (ClassNotFoundException ex) {
            System.out.println(ex);
        }
    }
    
}
