/*
 * Serializable rule that maps a path string to a file name string.
 */
package utils.service;

import java.io.Serializable;

public interface FileNameRule extends Serializable {

    public String toFileName(String path);
}
