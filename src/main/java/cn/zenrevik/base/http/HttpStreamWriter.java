package cn.zenrevik.base.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shapes the body of {@link HttpSession#postStream}: a header, each chunk read from the stream,
 * then a footer.
 */
public interface HttpStreamWriter {
    void writeHeader(OutputStream os) throws IOException;

    void writeChunk(OutputStream os, byte[] buffer, int off, int len) throws IOException;

    void writeFooter(OutputStream os) throws IOException;
}
