package host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.TempDirectory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import server.ServerReplacement;

/**
 * The kept device of the start (-Ddevice=DIR): a phone keeps its storage, and the paths to it,
 * from one start to the next. Robolectric lays the device's storage out in its temporary
 * directory (the app's data directory PACKAGE-dataDir with its files, databases and shared
 * preferences, the external storage external-cache and its public folders external-files, the
 * media store's database); with DIR that directory is DIR itself on every start, and is kept when
 * the run ends, so what the app stored, and each absolute path it wrote down, is found again. The
 * server replacement's state is kept there too (server.state), as the backend keeps the device's
 * account from one start to the next. Without the property each start is a new install, against a
 * newly stocked server.
 */
final class KeptDevice {
    private static final String DIR = System.getProperty("device", "");

    private KeptDevice() {
    }

    /**
     * Before the device's storage is laid out (Start creates the Application lazily, on first use).
     * False when there is no kept server state: the server is new and must be stocked.
     */
    static boolean restore(ServerReplacement server) throws IOException {
        if (DIR.isEmpty()) {
            return false;
        }
        RuntimeEnvironment.setTempDirectory(new Storage(Paths.get(DIR).toAbsolutePath()));
        File state = new File(DIR, "server.state");
        if (!state.isFile()) {
            return false;
        }
        server.load(state);
        System.out.println("== the device's storage is " + DIR + ", the server's state is restored from it");
        return true;
    }

    /** When the run ends: the server's state. */
    static void save(ServerReplacement server) throws IOException {
        if (DIR.isEmpty()) {
            return;
        }
        server.save(new File(DIR, "server.state"));
        System.out.println("== the device's storage and the server's state are kept in " + DIR);
    }

    /** Robolectric's temporary directory at the device's path, which is not deleted at the end. */
    private static final class Storage extends TempDirectory {
        Storage(Path base) throws IOException {
            super("device");
            Files.delete(getBasePath());
            Files.createDirectories(base);
            ReflectionHelpers.setField(this, "basePath", base);
        }

        @Override
        public void destroy() {
            // the device keeps its storage
        }
    }
}
