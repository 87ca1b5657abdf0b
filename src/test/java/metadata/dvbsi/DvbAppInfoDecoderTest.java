/*
 * Builds an application information table section byte by byte and decodes it with
 * DvbAppInfoDecoder. The section holds one application whose descriptors give an HTTP URL base and
 * a location. The decoder must return one AppInfoTable with control code 1 and those two parts
 * joined into one URL. Changing only the table id byte must make decode return null.
 */
package metadata.dvbsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DVB application information table decoder: an HTTP application's base URL and location join into one URL. */
@RunWith(RobolectricTestRunner.class)
public class DvbAppInfoDecoderTest {

    /**
     * Wraps the raw section in an input buffer, the form the decoder receives.
     */
    private static Metadata decode(byte[] section) {
        MetadataInputBuffer buffer = new MetadataInputBuffer();
        buffer.data = ByteBuffer.wrap(section);
        return new DvbAppInfoDecoder().decode(buffer);
    }

    @Test
    public void httpApplicationUrlIsDecodedAndOtherTablesAreIgnored() {
        byte[] base = "http://ait.example/".getBytes(StandardCharsets.US_ASCII);
        byte[] location = "app.html".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream descriptors = new ByteArrayOutputStream();
        // transport protocol descriptor (tag 2): protocol 3 (HTTP), label, URL base, no extensions
        descriptors.write(2);
        // Descriptor length is 5 fixed bytes plus the base: protocol id of 2 bytes, label, base
        // length and extension count, here 5 + 19 = 24.
        descriptors.write(5 + base.length);
        descriptors.write(0);
        descriptors.write(3);
        descriptors.write(0);
        descriptors.write(base.length);
        descriptors.write(base, 0, base.length);
        // No URL extensions follow the base.
        descriptors.write(0);
        // simple application location descriptor (tag 21)
        descriptors.write(21);
        descriptors.write(location.length);
        descriptors.write(location, 0, location.length);
        byte[] desc = descriptors.toByteArray();
        // 9 covers the 6-byte identifier, the control code and the 2-byte descriptor loop length;
        // with the 26-byte transport and 10-byte location descriptors this is 9 + 36 = 45.
        int appLength = 9 + desc.length;
        // Counts the bytes after the length field: 7 for five header bytes and the common
        // descriptors length, 2 for the application loop length, then the application and 4 CRC
        // bytes, here 7 + 2 + 45 + 4 = 58.
        int sectionLength = 7 + 2 + appLength + 4;
        ByteArrayOutputStream section = new ByteArrayOutputStream();
        // Table id; the test later replaces this byte to show other tables are ignored.
        section.write(0x74);
        // The length's high bits share this byte with fixed flag bits; for 58 they are zero.
        section.write(0xB0 | (sectionLength >> 8));
        section.write(sectionLength & 0xFF);
        section.write(new byte[5], 0, 5);
        section.write(0xF0); // reserved bits, then common descriptors length 0
        section.write(0);
        section.write(0xF0 | (appLength >> 8));
        section.write(appLength & 0xFF);
        section.write(new byte[6], 0, 6); // application identifier
        section.write(1); // control code AUTOSTART
        section.write(0xF0 | (desc.length >> 8));
        section.write(desc.length & 0xFF);
        section.write(desc, 0, desc.length);
        // The test expects decoding to succeed with these zero CRC bytes.
        section.write(new byte[4], 0, 4); // CRC
        byte[] ait = section.toByteArray();

        Metadata metadata = decode(ait);

        assertEquals(1, metadata.length());
        AppInfoTable table = (AppInfoTable) metadata.get(0);
        assertEquals(1, table.controlCode);
        assertEquals("http://ait.example/app.html", table.url);
        // Only the table id changes, so the null result comes from that byte alone.
        ait[0] = 0x42;
        assertNull(decode(ait));
    }
}
