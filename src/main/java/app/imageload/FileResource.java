/*
 * Wraps a File in a Glide SimpleResource so that FileModelLoader can return it.
 */
package app.imageload;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

public class FileResource extends SimpleResource<File> {
    public FileResource(File data) {
        super(data);
    }
}
