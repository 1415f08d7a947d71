/*
 * Reports the current target platform, always answering with the fixed string "fabric".
 */
package architectury_inject_cobbleworkers_common_d08040a33af44d10a19e04a6bd7b4f20_77b775d1840844f0810db9a9a213fe65a3495f239acb91a19a3349e64123486dcobbleworkerscommon206182devjar;

public final class PlatformMethods {
    public static java.lang.String getCurrentTarget() {
        return "fabric";
    }
}
