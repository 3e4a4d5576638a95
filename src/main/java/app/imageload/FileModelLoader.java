/*
 * A Glide ResourceDecoder from File to File: handles accepts every source, and decode wraps the
 * same file in a FileResource without reading it and ignores width, height and options.
 */
package app.imageload;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import java.io.File;

/**
 * 直接返回原文件的解码器,不实现任何解码
 *
 */
public class FileModelLoader implements ResourceDecoder<File, File> {
    @Override
    public Resource<File> decode(@NonNull File source, int width, int height, @NonNull Options options) {
        return new FileResource(source);
    }

    @Override
    public boolean handles(@NonNull File source, @NonNull Options options) {
        return true;
    }
}
