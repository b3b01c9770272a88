/*
 * Checks FileUtils.readFileToString and JsonUtils mapping in plain JUnit. Files go in a temporary
 * folder, and a small Fare bean is used for the JSON round trips.
 */
package com.cyridor.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAndJsonUtilsTest {

    /**
     * Public fields in a public static nested class, so the JSON mapper can create and fill it
     * without an outer instance.
     */
    public static class Fare {
        public String currency;
        public int cents;
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsAFileAsUtf8WithLinesJoined() throws Exception {
        File file = folder.newFile("fare.txt");
        Files.write(file.toPath(), "Zürich\r\n12\n€".getBytes(StandardCharsets.UTF_8));

        // Both \r\n and \n vanish rather than becoming spaces. The bytes are read as UTF-8, so "ü"
        // and "€" come through intact.
        assertEquals("Zürich12€", FileUtils.readFileToString(file.getPath()));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileThrows() throws Exception {
        FileUtils.readFileToString(new File(folder.getRoot(), "none").getPath());
    }

    @Test
    public void mapsObjectsToAndFromJson() throws Exception {
        Fare fare = JsonUtils.readValue("{\"currency\":\"EUR\",\"cents\":1250}", Fare.class);
        assertEquals("EUR", fare.currency);
        assertEquals(1250, fare.cents);

        JSONObject json = JsonUtils.toJsonObject(fare);
        assertEquals(1250, json.getInt("cents"));
        assertEquals("EUR", new JSONObject(JsonUtils.toJson(fare)).getString("currency"));

        json.put("cents", 99);
        // fromJsonObject reads the JSONObject's current content, so the changed cents value comes
        // back.
        assertEquals(99, JsonUtils.fromJsonObject(json, Fare.class).cents);
    }

    @Test
    public void badInputGivesNull() throws Exception {
        // Malformed text, an unknown property, a value of the wrong type and an object with no
        // properties each give null instead of throwing.
        assertNull(JsonUtils.readValue("{\"currency\":", Fare.class));
        assertNull(JsonUtils.readValue("{\"driver\":\"x\"}", Fare.class));
        assertNull(JsonUtils.fromJsonObject(new JSONObject("{\"cents\":\"many\"}"), Fare.class));
        assertNull(JsonUtils.toJson(new Object()));
    }
}
