package metadata.dvbsi;

import A4.B_2;

import S3.c_2;
import S3.e_2;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes sections with table id 116 into AppInfoTable metadata entries.
 */
public final class DvbAppInfoDecoder extends e_2 {
    @Nullable
    private static Metadata parseAppInfoTable(B_2 appInfoTableSectionData) {
        appInfoTableSectionData.r(12);
        int tableDataLength = appInfoTableSectionData.h(12);
        // The end mark is the current position plus the read length, less 4. For example, position
        // 3 and length 100 give 99.
        int tableDataEndPosition = appInfoTableSectionData.d() + tableDataLength - 4;
        appInfoTableSectionData.r(44);
        appInfoTableSectionData.s(appInfoTableSectionData.h(12));
        appInfoTableSectionData.r(16);
        List<Metadata.Entry> pendingAppInfoTableList = new ArrayList<>();

        while(true) {
            if (appInfoTableSectionData.d() >= tableDataEndPosition) {
                // Returns null rather than empty Metadata when no application produced both a base
                // URL and a URL.
                return !pendingAppInfoTableList.isEmpty() ? new Metadata(pendingAppInfoTableList) : null;
            }

            appInfoTableSectionData.r(48);
            int applicationType = appInfoTableSectionData.h(8);
            appInfoTableSectionData.r(4);
            int descriptorsLength = appInfoTableSectionData.h(12);
            int appDescriptorEndPosition = appInfoTableSectionData.d() + descriptorsLength;
            String baseUrl = null;
            String url = null;

            while(appInfoTableSectionData.d() < appDescriptorEndPosition) {
                int descriptorTag = appInfoTableSectionData.h(8);
                int descriptorLength = appInfoTableSectionData.h(8);
                int nextDescriptorStartPosition = appInfoTableSectionData.d() + descriptorLength;
                if (descriptorTag == 2) {
                    int urlBaseCount = appInfoTableSectionData.h(16);
                    appInfoTableSectionData.r(8);
                    int urlBasePathId;
                    // Base URLs are read only when this 16-bit value is 3. Otherwise the
                    // descriptor is passed over by the reposition below.
                    if (urlBaseCount == 3) {
                        while(appInfoTableSectionData.d() < nextDescriptorStartPosition) {
                            urlBasePathId = appInfoTableSectionData.h(8);
                            // Each loop pass overwrites baseUrl, so only the last one read is
                            // kept.
                            baseUrl = appInfoTableSectionData.l(urlBasePathId, g5.e_2.a);
                            int urlExtensionCount = appInfoTableSectionData.h(8);

                            // URL extensions are skipped
                            for(int i = 0; i < urlExtensionCount; ++i) {
                                int byteCount = appInfoTableSectionData.h(8);
                                appInfoTableSectionData.s(byteCount);
                            }
                        }
                    }
                } else if (descriptorTag == 21) {
                    url = appInfoTableSectionData.l(descriptorLength, g5.e_2.a);
                }

                // Repositioning to the descriptor's end mark on every pass stops unknown tags or
                // partly read content from shifting the next descriptor.
                appInfoTableSectionData.p(nextDescriptorStartPosition * 8);
            }

            appInfoTableSectionData.p(appDescriptorEndPosition * 8);
            if (baseUrl != null && url != null) {
                // An empty url gives a copy of baseUrl. Otherwise the two are joined, so "a/" and
                // "b" give "a/b".
                String combinedUrl = url.length() != 0 ? baseUrl.concat(url) : new String(baseUrl);
                pendingAppInfoTableList.add(new AppInfoTable(applicationType, combinedUrl));
            }
        }
    }

    @Override
    @Nullable
    protected Metadata b(c_2 sectionHeader, ByteBuffer sectionData) {
        // Only sections with table id 116 are decoded
        int tableId = sectionData.get();
        if (tableId != 116) {
            return null;
        } else {
            // The bit reader is built from the backing array and limit, not the buffer position,
            // so the table id byte read above is still in its data.
            B_2 sectionDataBitArray = new B_2(sectionData.array(), sectionData.limit());
            return parseAppInfoTable(sectionDataBitArray);
        }
    }
}
