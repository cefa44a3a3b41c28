// Stand-in for the platform's kd.bos.exception.KDException: the platform's runtime error.
package kd.bos.exception;

public class KDException extends RuntimeException {
}
