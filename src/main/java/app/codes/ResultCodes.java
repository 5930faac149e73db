package app.codes;

/**
 * Fixed numeric codes 101 to 105 and a threshold of 10.0.
 */
public class ResultCodes {
    public static int firstCode = 101;
    public static int secondCode = 102;
    public static int thirdCode = 103;
    public static int fourthCode = 104;
    public static int fifthCode = 105;
    public static double threshold = 10.0d;
}
