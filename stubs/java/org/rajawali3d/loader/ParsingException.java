// Stand-in for the 3D engine's ParsingException, thrown by a model loader.
package org.rajawali3d.loader;

public class ParsingException extends Exception {
    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
