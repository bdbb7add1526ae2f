/*
 * Stand-in for the SQL manager that the author ran beside the crawlers on localhost:9999
 * (/sqlmanager and /Scripts/SqlManager.php). It takes a form-encoded POST. With a "sql" field it
 * runs that SQL on an in-memory H2 database in MySQL mode and answers with the rows, a line each
 * with tab-separated columns, or the update count, or the error's message. Without "sql" it stores
 * the other fields as a row of the table that "project" names (made when missing, a text column a
 * field) and answers with the count. The data lasts as long as the stand-in runs.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlManager {

    static Connection db;

    public static void main(String[] args) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:sqlmanager;MODE=MySQL;DATABASE_TO_LOWER=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 9999), 0);
        server.createContext("/sqlmanager", SqlManager::answer);
        server.createContext("/Scripts/SqlManager.php", SqlManager::answer);
        server.start();
        System.out.println("sqlmanager: on 127.0.0.1:9999");
    }

    static synchronized void answer(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " http://localhost:9999" + ex.getRequestURI() + " " + body);
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String answer;
        try {
            answer = form.containsKey("sql") ? run(form.get("sql")) : store(form);
        } catch (SQLException e) {
            answer = e.getMessage();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static String run(String sql) throws SQLException {
        Statement statement = db.createStatement();
        if (!statement.execute(sql))
            return String.valueOf(statement.getUpdateCount());
        ResultSet rows = statement.getResultSet();
        StringBuilder sb = new StringBuilder();
        while (rows.next()) {
            for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++)
                sb.append(i > 1 ? "\t" : "").append(rows.getString(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    static String store(Map<String, String> form) throws SQLException {
        String table = quote(form.remove("project"));
        List<String> columns = new ArrayList<String>();
        for (String field : form.keySet())
            columns.add(quote(field));
        db.createStatement().execute("CREATE TABLE IF NOT EXISTS " + table + " ()");
        for (String column : columns)
            db.createStatement().execute("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + column + " VARCHAR");
        PreparedStatement insert = db.prepareStatement("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + "?, ".repeat(columns.size()).replaceAll(", $", "") + ")");
        int i = 1;
        for (String value : form.values())
            insert.setString(i++, value);
        return String.valueOf(insert.executeUpdate());
    }

    static String quote(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }
}
