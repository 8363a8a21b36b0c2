/*
 * Each job gets a fresh temporary folder and its own capture of standard output. Expected lines
 * are searched in order, each from where the previous one was found, while a "!" line checks only
 * what was printed before it.
 */
package dev.carbon.auctionhouse;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.sql.*;
import java.util.stream.Stream;

import org.junit.jupiter.api.*;

import standin.Console;

/**
 * Runs each job of jobs.txt in a stand-in server, alice and bob online. ">X" is a console line or the
 * test's own (start, stop, wait, config, expire, repeat); any other is printed in that order, "!X" never.
 */
class JobsTest {
    private Console console;

    @TestFactory
    Stream<DynamicTest> jobs() throws IOException {
        // Text before the first "## " heading is skipped, and a job's first line names its test.
        return Stream.of(Files.readString(Path.of("src/test/resources/jobs.txt")).split("\n## ")).skip(1)
                .map(job -> DynamicTest.dynamicTest(job.lines().findFirst().get(), () -> run(job)));
    }

    private void run(String job) throws Exception {
        // A later >start in the same job reuses this folder, so a restarted server finds the
        // earlier database and config.
        Path dir = Files.createTempDirectory("auctionhouse");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        int from = 0;
        try {
            // Every job begins with the server started and both players joined; the job's heading
            // line is cut off.
            for (String line : (">start\n>join alice\n>join bob\n" + job.substring(job.indexOf('\n') + 1)).split("\n")) {
                String[] words = line.substring(1).split(" ", 2);
                String out = printed.toString();
                if (line.startsWith("!")) assertFalse(out.contains(line.substring(1)), out);
                else if (!line.startsWith(">")) assertTrue((from = out.indexOf(line.replace("\\n", "\n"), from)) >= 0, line + " in\n" + out);
                else switch (words[0]) {
                    case "start" -> {
                        // The flag is true only for a bare >start.
                        console = new Console(dir.toFile(), words.length == 1);
                        console.load(new File("target/classes"));
                    }
                    case "stop" -> console.server.getPluginManager().disablePlugins();
                    case "wait" -> Thread.sleep(1_100);
                    case "config" -> {
                        Path config = dir.resolve("plugins/AuctionHouse/config.yml");
                        // >config old => new replaces every occurrence of old in config.yml.
                        String[] edit = words[1].split(" => ");
                        Files.writeString(config, Files.readString(config).replace(edit[0], edit[1]));
                    }
                    case "expire" -> {
                        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dir + "/plugins/AuctionHouse/auctions.db");
                             PreparedStatement update = db.prepareStatement("UPDATE listings SET expires_at = ?")) {
                            // Every row gets the same expiry, now plus the given milliseconds:
                            // >expire -1000 puts all of them one second in the past.
                            update.setLong(1, System.currentTimeMillis() + Long.parseLong(words[1]));
                            update.executeUpdate();
                        }
                    }
                    case "repeat" -> {
                        String[] repeat = words[1].split(" ", 2);
                        // >repeat 2 a {n};b runs a 1, b, a 2, b.
                        for (int n = 1; n <= Integer.parseInt(repeat[0]); n++) {
                            for (String each : repeat[1].split(";")) console.run(each.replace("{n}", "" + n));
                        }
                    }
                    default -> console.run(line.substring(1));
                }
            }
        } finally {
            // Restored even when an assertion fails, so later tests print normally.
            System.setOut(stdout);
        }
    }
}
