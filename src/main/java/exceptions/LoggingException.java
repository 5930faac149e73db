/*
 * A checked exception type with no fields or message of its own.
 */
package exceptions;

public final class LoggingException extends Exception { }
