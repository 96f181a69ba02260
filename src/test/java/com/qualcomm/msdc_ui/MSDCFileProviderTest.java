/*
 * Writes a file under the app's external files directory, registers MSDCFileProvider under its
 * authority, and checks that the content URI the provider gives for the file's path reads back the
 * same bytes through the content resolver.
 */
package com.qualcomm.msdc_ui;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MSDCFileProviderTest {

    @Test
    public void servesTheBytesOfTheFileItsUriNames() throws Exception {
        // The subdirectory and the space in the name check that both survive the round trip from
        // path to URI and back to the file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "fd/clip 1.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "downloaded".getBytes(StandardCharsets.UTF_8));
        // The resolver finds the provider only once it is registered here under this authority.
        Robolectric.setupContentProvider(MSDCFileProvider.class, "com.qualcomm.msdc_ui.fileprovider");

        Uri uri = MSDCFileProvider.getUriForFile(file.getAbsolutePath());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertEquals("content", uri.getScheme());
            assertEquals("downloaded", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
