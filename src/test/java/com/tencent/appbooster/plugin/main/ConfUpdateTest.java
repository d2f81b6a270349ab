/*
 * Tests the main screen's cloud file loading and a cloud update command against a CloudServer that
 * serves files from a temporary folder. The server's URL is set as a system property before any
 * launch, so the app's cloud calls reach it. serve writes a file where the server reads it, and
 * local reads the app's copy from its files directory. waitFor polls until the copies and the
 * server's recorded calls match what is expected.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.assistant.CloudServiceApi;
import support.example.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ConfUpdateTest {

    @Rule
    public TemporaryFolder serverDir = new TemporaryFolder();

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and getUrl reports the port chosen.
        server = new CloudServer(serverDir.getRoot()).start("127.0.0.1", 0);
        System.setProperty(CloudServiceApi.URL_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String name, String content) throws Exception {
        Files.write(new File(serverDir.getRoot(), name).toPath(), content.getBytes());
    }

    private static String local(String name) {
        try {
            // Any read failure, such as a file not yet downloaded, gives an empty string, so the
            // polls keep waiting.
            return new String(Files.readAllBytes(new File(MainHost.app().getFilesDir(), name).toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 200 rounds of 50 ms real sleep plus 100 ms of looper time. It returns quietly
        // on timeout, and the asserts that follow report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            MainHost.idle(100);
        }
    }

    @Test
    public void mainScreenLoadsTheCloudFilesAndACloudCommandUpdatesAndReports() throws Exception {
        serve("conf_1024.dat", "rules v2");
        serve("40200.dat", "data v2");
        // shown from the launcher, the main screen has plug-in 115 check config and data with the cloud
        MainHost.launch();
        waitFor(() -> local("conf_1024.dat").equals("rules v2") && local("40200.dat").equals("data v2"));
        assertEquals("rules v2", local("conf_1024.dat"));
        assertEquals("data v2", local("40200.dat"));

        // the cloud's update command: the changed file comes and the result goes back to the cloud
        serve("conf_1024.dat", "rules v3");
        Bundle command = new Bundle();
        command.putString("instr.id", "conf.update");
        command.putInt("instr.seqid", 7);
        MainHost.cloudCommand(command);
        waitFor(() -> server.getCalls().contains("info.reportTipsRes"));
        // The recorded calls are the failure message, showing what did reach the server.
        assertTrue(server.getCalls().toString(), server.getCalls().contains("info.reportTipsRes"));
        assertEquals("rules v3", local("conf_1024.dat"));
    }
}
