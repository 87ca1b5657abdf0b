/*
 * Maps playback time to byte offsets for audio stored as equal-sized blocks at a fixed rate. The
 * constructor counts the whole blocks between the start and end positions and derives the duration
 * from that count. getSeekPoints turns a time into a block index, clamps it into range and returns
 * that block's offset, adding the next block when the requested time falls between the two.
 */
package app.media.seek;

import mediautil.MathUtil;

import extractor.SeekMap;
import extractor.SeekPoint;

final class ConstantBitrateSeekMap implements SeekMap {

    private final WavFormat format;
    private final int bitrate;
    private final long durationUs;
    private final long startPosition;
    private final long blockCount;

    public ConstantBitrateSeekMap(WavFormat format, int bitrate, long startPosition,
                                  long endPosition) {
        this.format = format;
        this.bitrate = bitrate;
        this.startPosition = startPosition;
        // Integer division drops a trailing partial block. For example, 1000 bytes with a
        // frameSize of 4 gives 250 blocks.
        this.blockCount = (endPosition - startPosition) / format.frameSize;
        this.durationUs = blockToTimeUs(blockCount);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        // This inverts blockToTimeUs and rounds down: block = timeUs × timescale / (bitrate ×
        // 1,000,000).
        long targetBlock = (timeUs * format.timescale) / ((long)bitrate * 1000000L);
        // Requests before the start map to block 0, and requests past the end map to the last
        // block.
        targetBlock = MathUtil.clamp(targetBlock, 0L, blockCount - 1L);
        long seekPosition = startPosition + targetBlock * format.frameSize;
        long seekTimeUs = blockToTimeUs(targetBlock);
        SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
        // A second point is offered only when the request lies after the chosen block's start and
        // a later block exists.
        if (seekTimeUs < timeUs && targetBlock != blockCount - 1L) {
            long nextBlock = targetBlock + 1L;
            long nextPosition = startPosition + nextBlock * format.frameSize;
            long nextTimeUs = blockToTimeUs(nextBlock);
            SeekPoint nextSeekPoint = new SeekPoint(nextTimeUs, nextPosition);
            return new SeekMap.SeekPoints(seekPoint, nextSeekPoint);
        } else {
            return new SeekMap.SeekPoints(seekPoint);
        }
    }

    private long blockToTimeUs(long block) {
        return MathUtil.scaleTimestamp(block * (long)bitrate, 1000000L, format.timescale);
    }

}
