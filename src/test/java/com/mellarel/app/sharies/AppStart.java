package com.mellarel.app.sharies;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start under Robolectric: the manifest's MainApplication is created and started,
 * MainActivity is launched and resumed, and the JS side is played from the file named by the system
 * property "calls" (one {@code Module.method <JSON args...>} per line; blank lines and lines starting
 * with # are skipped). Every result and event is printed on a line of its own. Without a calls file
 * it prints the names of the modules that JS can reach.
 */
public class AppStart extends BridgeTest {

    @Test
    public void start() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            for (String name : bridge.moduleNames()) {
                System.out.println("module " + name);
            }
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                bridge.call(line);
            } catch (Exception e) {
                out.add("error " + e);
            }
            out.forEach(System.out::println);
            out.clear();
        }
    }
}
