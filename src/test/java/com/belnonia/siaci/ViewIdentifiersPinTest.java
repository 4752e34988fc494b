/*
 * Reads public.xml as plain text and takes every name attribute found in it. For each name, it
 * checks three things: a public static int of that name exists on ViewIdentifiers, the id resource
 * of that name has that number, and the number maps back to that name.
 */
package com.belnonia.siaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each id pinned in public.xml resolves, in the loaded resources, to the value ViewIdentifiers gives it. */
@RunWith(RobolectricTestRunner.class)
public class ViewIdentifiersPinTest {

    @Test
    public void pinnedIdsMatchViewIdentifiers() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // The pattern matches any name="…" of letters, digits and underscores, whatever the
        // element's type, so every name in the file must exist on ViewIdentifiers.
        Matcher m = Pattern.compile("name=\"(\\w+)\"").matcher(xml);
        int count = 0;
        while (m.find()) {
            String name = m.group(1);
            // getField throws NoSuchFieldException for a name ViewIdentifiers lacks, failing the
            // test with that name.
            int expected = ViewIdentifiers.class.getField(name).getInt(null);
            assertEquals(name, expected, res.getIdentifier(name, "id", "com.belnonia.siaci"));
            // The reverse lookup catches a number that resolves to a different entry, which the
            // forward check alone would miss.
            assertEquals(name, name, res.getResourceEntryName(expected));
            count++;
        }
        // Guards against a file with no matches, where the loop would pass without checking
        // anything.
        assertTrue(count > 0);
    }
}
