/*
 * Returns true only when the option text is exactly "0", "2", "3" or "4"; a null option throws.
 */
package apps.corbelbiz.rubberboardcensus;

public class GS {

    public static boolean isCardMultiple(String option){
        return option.contentEquals("0")
                || option.contentEquals("2")
                || option.contentEquals("3")
                || option.contentEquals("4");
    }
}
