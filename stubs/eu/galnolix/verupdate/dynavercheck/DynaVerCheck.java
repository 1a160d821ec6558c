package eu.galnolix.verupdate.dynavercheck;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Stand-in for the outside version-check library: reads the version of a jar file from its
 * manifest (Implementation-Version, "a.b.c.d") as an array of numbers.
 */
public class DynaVerCheck {

    /** kind "file": fileName is a jar on disk. An unreadable version gives an empty array. */
    public static int[] getFileVersion(String kind, String fileName) throws IOException {
        try (JarFile jar = new JarFile(new File(fileName))) {
            Manifest m = jar.getManifest();
            String v = m == null ? null : m.getMainAttributes().getValue("Implementation-Version");
            if (v == null) {
                return new int[0];
            }
            String[] parts = v.trim().split("\\.");
            int[] result = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i]);
            }
            return result;
        }
    }
}
