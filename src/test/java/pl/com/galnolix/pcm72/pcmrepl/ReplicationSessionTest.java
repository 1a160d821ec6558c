package pl.com.galnolix.pcm72.pcmrepl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import unnamed.DataRecords;
import unnamed.DbConnection;
import unnamed.ServiceException;
import unnamed.TestDb;

class ReplicationSessionTest {

    @Test
    void sessionStartReadAndStopThroughTheServer() throws Exception {
        ReplicationFixture f = new ReplicationFixture();
        try {
            DbConnection c = new DbConnection(TestDb.params(TestDb.PCM));
            TestDb.exec(c, "INSERT INTO Sklep (SklepId, NrSklepu, NrSeryjny, MagId) VALUES (7, 1, 'SN1', 70);\n"
                + "INSERT INTO StawkaVat (Stawka, Nazwa) VALUES (23, 'A')");
            c.close();
            ServiceException refused = assertThrows(ServiceException.class,
                () -> f.client.startSession(1, "INNY", new ShopProperties()));
            assertTrue(refused.getMessage().length() > 0);
            f.client.startSession(1, "SN1", new ShopProperties());
            DataRecords vat = f.client.readStawkiVat();
            assertEquals(23, vat.next().getInt("Stawka"));
            assertTrue(f.client.readKonfiguracjaReplikacji() != null);
            f.client.stopSession();
        } finally {
            f.stop();
        }
    }
}
