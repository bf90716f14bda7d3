/*
 * Plays one in-memory byte array by writing it to the app-private file sound.mp3 and handing
 * MediaPlayer that file's descriptor. getSource rewrites and reopens the file on each call and
 * keeps the open stream in a field, so the descriptor stays valid during playback; release closes
 * the stream and deletes the file. The file name is fixed, so every instance reads and writes the
 * same file.
 */
package com.sysazo.components.common.media;

import android.content.Context;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoundFileMedia extends NTPlayMedia {

    private final Context context;
    private FileInputStream inputStream;

    public SoundFileMedia(final Context context,
                          final MediaType mediaType,
                          final MediaPriority priority,
                          final byte[] soundbyte
                          ) {
        this.context = context;
        this.mediaType = mediaType;
        this.priority = priority;

        // Exactly one segment is added, so getSegmentCount is 1 and only segmentId 0 can yield a
        // source.
        segments.add(soundbyte);
    }

    @Override
    public MediaSource getSource(int segmentId) {
        if (segments.size() <= segmentId) {
            return null;
        }

        final byte[] soundByte = (byte[])segments.get(segmentId);
        if (soundByte == null) {
            return null;
        }

        // 前回のファイルを削除
        deleteSoundFile();

        try {
            writeSoundFile(soundByte);
        } catch (IOException e) {
            return null;
        }

        inputStream = openSoundFile();
        if (inputStream == null) {
            return null;
        }

        MediaSource source = createSource(inputStream);
        // When no descriptor is obtained, the stream just opened is closed and cleared, so no
        // stream stays open alongside a null source.
        if (source == null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // 無視する
            }
            inputStream = null;
        }
        return source;
    }

    private void writeSoundFile(byte[] soundbyte) throws IOException {
        // MODE_PRIVATE replaces any existing content, so the file holds only this segment's bytes.
        final FileOutputStream os = context.openFileOutput("sound.mp3", Context.MODE_PRIVATE);
        try {
            os.write(soundbyte);
        } finally {
            os.close();
        }
    }

    private FileInputStream openSoundFile() {
        try {
            final File file = context.getFileStreamPath("sound.mp3");
            if (file != null && file.exists()) {
                return new FileInputStream(file);
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private MediaSource createSource(FileInputStream inputStream) {
        try {
            final FileDescriptor fd = inputStream.getFD();
            if (fd != null && fd.valid()) {
                // The length comes from available() on a freshly opened file stream, which is the
                // file size; a 2048-byte array yields MediaSource(fd, 0, 2048).
                return new MediaSource(fd, 0L, inputStream.available());
            }
        } catch (IOException e) {
            // 無視する
        }
        return null;
    }

    private void deleteSoundFile() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                // 無視する
            }
            inputStream = null;
        }
        final File file = context.getFileStreamPath("sound.mp3");
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void release() {
        deleteSoundFile();
    }
}
