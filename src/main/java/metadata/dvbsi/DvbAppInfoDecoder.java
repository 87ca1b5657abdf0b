/*
 * Decodes a section with table id 116 into Metadata that holds one AppInfoTable per application
 * carrying both a base URL and a URL, joined into one string. decode checks the first byte, then
 * hands the whole buffer as a ParsableBitArray to parseAppInfoTable. That method skips fixed-width
 * header fields, then walks each application's descriptor loop, reading only descriptors tagged 2
 * and 21. Null is returned when the table id differs or when no application yields both parts.
 */
package metadata.dvbsi;

import com.google.android.exoplayer2.util.ParsableBitArray;

import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.SimpleMetadataDecoder;
import com.google.common.base.Charsets;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class DvbAppInfoDecoder extends SimpleMetadataDecoder {
    @Nullable
    private static Metadata parseAppInfoTable(ParsableBitArray appInfoTableSectionData) {
        appInfoTableSectionData.skipBits(12);
        int tableDataLength = appInfoTableSectionData.readBits(12);
        // The length is read after the first 3 bytes, so the end is counted from byte 3 and the
        // last 4 bytes are excluded; for a length of 100, the loop stops at byte 99.
        int tableDataEndPosition = appInfoTableSectionData.getBytePosition() + tableDataLength - 4;
        appInfoTableSectionData.skipBits(44);
        // A 12-bit length is read first and gives the number of bytes to skip.
        appInfoTableSectionData.skipBytes(appInfoTableSectionData.readBits(12));
        appInfoTableSectionData.skipBits(16);
        List<Metadata.Entry> pendingAppInfoTableList = new ArrayList<>();

        while(true) {
            if (appInfoTableSectionData.getBytePosition() >= tableDataEndPosition) {
                return !pendingAppInfoTableList.isEmpty() ? new Metadata(pendingAppInfoTableList) : null;
            }

            appInfoTableSectionData.skipBits(48);
            int applicationType = appInfoTableSectionData.readBits(8);
            appInfoTableSectionData.skipBits(4);
            int descriptorsLength = appInfoTableSectionData.readBits(12);
            // Once the descriptors are read, the position is reset to this end, so a descriptor
            // that was read short cannot shift the next application.
            int appDescriptorEndPosition = appInfoTableSectionData.getBytePosition() + descriptorsLength;
            String baseUrl = null;
            String url = null;

            while(appInfoTableSectionData.getBytePosition() < appDescriptorEndPosition) {
                int descriptorTag = appInfoTableSectionData.readBits(8);
                int descriptorLength = appInfoTableSectionData.readBits(8);
                // The bottom of this loop jumps to this computed start, so unknown tags and unread
                // bytes are passed over.
                int nextDescriptorStartPosition = appInfoTableSectionData.getBytePosition() + descriptorLength;
                if (descriptorTag == 2) {
                    int urlBaseCount = appInfoTableSectionData.readBits(16);
                    appInfoTableSectionData.skipBits(8);
                    int urlBasePathId;
                    // Entries are read only when this 16-bit value is 3. Each entry gives a base
                    // URL of 8-bit length followed by extensions that are skipped; with several
                    // entries, the last base URL read is kept.
                    if (urlBaseCount == 3) {
                        while(appInfoTableSectionData.getBytePosition() < nextDescriptorStartPosition) {
                            urlBasePathId = appInfoTableSectionData.readBits(8);
                            baseUrl = appInfoTableSectionData.readBytesAsString(urlBasePathId, Charsets.US_ASCII);
                            int urlExtensionCount = appInfoTableSectionData.readBits(8);

                            // URL extensions are skipped
                            for(int i = 0; i < urlExtensionCount; ++i) {
                                int byteCount = appInfoTableSectionData.readBits(8);
                                appInfoTableSectionData.skipBytes(byteCount);
                            }
                        }
                    }
                } else if (descriptorTag == 21) {
                    // The whole descriptor body is taken as the URL text.
                    url = appInfoTableSectionData.readBytesAsString(descriptorLength, Charsets.US_ASCII);
                }

                // setPosition takes a bit offset, hence the multiplication by 8.
                appInfoTableSectionData.setPosition(nextDescriptorStartPosition * 8);
            }

            appInfoTableSectionData.setPosition(appDescriptorEndPosition * 8);
            if (baseUrl != null && url != null) {
                // For baseUrl "ab/" and url "cd" this gives "ab/cd"; an empty url yields a copy of
                // baseUrl alone.
                String combinedUrl = url.length() != 0 ? baseUrl.concat(url) : new String(baseUrl);
                pendingAppInfoTableList.add(new AppInfoTable(applicationType, combinedUrl));
            }
        }
    }

    @Override
    @Nullable
    protected Metadata decode(MetadataInputBuffer sectionHeader, ByteBuffer sectionData) {
        // Only sections with table id 116 are decoded
        int tableId = sectionData.get();
        if (tableId != 116) {
            return null;
        } else {
            // The bit array covers the backing array from index 0 up to the limit, so it starts
            // again at the table id byte even though get() moved past it; the first 12 bits
            // skipped in parseAppInfoTable include that byte.
            ParsableBitArray sectionDataBitArray = new ParsableBitArray(sectionData.array(), sectionData.limit());
            return parseAppInfoTable(sectionDataBitArray);
        }
    }
}
