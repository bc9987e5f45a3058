/*
 * Stand-in for the device's dex loader under Robolectric, the app's host here. Sugar ORM finds its
 * record classes by listing the classes of the installed APK with dalvik.system.DexFile; on the JVM
 * there is no dex file, so this lists the classes in the class path's directories instead.
 */
package in.ixvorio.schoolapp.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File dir = new File(entry);
            if (dir.isDirectory()) {
                collect(dir, "", names);
            }
        }
        return Collections.enumeration(names);
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
