/*
 * Checks that HTProtect's receiver gets code 2 only while a file exists at the last entry of the
 * static array e.a: registering first reports nothing, and registering after that entry is pointed
 * at a new temp file reports 2.
 */
package x.t.i.a;

import com.netease.htprotect.HTProtect;
import com.netease.htprotect.b.e;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The anti-cheat runs the project's RootDetector and tells the receiver code 2 when it finds root. */
public class RootDetectorTest {
    @Test
    public void rootIsReportedWhenAKnownPathExistsOnly() throws Exception {
        List<Integer> codes = new ArrayList<>();
        HTProtect.registInfoReceiver((code, info) -> codes.add(code));
        assertEquals(List.of(), codes);

        File su = File.createTempFile("su-", null);
        String path = e.a[e.a.length - 1];
        e.a[e.a.length - 1] = su.getPath();
        try {
            HTProtect.registInfoReceiver((code, info) -> codes.add(code));
        } finally {
            // Restored in finally because e.a is static and outlives this test.
            e.a[e.a.length - 1] = path;
            su.delete();
        }
        assertEquals(List.of(2), codes);
    }
}
