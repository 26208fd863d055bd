/*
 * Tests the modlistbuilder tool end to end. Each test builds a packwiz-style pack in a temporary
 * directory, runs the tool there as a separate process, and checks the Markdown it writes to
 * misc/modlist_new.md or the message it prints. run() fails the test on a nonzero exit code.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class modlistbuilderTest {
    @TempDir
    Path pack;

    // The tool reads its working directory, so it runs in a child JVM started in the pack.
    private String run() throws IOException, InterruptedException {
        Path java = Path.of(System.getProperty("java.home"), "bin", "java");
        // Reusing this JVM's java.home and classpath lets the child process load the same compiled
        // modlistbuilder class.
        Process process = new ProcessBuilder(java.toString(), "-cp", System.getProperty("java.class.path"), "modlistbuilder")
                .directory(pack.toFile()).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    @Test
    void writesModAndJarTables() throws Exception {
        Files.writeString(pack.resolve("pack.toml"), "name = \"Pack\"\n");
        Files.createDirectories(pack.resolve("misc"));
        Path mods = Files.createDirectories(pack.resolve("mods"));
        // The square brackets in this name are expected to come out as parentheses in the table.
        Files.writeString(mods.resolve("sodium.pw.toml"), "name = \"Sodium [Fabric]\"\nfilename = \"sodium-1.0.jar\"\nside = \"client\"\n\n[download]\nurl = \"https://example.org/sodium-1.0.jar\"\n");
        Files.writeString(mods.resolve("lithium.pw.toml"), "name = \"Lithium\"\nfilename = \"lithium 2.jar\"\nside = \"both\"\n\n[download]\nurl = \"https://example.org/files/lithium 2.jar\"\n");
        // A jar with no .pw.toml belongs in the second table; notes.txt is not a jar and must not
        // appear anywhere.
        Files.writeString(mods.resolve("extra.jar"), "");
        Files.writeString(mods.resolve("notes.txt"), "");

        run();

        String list = Files.readString(pack.resolve("misc/modlist_new.md"));
        assertTrue(list.startsWith("# Modlist\n\n"), list);
        assertTrue(list.contains("| [Sodium (Fabric)](<https://example.org/sodium-1.0.jar>) | [sodium-1.0.jar](<mods/sodium-1.0.jar>) | client |\n"), list);
        assertTrue(list.contains("| [Lithium](<https://example.org/files/lithium 2.jar>) | [lithium 2.jar](<mods/lithium 2.jar>) | both |\n"), list);
        // Only the two .pw.toml files count as mods.
        assertTrue(list.contains("\nMod Count : 2\n"), list);
        assertTrue(list.contains("|File name |\n| -------- |\n| [extra.jar](<mods/extra.jar>) |\n\nJar Count : 1\n"), list);
        assertFalse(list.contains("notes.txt"), list);
    }

    @Test
    void writesNothingWithoutPackTomlOrModsFolder() throws Exception {
        Files.createDirectories(pack.resolve("misc"));
        Files.createDirectories(pack.resolve("mods"));
        assertTrue(run().contains("Packwiz Pack.toml not found."));

        // The mods folder is empty, so delete succeeds.
        Files.delete(pack.resolve("mods"));
        Files.writeString(pack.resolve("pack.toml"), "name = \"Pack\"\n");
        assertTrue(run().contains("Directory not found."));
        // The misc folder is still empty after both runs, so neither failure writes a list, and
        // both runs exit with code 0.
        assertEquals(List.of(), List.of(pack.resolve("misc").toFile().list()));
    }
}
