/*
 * Checks DBManager's local medication log, where rows are inserted, read back in insertion order
 * and deleted by id. It also checks that OkHttpClientManager.addHistoryforDevice uploads the log
 * and empties it only when the test server is reachable. The server must be up again before the
 * second upload, which is why the first upload attempt restarts it in a finally block.
 */
package com.evtalix.healthbox.db;

import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.json.JsonDeviceHistory;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.server.HealthBoxServer;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

    /**
     * Builds a log row stamped with the current Unix time in whole seconds; the int cast keeps it
     * as seconds.
     */
    private static JsonDeviceHistory record(int pno, String item, float value) {
        JsonDeviceHistory h = new JsonDeviceHistory();
        h.pno = pno;
        h.item = item;
        h.value = value;
        h.time = (int) (System.currentTimeMillis() / 1000);
        return h;
    }

    @Test
    public void insertQueryAndDelete() {
        db.insertMedicationLog(record(7, "LH", 12.5f));
        db.insertMedicationLog(record(7, "HCG", 3f));
        // get(0) must be the LH row inserted first, so the query is expected to return rows in
        // insertion order.
        assertEquals(2, db.queryMedicationLog().size());
        JsonHistory h = db.queryMedicationLog().get(0);
        assertEquals(7, h.pno);
        assertEquals("LH", h.item);
        assertEquals(12.5f, h.value, 0);

        // deleteMedication returns the number of rows removed: 1 for the existing id, then 0 when
        // the same id is deleted a second time.
        assertEquals(1, db.deleteMedication(h.id));
        assertEquals(0, db.deleteMedication(h.id));
        assertEquals("HCG", db.queryMedicationLog().get(0).item);
    }

    @Test
    public void addHistoryforDeviceDeletesWhatTheServerTook() throws Exception {
        int pno = TestSupport.signIn(0).pno;
        HealthBoxServer server = TestSupport.startServer();
        db.insertMedicationLog(record(pno, "LH", 12.5f));
        db.insertMedicationLog(record(pno, "LH", 20f));
        // With the server stopped the upload fails and both rows must stay local. The finally
        // block restarts the server on its old port so the next upload can reach it.
        server.stop();
        try {
            new OkHttpClientManager().addHistoryforDevice();
            assertEquals(2, db.queryMedicationLog().size());
        } finally {
            server.start(URI.create(server.url()).getPort());
        }
        // With the server answering, the upload succeeds and every uploaded row is removed from
        // the log.
        new OkHttpClientManager().addHistoryforDevice();
        assertEquals(0, db.queryMedicationLog().size());
    }
}
