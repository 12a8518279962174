package com.telmeLix.helpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files that the app writes, by name.
 */
public interface FileIO {

    /**
     * Opens the named file for writing. The caller closes the stream.
     */
    OutputStream writeFile(String fileName) throws IOException;

    File returnFile(String fileName);
}
