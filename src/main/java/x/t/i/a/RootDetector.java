/*
 * Checks for signs of root: it returns true as soon as any path listed in e.a exists, otherwise it
 * scans the current process's mount table for a line containing "magisk".
 */
package x.t.i.a;

import com.netease.htprotect.b.c;
import com.netease.htprotect.b.e;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class RootDetector extends c.a {
    // Reports root when a known path exists or a Magisk mount is present
    @Override
    public final boolean a() {
        for (String path : e.a) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        // Any error while opening or reading /proc/self/mounts yields false, so a failed check
        // counts as not rooted.
        try (FileInputStream fileInputStream = new FileInputStream(new File("/proc/self/mounts"))) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    fileInputStream.close();
                    return false;
                } else if (line.contains("magisk")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }
}
