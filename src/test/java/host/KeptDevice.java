package host;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.ServerReplacement;

/**
 * The kept device of the start (-Ddevice=DIR): a phone keeps the app's data (files, databases,
 * shared preferences) and its external storage from one start to the next. DIR holds them as
 * Robolectric lays them out in its temporary directory: the app's data directory
 * (PACKAGE-dataDir), the external storage (external-cache) and its public folders
 * (external-files). restore() copies them in before the Application is created, save() copies
 * them back when the run ends. The server replacement's state is kept there too (server.state), as
 * the backend keeps the device's account from one start to the next. Without the property each
 * start is a new install, against a newly stocked server.
 */
final class KeptDevice {
    private static final String DIR = System.getProperty("device", "");

    private KeptDevice() {
    }

    /**
     * Before the Application is created (Start creates it lazily, on first use). False when there is
     * no kept server state: the server is new and must be stocked.
     */
    static boolean restore(ServerReplacement server) throws IOException {
        File state = new File(DIR, "server.state");
        if (DIR.isEmpty() || !state.isFile()) {
            return false;
        }
        for (File kept : new File(DIR).listFiles(File::isDirectory)) {
            copy(kept.toPath(), RuntimeEnvironment.getTempDirectory().getBasePath().resolve(kept.getName()));
        }
        server.load(state);
        System.out.println("== the device's storage and the server's state are restored from " + DIR);
        return true;
    }

    /** When the run ends: each kept directory replaces its copy in DIR. */
    static void save(ServerReplacement server) throws IOException {
        if (DIR.isEmpty()) {
            return;
        }
        new File(DIR).mkdirs();
        server.save(new File(DIR, "server.state"));
        for (File kept : new File[]{new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir),
                Environment.getExternalStorageDirectory(), Environment.getExternalStoragePublicDirectory(null)}) {
            Path copy = Paths.get(DIR, kept.getName());
            if (Files.exists(copy)) {
                try (Stream<Path> old = Files.walk(copy)) {
                    for (Path path : old.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                        Files.delete(path);
                    }
                }
            }
            copy(kept.toPath(), copy);
        }
        System.out.println("== the device's storage and the server's state are saved in " + DIR);
    }

    private static void copy(Path from, Path to) throws IOException {
        List<Path> paths;
        try (Stream<Path> walk = Files.walk(from)) {
            paths = walk.collect(Collectors.toList());
        }
        for (Path path : paths) {
            Path target = to.resolve(from.relativize(path).toString());
            if (Files.isDirectory(path)) {
                Files.createDirectories(target);
            } else {
                Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
