/*
 * Stand-in: the phone's screen and keys for a person, on top of Robolectric. It starts the
 * launcher with Bluetooth on and the stand-ins ready, prints the screen, then reads one command
 * a line from standard input (see README.md) and prints the screen after each, until end of
 * input or `quit`. Run it with the README's start command.
 */
package com.syrivan.sensiaarena.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * main runs this class through JUnitCore, so run() executes inside Robolectric's sandbox with the
 * shadows listed here, and the process exits with 1 if it failed. Blank lines and lines starting
 * with # are skipped without echo. Other lines are echoed, and a RuntimeException from a command
 * is printed without ending the loop. The loop also stops once the phone is killed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!phone.isKilled() && (line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            if (w[0].equals("quit")) {
                break;
            }
            System.out.println("> " + line.trim());
            try {
                String said = run(phone, w);
                if (said != null) {
                    System.out.println(said);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.print(phone.screen());
        }
    }

    private static String run(Phone phone, String[] w) throws Exception {
        switch (w[0]) {
            case "screen":
                return null;
            case "tap":
                if (w.length > 2) {
                    phone.tap(w[1], Integer.parseInt(w[2]));
                } else {
                    phone.tap(w[1]);
                }
                return null;
            case "seek":
                phone.seek(w[1], Integer.parseInt(w[2]));
                return null;
            case "type":
                phone.type(w[1], w.length > 2 ? String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length)) : "");
                return null;
            case "date":
                phone.date(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                return null;
            case "time":
                phone.time(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                return null;
            case "dialog":
                if (w[1].matches("\\d+")) {
                    phone.dialogRow(Integer.parseInt(w[1]));
                } else {
                    phone.dialog(w[1]);
                }
                return null;
            case "back":
                phone.back();
                return null;
            case "volume":
                phone.key(w[1].equals("up") ? android.view.KeyEvent.KEYCODE_VOLUME_UP
                        : android.view.KeyEvent.KEYCODE_VOLUME_DOWN);
                return null;
            case "start":
                phone.start(w[1]);
                return null;
            case "png":
                phone.png(w[1]);
                return "wrote " + w[1];
            case "wait":
                phone.waitMs(Long.parseLong(w[1]));
                return null;
            case "bt":
                phone.bluetooth(w[1].equals("on"));
                phone.settle();
                return null;
            case "toilet":
                return phone.toilet(java.util.Arrays.copyOfRange(w, 1, w.length));
            default:
                return "unknown command: " + w[0];
        }
    }
}
