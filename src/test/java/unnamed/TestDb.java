package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test database on MariaDB (DB_HOST, DB_PORT, DB_USER, DB_PASSWORD; defaults for this machine):
 * fresh() drops and creates the database and loads a schema from src/main/resources/db.
 */
public class TestDb {

    public static final String HOST = env("DB_HOST", "127.0.0.1");
    public static final String PORT = env("DB_PORT", "3306");
    public static final String USER = env("DB_USER", "pcm");
    public static final String PASSWORD = env("DB_PASSWORD", "pcm");
    /** Name of the shop test database. */
    public static final String PCM = env("DB_NAME", "test_pcm");

    private static String env(String name, String def) {
        String v = System.getenv(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public static String url(String database) {
        return "jdbc:mariadb://" + HOST + ":" + PORT + "/" + database;
    }

    public static DbConnectionParams params(String database) {
        DbConnectionParams p = new DbConnectionParams();
        p.driverClass = "org.mariadb.jdbc.Driver";
        p.url = url(database);
        p.user = USER;
        p.password = PASSWORD;
        return p;
    }

    /** Creates the database anew from the schema file (e.g. "pcm.sql") and returns its params. */
    public static DbConnectionParams fresh(String database, String schema) throws SQLException, IOException {
        try (Connection c = DriverManager.getConnection(url(""), USER, PASSWORD);
             Statement st = c.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS " + database);
            st.execute("CREATE DATABASE " + database);
            st.execute("USE " + database);
            for (String sql : statements(schema)) {
                st.execute(sql);
            }
        }
        return params(database);
    }

    /** A new connection to the shop test database, made anew from pcm.sql. */
    public static DbConnection freshPcm() throws Exception {
        return new DbConnection(fresh(PCM, "pcm.sql"));
    }

    /** Runs SQL statements (separated by ';' at line end) on the connection. */
    public static void exec(DbConnection conn, String sql) throws SQLException {
        try (Statement st = conn.getConnection().createStatement()) {
            for (String s : sql.split(";\\s*(\\n|$)")) {
                if (!s.isBlank()) {
                    st.execute(s);
                }
            }
        }
    }

    static String[] statements(String schema) throws IOException {
        try (InputStream in = TestDb.class.getResourceAsStream("/db/" + schema)) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return java.util.Arrays.stream(text.split(";\\s*\\n"))
                .map(s -> s.replaceAll("(?m)^--.*$", "").trim())
                .filter(s -> !s.isEmpty())
                .toArray(String[]::new);
        }
    }
}
